/*
 * Defines one JPUSH_MESSAGE permission name string as a static nested constant.
 */
package com.nordaria.xiaofang;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.nordaria.xiaofang.permission.JPUSH_MESSAGE";
	}
}
