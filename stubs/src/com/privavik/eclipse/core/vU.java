/*
 * Stand-in for the licence check of the plug-in's maker, which is not available here. It always
 * refuses: no dialog, no key, no setting passes it.
 */
package com.privavik.eclipse.core;

public class vU {

	public static boolean A__111164asdfae2342fa(boolean b) {
		return false;
	}

	private vU() {
	}
}
