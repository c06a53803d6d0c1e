/*
 * Declares a final class in the http package with no fields or methods of its own.
 */
package com.pridalio.android.http;

public final class HttpMethod {
}
