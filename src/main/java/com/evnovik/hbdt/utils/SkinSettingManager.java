/*
 * Maps a skin index stored in private SharedPreferences to a theme style resource, falling back to
 * index 0 for any value out of range.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnovik.hbdt.R;

/**
 * The skin (theme) the screens wear. The chosen skin is kept by its index in the "skin"
 * settings; the screens apply it with setTheme(getCurrentSkinRes()).
 */
public class SkinSettingManager {

	private static final String PREFS = "skin";
	private static final String KEY_SKIN = "skin_type";

	/** The theme of each skin, by skin index. */
	private static final int[] SKIN_RES = { R.style.SkinTheme_Default };

	private final SharedPreferences sp;

	public SkinSettingManager(Context context) {
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the theme style of the stored skin, or of the default skin when none is stored or
	 * the stored index is unknown.
	 */
	public int getCurrentSkinRes() {
		int skin = sp.getInt(KEY_SKIN, 0);
		// The table holds one theme, so any stored value other than 0, such as 3, is out of range
		// and gives the default.
		if (skin < 0 || skin >= SKIN_RES.length) {
			skin = 0;
		}
		return SKIN_RES[skin];
	}
}
