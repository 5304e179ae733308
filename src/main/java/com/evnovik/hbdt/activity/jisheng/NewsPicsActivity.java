/*
 * Rewrites the launching intent in place before the inherited viewer starts, so the viewer reads
 * the names it expects. A missing "mark" defaults to 0 and so opens on position "1".
 */
package com.evnovik.hbdt.activity.jisheng;

import android.os.Bundle;

import com.jallefen.activity.ImageShowActivity;

/**
 * An article's or a live post's pictures in the image viewer: "listpic" (the urls) and "mark" (the
 * 0-based picture to open on), handed to the viewer as its "list" and 1-based "position".
 */
public class NewsPicsActivity extends ImageShowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putStringArrayListExtra("list", getIntent().getStringArrayListExtra("listpic"));
		getIntent().putExtra("position", String.valueOf(getIntent().getIntExtra("mark", 0) + 1));
		// Called only after the rewrite, so the viewer's setup sees the renamed extras.
		super.onCreate(savedInstanceState);
	}
}
