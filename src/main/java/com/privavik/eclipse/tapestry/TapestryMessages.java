/*
 * Looks up a message through TapestryPlugin.getResourceString and, when arguments are given, fills
 * them in with MessageFormat. The one-, two- and three-argument overloads wrap their arguments in
 * an array for the array version.
 */
package com.privavik.eclipse.tapestry;

import java.text.MessageFormat;
import java.util.MissingResourceException;

public class TapestryMessages {

	public static String getString(String key, Object[] args) {
		try {
			String res = TapestryPlugin.getResourceString(key);
			// A null array returns the raw string with no MessageFormat quote or brace handling.
			// The one-argument overload always passes a non-null array, even when its argument is
			// null.
			if (args == null)
				return res;
			else
				return MessageFormat.format(res, args);
			
		} catch (MissingResourceException e) {
			return new StringBuffer("!").append(key).append("!").toString();
		}
	}
	
	public static String getString(String key) {
		return getString(key, null);
	}
	
	public static String getString(String key, Object arg1) {
		return getString(key, new Object[] {arg1});
	}

	public static String getString(String key, Object arg1, Object arg2) {
		return getString(key, new Object[] {arg1, arg2});
	}

	public static String getString(String key, Object arg1, Object arg2, Object arg3) {
		return getString(key, new Object[] {arg1, arg2, arg3});
	}
	
	private TapestryMessages() {
	}
}
