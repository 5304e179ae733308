/*
 * Lists a topic's articles. The topic comes from the "kuaiXun" JSON extra, and TopicAsync
 * downloads its url. The reply is parsed by JSBaseFragment's parseResp2 into the list that
 * KXAdapter2 shows. A tap records the article and opens ArticleActivity with its fields.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.hbdt.R;
import com.evnovik.hbdt.adapter.KXAdapter2;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.db.News;
import com.evnovik.hbdt.net.NetWorkConnector;
import com.evnovik.hbdt.utils.ActivityTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic (专题): the articles its url lists (the news list's shape); each opens in the article
 * screen with "from" = TopicArticlesActivity. theShareImage is the topic's image, which the
 * article shares when its own has none.
 */
public class TopicArticlesActivity extends Activity {

	/**
	 * Static, so it outlives this screen and is overwritten by whichever topic was opened last.
	 */
	public static String theShareImage;
	private List<KuaiXun> list = new ArrayList<KuaiXun>();
	private KXAdapter2 adapter;
	private KuaiXun topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_topic);
		// Requires the "kuaiXun" extra. Its image, title and url drive the whole screen.
		topic = new Gson().fromJson(getIntent().getStringExtra("kuaiXun"), KuaiXun.class);
		theShareImage = topic.image;
		((TextView) findViewById(R.id.tv_title)).setText(topic.title);
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_topic);
		adapter = new KXAdapter2(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KuaiXun kx = list.get(position);
				// Stores the article's newsid before the redraw, so the adapter can reflect it on
				// return.
				new News(TopicArticlesActivity.this).insert(kx.newsid);
				adapter.notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putString("url", kx.url);
				bundle.putString("title", kx.title);
				bundle.putString("image", kx.image);
				bundle.putString("abst", kx.abstract_);
				bundle.putString("newsid", kx.newsid);
				// Sends the whole item as JSON as well as its separate fields.
				bundle.putString("kuaiXun", new Gson().toJson(kx));
				bundle.putString("from", "TopicArticlesActivity");
				ActivityTools.goNextActivity(TopicArticlesActivity.this, ArticleActivity.class, bundle);
			}
		});
		new TopicAsync().execute(topic.url);
	}

	class TopicAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Object response = NetWorkConnector.getNetWorkConnector(TopicArticlesActivity.this).requestData(1203, 0,
					params[0], null);
			return response == null ? null : response.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// Keeps the old list on a network failure instead of clearing it.
			if (result == null) {
				Toast.makeText(TopicArticlesActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				return;
			}
			list.clear();
			// Replaces the whole list with the parsed reply, so reloading never duplicates
			// entries.
			list.addAll(new JSBaseFragment().parseResp2(result));
			adapter.notifyDataSetChanged();
		}
	}
}
