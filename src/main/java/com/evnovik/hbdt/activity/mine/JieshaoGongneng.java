/*
 * Shows the feature-introduction layout in the current skin theme and closes when its image button
 * is tapped.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.SkinSettingManager;

public class JieshaoGongneng extends Activity {
	ImageButton ib_finish; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The skin theme is applied before setContentView so the layout inflates with that theme's
		// styles.
		SkinSettingManager skinSettingManager = new SkinSettingManager(this);
		setTheme(skinSettingManager.getCurrentSkinRes());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jieshaogongneng);
	
		ib_finish = (ImageButton)findViewById(R.id.ib_finish);
		ib_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
