/*
 * Public class in the auth package that declares no members.
 */
package com.pridalio.android.paycologin.auth;

public class PaycoLoginNavigator {
}
