/*
 * Declares the login activity, adding nothing to AbstractLoginFragmentActivity.
 */
package com.telvatra.godough.core.login;

public class LoginFragmentActivity extends AbstractLoginFragmentActivity {

}
