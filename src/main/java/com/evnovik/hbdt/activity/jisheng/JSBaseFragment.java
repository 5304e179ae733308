/*
 * Turns a JSON response string whose top-level "news" array holds news items into lists of model
 * objects. parseResponse and parseResp map each item into a Summary and differ only in the
 * declared element type of the returned list, while parseResp2 maps items into KuaiXun, reading
 * each key only when it is present and dropping unusable items. Each method returns an empty list
 * for a null response and never returns null. On a JSONException each one logs the trace and
 * returns whatever items were already added.
 */
package com.evnovik.hbdt.activity.jisheng;

import android.support.v4.app.Fragment;

import com.baidu.navisdk.util.common.StringUtils;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.bean.Summary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBaseFragment extends Fragment {


	/**
	 * The response must be a String, since it is cast without a check. Each of the eleven keys is
	 * read with getString, which throws when the key is missing, so one incomplete item ends the
	 * loop: with items A, B, C where B lacks "url", the result holds only A.
	 */
	public List<Object> parseResponse(Object response) {
		List<Object> array = null;
		if (response == null) {
			array = new ArrayList<Object>();
		} else {
			String string = (String) response;
			array = new ArrayList<Object>();
			try {

				JSONObject obj = new JSONObject(string);
				// getJSONArray throws JSONException when "news" is absent, which the handler below
				// catches.
				JSONArray arr = obj.getJSONArray("news");
				// Every element of "news" is turned into a Summary.
				for (int i = 0; i < arr.length(); i++) {
					Summary summary = new Summary();
					// The element is fetched as text and parsed again into its own JSONObject, so
					// an element that is not a JSON object makes the constructor throw and ends
					// parsing.
					String json = arr.getString(i);
					JSONObject newObj = new JSONObject(json);

					summary.setTitle(newObj.getString("title"));
					summary.setAbst(newObj.getString("abstract"));
					summary.setImage(newObj.getString("image"));
					summary.setNewsid(newObj.getString("newsid"));
					summary.setSource(newObj.getString("source"));
					summary.setAudio(newObj.getString("audio"));
					summary.setAuthor(newObj.getString("author"));
					summary.setUrl(newObj.getString("url"));
					summary.setTime(newObj.getString("time"));
					summary.setShare_num(newObj.getString("share_num"));
					summary.setShow_num(newObj.getString("show_num"));

					array.add(summary);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * Same mapping as parseResponse, but the list is typed as Summary so callers need no cast.
	 */
	public List<Summary> parseResp(Object response) {
		List<Summary> list = null;
		if (response == null) {
			list = new ArrayList<Summary>();
		} else {
			String string = (String) response;
			list = new ArrayList<Summary>();
			try {

				JSONObject obj = new JSONObject(string);
				JSONArray arr = obj.getJSONArray("news");
				// Like parseResponse, this reads every array element.
				for (int i = 0; i < arr.length(); i++) {
					Summary summary = new Summary();
					String json = arr.getString(i);
					JSONObject newObj = new JSONObject(json);

					summary.setTitle(newObj.getString("title"));
					summary.setAbst(newObj.getString("abstract"));
					summary.setImage(newObj.getString("image"));
					summary.setNewsid(newObj.getString("newsid"));
					summary.setSource(newObj.getString("source"));
					summary.setAudio(newObj.getString("audio"));
					summary.setAuthor(newObj.getString("author"));
					summary.setUrl(newObj.getString("url"));
					summary.setTime(newObj.getString("time"));
					summary.setShare_num(newObj.getString("share_num"));
					summary.setShow_num(newObj.getString("show_num"));

					list.add(summary);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	

	/**
	 * Unlike the other two parsers, an item without "title" is skipped rather than ending the
	 * loop, and optional keys are tested with has before they are read. A JSONException still ends
	 * parsing, for example from getInt when "hot" cannot be read as a number.
	 */
	public List<KuaiXun> parseResp2(Object response) {
		List<KuaiXun> li = null;
		if (response == null) {
			li = new ArrayList<KuaiXun>();
		} else {
			String string = (String) response;
			li = new ArrayList<KuaiXun>();
			try {

				JSONObject obj = new JSONObject(string);
				JSONArray arr = obj.getJSONArray("news");
				for (int i = 0; i < arr.length(); i++) {
					// getJSONObject throws if the element is not an object, which ends the whole
					// loop.
					JSONObject newObj = arr.getJSONObject(i);
					KuaiXun ku = new KuaiXun();
					// These has checks look at the single item, so getString runs only for keys
					// that this item actually has.
					if (newObj.has("title")) {
						ku.title = newObj.getString("title");
						if (newObj.has("image")) {
							ku.image = newObj.getString("image");
						}
						if (newObj.has("audio")) {
							ku.audio = newObj.getString("audio");
						}

						if (newObj.has("newsid")) {
							ku.newsid = newObj.getString("newsid");
						}
						if (newObj.has("url")) {
							ku.url = newObj.getString("url");
						}
						if (newObj.has("zhaiyao")) {
							ku.abstract_ = newObj.optString("zhaiyao");
						}
						// When both "zhaiyao" and "abstract" are present, the later "abstract"
						// read wins.
						if (newObj.has("abstract")) {
							ku.abstract_ = newObj.optString("abstract");
						}
						// org.json returns the text "null" for a JSON null, so that text is
						// normalised to "" along with a missing or empty abstract.
						if (ku.abstract_ == null || "null".equals(ku.abstract_)
								|| StringUtils.isEmpty(ku.abstract_)) {
							ku.abstract_ = "";
						}
						if (newObj.has("time")) {
							ku.time = newObj.getString("time");
						}
						if (newObj.has("author")) {
							ku.author = newObj.getString("author");
						}
						if (newObj.has("source")) {
							ku.source = newObj.getString("source");
						}
						if (newObj.has("type")) {
							ku.type = newObj.getString("type");
						}
						if (newObj.has("interLink")) {
							ku.interLink = newObj.getString("interLink");
						}
						// The check for "image" above matches only that exact key, so "image2"
						// is checked on its own.
						if (newObj.has("image2")) {
							String imageString = newObj.getString("image2");
							ku.image2 = KuaiXun.toImage2(imageString);
						}
						if (newObj.has("show_num")) {
							ku.show_num = newObj.getString("show_num");
							// An empty show_num is stored as "0": "" becomes "0", while "12" is
							// kept.
							if (StringUtils.isEmpty(ku.show_num)) {
								ku.show_num="0";
							}
						}
						if (newObj.has("share_num")) {
							ku.share_num = newObj.getString("share_num");
							if (StringUtils.isEmpty(ku.share_num)) {
								ku.share_num="0";
							}
						}

						if (newObj.has("hot")) {
							ku.hot = newObj.getInt("hot");
						}
						// only keep items that have both a title and a link
						if (StringUtils.isEmpty(ku.title)||"null".equals(ku.title)||StringUtils.isEmpty(ku.url)||"null".equals(ku.url)) {
							continue;
						}else {
							li.add(ku);	
						}
						
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return li;
	}
}
