/*
 * Wraps an Android SharedPreferences store so every write is persisted at once. One editor,
 * created in the constructor, is reused by all put, remove and clear calls, and each of them
 * commits right after its change; reads go straight to the preferences.
 */
package velrorex.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Provides a SharedPreferences wrapper with automatic commits (changes
 * are persisted immediately).
 */
public class SharedPrefs {
	/**
	 * The Android SharedPreferences interface.
	 */
	private SharedPreferences prefs;
	/**
	 * Shared by every mutator; because each call commits immediately, no edits stay pending
	 * between calls.
	 */
	private SharedPreferences.Editor editor;
	
	public SharedPrefs(Context context, int mode) {
		// The package name serves as the file name, so all instances built with this constructor
		// share one store.
		this.prefs = context.getSharedPreferences(context.getPackageName(), mode);
		this.editor = prefs.edit();
	}

	public SharedPrefs(Context context, String definedprefs, int mode) {
		this.prefs = context.getSharedPreferences(definedprefs, mode);
		this.editor = prefs.edit();
	}

	public void clear() {
		editor.clear();
		// commit writes synchronously on the calling thread, and its boolean result is discarded.
		editor.commit();
	}
	
	public float get(String key, float defaultvalue) {
		return prefs.getFloat(key, defaultvalue);
	}

	public int get(String key, int defaultvalue) {
		return prefs.getInt(key, defaultvalue);
	}

	public long get(String key, long defaultvalue) {
		return prefs.getLong(key, defaultvalue);
	}

	public String get(String key, String defaultvalue) {
		return prefs.getString(key, defaultvalue);
	}

    public Set<String> get(String key, Set<String> defaultvalue) {
		return prefs.getStringSet(key, defaultvalue);
	}

	public boolean get(String key, boolean defaultvalue) {
		return prefs.getBoolean(key, defaultvalue);
	}

	public SharedPreferences getInterface() {
		return prefs;
	}
	
	public void put(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public void put(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void put(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void put(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

    public void put(String key, Set<String> value) {
		editor.putStringSet(key, value);
		editor.commit();
	}

	public void put(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Removing an absent key still commits; later reads of it return the supplied default.
	 */
	public void remove(String key) {
		editor.remove(key);
		editor.commit();
	}
}
