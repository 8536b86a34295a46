/*
 * Passes straight through to classpublic.getSDPath.
 */
package com.example.tools;

import com.normefen.LeYinPrint.classpublic;

/**
 * The root of the external storage, as classpublic gives it.
 */
public class GetSdRootPath {
	public static String getSDPath() {
		return classpublic.getSDPath();
	}
}
