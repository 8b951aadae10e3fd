package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push agent: it keeps only the enabled flag; no push ever arrives.
 */
public class PushAgent {
	private static PushAgent instance;
	private boolean enabled;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void onAppStart() {
	}
}
