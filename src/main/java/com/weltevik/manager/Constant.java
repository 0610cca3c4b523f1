/*
 * Holds three public string constants, named for login success, login retry and a pay callback.
 */
package com.weltevik.manager;

public class Constant {
	
	public static final String LOGIN_SUCCESS = "login_success";
	public static final String LOGIN_RETRY = "login_retry";
	public static final String PAY_CALLBACK = "pay_callback";

}
