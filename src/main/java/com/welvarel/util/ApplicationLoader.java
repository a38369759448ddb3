package com.welvarel.util;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its Context where every class can read it before any screen opens.
 */
public class ApplicationLoader extends Application {

	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = getApplicationContext();
	}
}
