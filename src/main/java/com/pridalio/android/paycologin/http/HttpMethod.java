/*
 * Empty class in the http package with no fields or methods.
 */
package com.pridalio.android.paycologin.http;

public class HttpMethod {
}
