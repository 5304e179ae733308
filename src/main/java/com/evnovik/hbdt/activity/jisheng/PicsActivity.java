/*
 * Shows a picture set once its JSON arrives from the network. The activity starts PicsAsync with
 * the article url. Its onPostExecute fills image2 and the title, fills the three fixed top images,
 * and hands the rest to the pager. Taps on a top image, or on a pager page through the handler,
 * both reach openPicture. openPicture passes the whole url list and the tapped index to the
 * viewer. The pager's offset of 3 ties its positions to image2, so image2 must keep the order the
 * server gave.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.PicsViewPagerAdapter;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.bean.PicBean;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A picture set (图集): its pictures ("image2" of the article "url", request 1205); the first three
 * show on top, the others page below through PicsViewPagerAdapter. A tap opens the picture in
 * NewsPicsActivity.
 */
public class PicsActivity extends Activity {

	/**
	 * Holds every picture in server order. The top images, the pager's captions and openPicture
	 * all index into this one list, so it is only cleared and refilled, never replaced.
	 */
	private List<PicBean> image2 = new ArrayList<PicBean>();
	private ImageView[] tops = new ImageView[3];
	private TextView tv_title, tv_pictxt;
	private ViewPager vp_pics;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// the pager's page i is picture i + 3
			openPicture(msg.arg1 + 3);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_pics);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_pictxt = (TextView) findViewById(R.id.tv_pictxt);
		vp_pics = (ViewPager) findViewById(R.id.vp_pics);
		int[] ids = { R.id.iv_pics_one, R.id.iv_pics_two, R.id.iv_pics_three };
		for (int i = 0; i < 3; i++) {
			final int index = i;
			tops[i] = (ImageView) findViewById(ids[i]);
			tops[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPicture(index);
				}
			});
		}
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vp_pics.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pager page 0 is picture 3, so position 2 shows the caption of image2.get(5).
				tv_pictxt.setText(image2.get(position + 3).pictxt);
			}
		});
		new PicsAsync().execute(getIntent().getStringExtra("url"));
	}

	private void openPicture(int index) {
		// Ignores taps that arrive before loading, or on a slot with no picture. For example,
		// tapping the first top image while image2 is still empty does nothing.
		if (index >= image2.size()) {
			return;
		}
		// Passes every url, not just the tapped one, so the viewer can swipe through the whole set
		// starting at "mark".
		ArrayList<String> list = new ArrayList<String>();
		for (PicBean p : image2) {
			list.add(p.picurl);
		}
		Intent intent = new Intent(this, NewsPicsActivity.class);
		intent.putStringArrayListExtra("listpic", list);
		intent.putExtra("mark", index);
		startActivity(intent);
	}

	class PicsAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Appends the article url, Base64-encoded, as json_url to the url of request 1205. The
			// request itself is sent under id 1202.
			String requestUrl = UrlStrings.getUrl(1205) + "&json_url=" + FileUtil.setBase64(params[0]);
			Object response = NetWorkConnector.getNetWorkConnector(PicsActivity.this).requestData(1202, 0,
					requestUrl, null);
			return response == null ? null : response.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result makes the JSONObject constructor throw, so a failed download ends here
			// with the toast and leaves the screen empty.
			try {
				JSONObject obj = new JSONObject(result);
				tv_title.setText(obj.getString("title"));
				image2.clear();
				image2.addAll(KuaiXun.toImage2(obj.getString("image2")));
			} catch (Exception e) {
				Toast.makeText(PicsActivity.this, "网络无连接", Toast.LENGTH_SHORT).show();
				return;
			}
			// Hides top slots that have no picture. With two pictures, slot 2 becomes GONE and the
			// pager gets no pages.
			for (int i = 0; i < 3; i++) {
				if (i < image2.size()) {
					ImageLoader.getInstance().displayImage(image2.get(i).picurl, tops[i]);
				} else {
					tops[i].setVisibility(View.GONE);
				}
			}
			vp_pics.setAdapter(new PicsViewPagerAdapter(PicsActivity.this, image2, handler));
			// Sets the first pager caption by hand, since onPageSelected does not fire for the
			// page shown first.
			if (image2.size() > 3) {
				tv_pictxt.setText(image2.get(3).pictxt);
			}
		}
	}
}
