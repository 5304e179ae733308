/*
 * Shows the 动听 screen: a title bar with a back button, nine tappable rows each with a check box,
 * and a player from MMediaPlayer.getInstace(). Tapping the news row opens DontingContentActivity.
 * Clicking the news check box starts or stops a live stream on that player under radio id 0.
 * onResume reads that id back, so the box is checked again when the player is still playing id 0
 * after the user returns.
 */
package com.evnovik.hbdt.activity.dongting;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.MMediaPlayer;

public class DongTingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageButton ib_finish;
	/**
	 * Obtained from MMediaPlayer.getInstace() in onCreate, the same call the other screens in this
	 * package make.
	 */
	private MMediaPlayer player;

	private CheckBox cb_xinwen;
	/**
	 * Stream address, assigned each time the news check box is clicked.
	 */
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongting);
		((TextView) findViewById(R.id.tv_titlebar)).setText("动听");
		ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		ib_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DongTingActivity.this.finish();
				// Called right after finish() so the screen closes with the slide-left animation
				// instead of the default transition.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		RelativeLayout rl_xinwen = (RelativeLayout) this.findViewById(R.id.rl_xinwen);
		RelativeLayout rl_jj = (RelativeLayout) this.findViewById(R.id.rl_jj);
		RelativeLayout rl_jt = (RelativeLayout) this.findViewById(R.id.rl_jt);
		RelativeLayout rl_wy = (RelativeLayout) this.findViewById(R.id.rl_wy);
		RelativeLayout rl_sh = (RelativeLayout) this.findViewById(R.id.rl_sh);
		RelativeLayout rl_yy = (RelativeLayout) this.findViewById(R.id.rl_yy);
		RelativeLayout rl_nm = (RelativeLayout) this.findViewById(R.id.rl_nm);
		RelativeLayout rl_ly = (RelativeLayout) this.findViewById(R.id.rl_ly);
		RelativeLayout rl_kj = (RelativeLayout) this.findViewById(R.id.rl_kj);

		rl_xinwen.setOnClickListener(this);
		rl_jj.setOnClickListener(this);
		rl_jt.setOnClickListener(this);
		rl_wy.setOnClickListener(this);
		rl_sh.setOnClickListener(this);
		rl_yy.setOnClickListener(this);
		rl_nm.setOnClickListener(this);
		rl_ly.setOnClickListener(this);
		rl_kj.setOnClickListener(this);

		cb_xinwen = (CheckBox) findViewById(R.id.cb_xinwen);
		CheckBox cb_jj = (CheckBox) findViewById(R.id.cb_jj);
		CheckBox cb_jt = (CheckBox) findViewById(R.id.cb_jt);
		CheckBox cb_wy = (CheckBox) findViewById(R.id.cb_wy);
		CheckBox cb_sh = (CheckBox) findViewById(R.id.cb_sh);
		CheckBox cb_yy = (CheckBox) findViewById(R.id.cb_yy);
		CheckBox cb_nm = (CheckBox) findViewById(R.id.cb_nm);
		CheckBox cb_ly = (CheckBox) findViewById(R.id.cb_ly);
		CheckBox cb_kj = (CheckBox) findViewById(R.id.cb_kj);

		// The news box is wired as a click listener and handled in onClick; the other eight boxes
		// report to onCheckedChanged.
		cb_xinwen.setOnClickListener(this);
		cb_jj.setOnCheckedChangeListener(this);
		cb_jt.setOnCheckedChangeListener(this);
		cb_wy.setOnCheckedChangeListener(this);
		cb_sh.setOnCheckedChangeListener(this);
		cb_yy.setOnCheckedChangeListener(this);
		cb_nm.setOnCheckedChangeListener(this);
		cb_ly.setOnCheckedChangeListener(this);
		cb_kj.setOnCheckedChangeListener(this);

		player = MMediaPlayer.getInstace();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// State is restored only while something is playing; radio id 0 is the id onClick stores
		// for the news stream, so that id re-checks its box.
		if (player != null && player.isPlaying()) {
			int radioId = player.getRadioId();
			switch (radioId) {
			case 0:
				cb_xinwen.setChecked(true);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public int getId() {
		return 8903;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_xinwen:
			ActivityTools.goNextActivity(this, DontingContentActivity.class);
			break;
		case R.id.cb_xinwen:
			path = "http://live.example:1935/live/1/playlist.m3u8";
			// The check box has already toggled when onClick runs, so an unchecked box means the
			// user turned playback off.
			if (!cb_xinwen.isChecked()) {
				player.stop();
			} else {
				try {
					// The id is stored before the stream starts, so onResume can tell which stream
					// is playing.
					player.setRadioId(0);
					// reset returns the player to idle, so a new data source can be set whether it
					// was playing, stopped or never used.
					player.reset();
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setDataSource(path);
					// prepareAsync returns at once; playback begins only when the prepared
					// listener calls start.
					player.prepareAsync();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer player) {
							player.start();
						}
					});
				} catch (Exception e) {
					// A failure in setDataSource or prepare is only logged, and the box stays
					// checked.
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.cb_jj:
			break;

		default:
			break;
		}

	}

}
