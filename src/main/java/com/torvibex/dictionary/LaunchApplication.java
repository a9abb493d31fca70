package com.torvibex.dictionary;

import android.app.Application;

public class LaunchApplication extends Application {

	public static LaunchApplication instance;

	public static LaunchApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
