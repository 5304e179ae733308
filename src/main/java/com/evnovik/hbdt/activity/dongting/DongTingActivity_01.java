/*
 * Lists live radio channels fetched from the server and lets each one be played on the player from
 * MMediaPlayer.getInstace(). onCreate starts request 1105 through NetWorkTask. onNetWorkResponse
 * parses the JSON "data" array into AudioLiveChanel objects and binds them to MAdapter. Tapping a
 * row opens DontingContentActivity for a result, passing the channel's position, id, name and
 * stream URL; when it returns, checkedP is cleared and the list redrawn. In each row a check box
 * plays or stops that channel, and checkedP together with the player's radio id decides which row
 * is drawn as selected.
 */
package com.evnovik.hbdt.activity.dongting;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.AudioLiveChanel;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.MMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播
 * 
 */
public class DongTingActivity_01 extends BaseActivity implements INetWorkCallBack {
	private ListView lv_dongting;
	private MMediaPlayer player;
	private MAdapter adapter;
	/**
	 * Position of the row the user last checked, or -1 for none; getView draws that row checked
	 * and enlarged.
	 */
	private int checkedP = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongting_01);
		((TextView) findViewById(R.id.tv_titlebar)).setText("动听");
		ImageButton ib_finish = (ImageButton) findViewById(R.id.ib_finish);
		ib_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DongTingActivity_01.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		lv_dongting = (ListView) findViewById(R.id.lv_dongting);
		player = MMediaPlayer.getInstace();
		// The reply arrives in onNetWorkResponse under the same request id, 1105.
		new NetWorkTask(DongTingActivity_01.this, 1105).execute(1105, null, 0);
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		// A null response is treated as a network failure and only shows a toast.
		if (null != response) {
			switch (requestId) {
			case 1105:
				String jsonString = response.toString();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					// opt yields null when "data" is absent, in which case no rows are parsed and
					// the list stays unbound.
					JSONArray jsonArray = (JSONArray) jsonObject.opt("data");
					final List<AudioLiveChanel> lists = new ArrayList<AudioLiveChanel>();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							AudioLiveChanel chanel = new AudioLiveChanel();
							// Each element is read as a string and parsed again as an object; a
							// missing field makes getString throw JSONException, which ends
							// parsing for all remaining entries.
							String string = jsonArray.getString(i);
							JSONObject chanelstr = new JSONObject(string);
							chanel.setAudioLiveURL(chanelstr.getString("audioLiveURL"));
							chanel.setChannel(chanelstr.getString("channel"));
							chanel.setDescription(chanelstr.getString("description"));
							chanel.setId(Integer.parseInt(chanelstr.getString("id")));
							chanel.setName(chanelstr.getString("name"));
							lists.add(chanel);

							adapter = new MAdapter(lists);
							lv_dongting.setAdapter(adapter);
							lv_dongting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
									Bundle bundle = new Bundle();
									bundle.putInt("position", positon);
									// lists is final, so the listener reads from the same list the
									// adapter shows.
									bundle.putInt("radioId", lists.get(positon).getId());
									bundle.putString("name", lists.get(positon).getName());
									bundle.putString("audioLiveURL", lists.get(positon).getAudioLiveURL());
									// Request code 1001; any result clears the selection in
									// onActivityResult.
									ActivityTools.goNextActivityForResult(DongTingActivity_01.this, DontingContentActivity.class, bundle, 1001);
								}
							});
						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else {
			showToast("网络错误!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The selection is cleared whatever the request or result code, so after the redraw only a
		// row matching the playing radio id is shown checked.
		checkedP = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the parsed channels. getView inflates a fresh row on every call, so each check
	 * box listener is bound to its own position.
	 */
	class MAdapter extends BaseAdapter {
		private List<AudioLiveChanel> list;

		public MAdapter(List<AudioLiveChanel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(), R.layout.item_lv_pindao, null);
			final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
			tv.setText(list.get(position).getChannel());
			// checkedP sets the row state first; the player check after it can only add a checked
			// row, never remove one.
			if (checkedP == position) {
				cb.setChecked(true);
				rl.setSelected(true);
				tv.setTextSize(21);
			} else {
				cb.setChecked(false);
				rl.setSelected(false);
				tv.setTextSize(18);
			}

			// Row positions double as radio ids, because checking a row stores its position with
			// setRadioId. Example: checking the third row stores 2, so while the player plays, row
			// 2 is redrawn checked.
			if (player != null && player.isPlaying() && position == player.getRadioId()) {
				cb.setChecked(true);
				rl.setSelected(true);
				tv.setTextSize(21);
			}
			// The listener is attached after setChecked above, so drawing the initial state does
			// not trigger playback.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkedP = position;
						// The redraw inflates new rows, and the new row for this position is drawn
						// checked from checkedP.
						notifyDataSetChanged();
						player.setRadioId(position);
						// reset brings the player to idle from any state, so setDataSource is
						// allowed even while another channel is playing.
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						try {
							player.setDataSource(list.get(position).getAudioLiveURL());
							player.prepareAsync();
							player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer player) {
									player.start();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 状态回复
						if (player != null && player.isPlaying()) {
							// stop keeps the player's current source; the next check calls reset
							// first, so playback can restart.
							player.stop();
						} else if (player != null) {
							// reset is valid in any state and cancels a pending prepare.
							player.reset();
						}
						checkedP = -1;
						// This row is updated by hand because this branch requests no redraw.
						rl.setSelected(false);
						tv.setTextSize(18);
					}
				}
			});
			return view;
		}
	}

}
