package com.torrelio.mobile.app.turval_2_0;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
