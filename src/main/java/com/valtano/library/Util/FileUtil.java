/*
 * Supplies one constant URL string; every call returns the same literal.
 */
package com.valtano.library.Util;

public class FileUtil {

	public static final String getAppIconURL() {
		return "http://app-icons.example/html/Icon-180.png";
	}
}
