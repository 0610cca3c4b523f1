/*
 * Wraps one private SharedPreferences file, named by PREFS_USERCENTER, holding the login name, a
 * password hash, an md5 flag, first-install and first-guide flags and an ads address. Every setter
 * writes one key through a shared editor and commits at once. Getters return fixed defaults for
 * keys never written. The password is never stored as given: it is replaced by a salted PBKDF2
 * hash. exitLogin clears only the three login keys and leaves the other flags and the ads address
 * in place.
 */
package com.weltevik.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class InfoSharedPreferences {

	static final String PREFS_USERLOGINNAME = "username";
	static final String PREFS_PASSWORD = "password";
	static final String PREFS_ISMD5 = "ismd5";
	static final String PREFS_FIRSTINSTALL = "firstinstall";
	static final String PREFS_FIRSTGUIDE = "firstguide";
	static final String PREFS_ADSURL = "adsurl";

	private Context mContext;
	private SharedPreferences mSettings;
	private SharedPreferences.Editor mEditor;

	/**
	 * Public and not final, so assigning it changes which preferences file any instance built
	 * afterwards opens.
	 */
	public static String PREFS_USERCENTER = "com.weqilian.userinfo";

	private InfoSharedPreferences(Context context, String pref) {
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		mSettings = mContext.getSharedPreferences(pref, 0);
		// One editor serves every setter of this instance, and each setter commits its own change.
		mEditor = mSettings.edit();
	}

	private static InfoSharedPreferences mInfoSharedPreferences;

	/**
	 * Builds a new wrapper over PREFS_USERCENTER on every call instead of reusing an earlier one.
	 */
	public static InfoSharedPreferences getSharedPreferences(Context context) {
		mInfoSharedPreferences = new InfoSharedPreferences(context,PREFS_USERCENTER);
		return mInfoSharedPreferences;
	}


	public void setUserLoginName(String loginName) {
		mEditor.putString(PREFS_USERLOGINNAME, loginName);
		// commit writes to disk synchronously, so this call blocks until the file is saved.
		mEditor.commit();
	}

	public String getUserLoginName() {
		return mSettings.getString(PREFS_USERLOGINNAME, null);
	}
	
	/**
	 * Saves a salted PBKDF2 hash of the password, never the password itself.
	 */
	public void setUserPassword(String password) {
		mEditor.putString(PREFS_PASSWORD, hashPassword(password));
		mEditor.commit();
	}

	/**
	 * The saved password's salt and hash, each in Base64, as "salt:hash"; not the password.
	 */
	public String getUserPassword() {
		return mSettings.getString(PREFS_PASSWORD, null);
	}
	
	/**
	 * Makes a fresh 16-byte random salt on each call, so the same password gives a different
	 * stored string every time. A later check must split on ':', decode the salt and hash again
	 * with the same settings. A null password fails at toCharArray.
	 */
	private static String hashPassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		try {
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			// 10000 iterations and a 256-bit key give a 32-byte hash. With NO_WRAP Base64, 16
			// bytes become 24 characters and 32 bytes become 44, so the stored value is 24 + 1 +
			// 44 = 69 characters.
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Rethrows unchecked, so callers of setUserPassword do not have to handle a missing
			// algorithm.
			throw new IllegalStateException(e);
		}
	}
	
	public void setIsMd5(int ismd5) {
		mEditor.putInt(PREFS_ISMD5, ismd5);
		mEditor.commit();
	}

	public int getIsMd5() {
		// Returns 0 until setIsMd5 has run, and again after exitLogin.
		return mSettings.getInt(PREFS_ISMD5, 0);
	}
	
	public void setFirstInstall(boolean isInstall) {
		mEditor.putBoolean(PREFS_FIRSTINSTALL, isInstall);
		mEditor.commit();
	}
	public boolean getIsFirstInstall() {
		// Reads true until setFirstInstall(false) is saved.
		return mSettings.getBoolean(PREFS_FIRSTINSTALL, true);
	}
	
	public void setFirstGuide(boolean isGuided) {
		mEditor.putBoolean(PREFS_FIRSTGUIDE, isGuided);
		mEditor.commit();
	}
	public boolean getIsFirstGuide() {
		return mSettings.getBoolean(PREFS_FIRSTGUIDE, true);
	}
	
	/**
	 * Putting null removes the key, so getUserLoginName and getUserPassword return null again
	 * afterwards. Always returns true.
	 */
	public boolean exitLogin() {
		mEditor.putString(PREFS_USERLOGINNAME, null);
		mEditor.putString(PREFS_PASSWORD, null);
		mEditor.putInt(PREFS_ISMD5, 0);
		mEditor.commit();
		return true;
	}

	public void setAdsUrl(String adsurl) {
		mEditor.putString(PREFS_ADSURL, adsurl);
		mEditor.commit();
	}

	public String getAdsUrl() {
		// Returns null until setAdsUrl stores a value.
		return mSettings.getString(PREFS_ADSURL, null);
	}
	
}
