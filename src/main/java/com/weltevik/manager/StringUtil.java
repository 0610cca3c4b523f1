/*
 * Small string checks: an 11-digit number test and null-or-empty handling.
 */
package com.weltevik.manager;

public class StringUtil {
	
    public static boolean isPhoneFormat(String phone) {
		boolean result = false;
		// Needs exactly 11 characters with '1' first; a null argument throws. For example,
		// "13800138000" passes and "23800138000" fails.
		if(phone.length() == 11 && '1' == phone.charAt(0)) {
			for(int i=0; i<11; i++) {
				// Any non-digit ends the check with false, so "1380013800a" fails.
				if(phone.charAt(i) <= '9' && phone.charAt(i) >= '0'){
				} else {
					return result;
				}
			}
			return true;
		} else {
			return result;
		}
		
	}

	/**
	 * 判断字符串是否为空
	 */
	public static final boolean isNullOrEmpty(String str) {
		return (str == null || "".equals(str)) ? true : false;
	}
	
	public final static String getEmptyOrSrc(String str){
		// Returns a fixed placeholder string in place of null or "".
		return isNullOrEmpty(str) ? "\ufffd\ufffd\ufffd\ufffd" : str;
	}
}
