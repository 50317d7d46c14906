/*
 * Holds this package's two custom permission names as string constants for code that needs them.
 */
package com.torrelio.mobile.app.turval_2_0;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.torrelio.mobile.app.turval_2_0.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE="com.torrelio.mobile.app.turval_2_0.permission.MAPS_RECEIVE";
	}
}
