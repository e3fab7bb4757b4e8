/*
 * Single shared access point to one libGDX Preferences store, named after the application
 * listener's class. Every put calls flush, so each change is written out immediately; gets fall
 * back to the given default.
 */
package com.dradario.prefs;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PrefsManager {

	private static volatile PrefsManager sInstance;

	private static Preferences sPreferences = null;

	/**
	 * Double-checked locking on the volatile instance. When the store is not yet open, it is first
	 * opened from Gdx.app.
	 */
	public static PrefsManager getInstance() {
		PrefsManager localInstance = sInstance;

		// init calls getInstance in turn, but the recursion ends because sPreferences is set
		// before that call.
		if (sPreferences == null)
			init(Gdx.app);

		if (localInstance == null) {
			synchronized (PrefsManager.class) {
				localInstance = sInstance;
				if (localInstance == null) {
					sInstance = localInstance = new PrefsManager();
				}
			}
		}

		return localInstance;
	}

	/**
	 * Throws IllegalArgumentException for a null app; a second call keeps the store already
	 * opened.
	 */
	public static PrefsManager init(Application app) {
		if (app == null) {
			throw new IllegalArgumentException("app can not be null");
		}

		if (sPreferences == null) {
			sPreferences = app.getPreferences(app.getApplicationListener().getClass().getName());
		}

		return getInstance();
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().putBoolean(key, value);
		flush();
	}

	public void putInt(String key, int value) {
		getPreferences().putInteger(key, value);
		flush();
	}

	public void putFloat(String key, float value) {
		getPreferences().putFloat(key, value);
		flush();
	}

	public void putString(String key, String value) {
		getPreferences().putString(key, value);
		flush();
	}

	public boolean getBoolean(String key, boolean def) {
		return getPreferences().getBoolean(key, def);
	}

	public int getInt(String key, int def) {
		return getPreferences().getInteger(key, def);
	}

	public float getFloat(String key, float def) {
		return getPreferences().getFloat(key, def);
	}

	public String getString(String key, String def) {
		return getPreferences().getString(key, def);
	}

	public void flush() {
		getPreferences().flush();
	}

	public Preferences getPreferences() {
		return sPreferences;
	}
}
