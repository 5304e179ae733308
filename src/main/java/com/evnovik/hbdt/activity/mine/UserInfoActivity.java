/*
 * Shows and edits the signed-in user's profile. Profile values are read from the "hbdt" shared
 * preferences into labels on every resume. Some rows open other activities, and the rest open
 * bottom wheel pickers whose OK button sends the change as request 1103. A new avatar returned to
 * onActivityResult is posted as a multipart upload. Each successful 1103 reply is parsed by
 * parseResponse, which writes fields back to preferences, refreshes labels, closes every picker
 * and, when the profile is complete, reports that with request 1707.
 */
package com.evnovik.hbdt.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.UserInfo;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.ActivityTools;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.ImageLoaderUtil;
import com.evnovik.hbdt.utils.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both row clicks and NetWorkTask results, so each click handler and each network reply
 * comes back into this one instance.
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener,
		INetWorkCallBack {

	/**
	 * The avatar row; tapping it opens the photo picker inherited from BaseActivity.
	 */
	private RelativeLayout rl_photo;
	private ImageView iv_photo;
	private TextView tv_nickname, tv_sex, tv_city, tv_car_number, tv_star,
			tv_fensi, tv_age, tv_hobby, tv_birthday;
	private TextView personal_education, personal_duty, tv_score, personal_income;
	private Dialog loadingDialog;
	private SharedPreferences sp;
	/**
	 * User id from preferences, or an empty string if none is stored; it goes into every request
	 * as "id" or "u_id".
	 */
	private String id;
	/**
	 * One field per wheel picker so parseResponse can close whichever one is open after a
	 * successful save; each is replaced each time its picker is opened.
	 */
	private AlertDialog dialog, dialog_age, dialog_star, dialog_fensi,
			dialog_birth;
	/**
	 * Cache file name for the cropped avatar, fixed for the life of this activity, so showResult
	 * and the upload in onActivityResult refer to the same file.
	 */
	private String name;
	/**
	 * Request map shared by all pickers; each OK handler clears it before filling it, so keys from
	 * an earlier request are not sent again.
	 */
	private Map<String, String> map;
	/**
	 * Static, so the manifest metadata read in onCreate is shared by every instance of this
	 * activity.
	 */
	private static ApplicationInfo appInfo;
	/**
	 * Manifest value "app_md5"; onActivityResult adds the hbdtmd5 signature unless it equals
	 * "feiEncrypt". If the lookup fails, the previous static value stays.
	 */
	private static String msg;
	/**
	 * True while the province wheel is being dragged; it stops the city list being rebuilt on
	 * every intermediate change.
	 */
	private boolean scrolling = false;
	/**
	 * Parallel to city_arrays: row i of city_arrays lists the cities for entry i of this array.
	 */
	private String[] provice_arrays;
	private String[][] city_arrays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		try {
			appInfo = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// 生成文件名称
		name = System.currentTimeMillis() + ".jpg";
		// Runs before any picker can be opened, so showCityDialog can rely on both arrays being
		// filled.
		initCity();
		map = new HashMap<String, String>();
		sp = getSharedPreferences("hbdt", MODE_PRIVATE);
		id = sp.getString("id", "");
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		RelativeLayout rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickename);
		RelativeLayout rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		RelativeLayout rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		RelativeLayout rl_age = (RelativeLayout) findViewById(R.id.rl_age);
		RelativeLayout rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		RelativeLayout rl_car_number = (RelativeLayout) findViewById(R.id.rl_car_number);
		RelativeLayout rl_hobby = (RelativeLayout) findViewById(R.id.rl_hobby);
		RelativeLayout rl_star = (RelativeLayout) findViewById(R.id.rl_star);
		RelativeLayout rl_score = (RelativeLayout) findViewById(R.id.rl_score);
		RelativeLayout rl_fensi = (RelativeLayout) findViewById(R.id.rl_fensi);

		RelativeLayout education = (RelativeLayout) findViewById(R.id.education);
		RelativeLayout income = (RelativeLayout) findViewById(R.id.income);
		RelativeLayout duty = (RelativeLayout) findViewById(R.id.duty);

		// The score row gets this listener too, but onClick has no case for it, so tapping it does
		// nothing.
		rl_photo.setOnClickListener(this);
		rl_age.setOnClickListener(this);
		rl_hobby.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_car_number.setOnClickListener(this);
		rl_star.setOnClickListener(this);
		rl_score.setOnClickListener(this);
		rl_fensi.setOnClickListener(this);

		education.setOnClickListener(this);
		income.setOnClickListener(this);
		duty.setOnClickListener(this);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_star = (TextView) findViewById(R.id.tv_star);
		tv_fensi = (TextView) findViewById(R.id.tv_fensi);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_score = (TextView) findViewById(R.id.tv_score);
		personal_education = (TextView) findViewById(R.id.personal_education);
		personal_duty = (TextView) findViewById(R.id.personal_duty);
		personal_income = (TextView) findViewById(R.id.personal_income);

		// Shows the cached avatar at once; an empty string means no avatar was saved, so the
		// ImageView is left unchanged.
		String avatar_url = sp.getString("avatar", "");
		if (avatar_url.length() > 0) {
			ImageLoader.getInstance().displayImage(avatar_url,
			 iv_photo,ImageLoaderUtil.getDisplayImageOptions(0,160));
		}
	}

	/**
	 * 完善个人资料获取城市列表
	 */
	private void initCity() {
		// Fills rows 0 to 33 by hand, so the order of R.array.province must match this order, with
		// at least 34 entries. If the province array is longer, the extra rows stay null.
		Resources res = getResources();
		provice_arrays = res.getStringArray(R.array.province);
		city_arrays = new String[provice_arrays.length][];
		city_arrays[0] = res.getStringArray(R.array.beijin_province_item);
		city_arrays[1] = res.getStringArray(R.array.tianjin_province_item);
		city_arrays[2] = res.getStringArray(R.array.heibei_province_item);
		city_arrays[3] = res.getStringArray(R.array.shanxi1_province_item);
		city_arrays[4] = res.getStringArray(R.array.neimenggu_province_item);
		city_arrays[5] = res.getStringArray(R.array.liaoning_province_item);
		city_arrays[6] = res.getStringArray(R.array.jilin_province_item);
		city_arrays[7] = res.getStringArray(R.array.heilongjiang_province_item);
		city_arrays[8] = res.getStringArray(R.array.shanghai_province_item);
		city_arrays[9] = res.getStringArray(R.array.jiangsu_province_item);
		city_arrays[10] = res.getStringArray(R.array.zhejiang_province_item);
		city_arrays[11] = res.getStringArray(R.array.anhui_province_item);
		city_arrays[12] = res.getStringArray(R.array.fujian_province_item);
		city_arrays[13] = res.getStringArray(R.array.jiangxi_province_item);
		city_arrays[14] = res.getStringArray(R.array.shandong_province_item);
		city_arrays[15] = res.getStringArray(R.array.henan_province_item);
		city_arrays[16] = res.getStringArray(R.array.hubei_province_item);
		city_arrays[17] = res.getStringArray(R.array.hunan_province_item);
		city_arrays[18] = res.getStringArray(R.array.guangdong_province_item);
		city_arrays[19] = res.getStringArray(R.array.guangxi_province_item);
		city_arrays[20] = res.getStringArray(R.array.hainan_province_item);
		city_arrays[21] = res.getStringArray(R.array.chongqing_province_item);
		city_arrays[22] = res.getStringArray(R.array.sichuan_province_item);
		city_arrays[23] = res.getStringArray(R.array.guizhou_province_item);
		city_arrays[24] = res.getStringArray(R.array.yunnan_province_item);
		city_arrays[25] = res.getStringArray(R.array.xizang_province_item);
		city_arrays[26] = res.getStringArray(R.array.shanxi2_province_item);
		city_arrays[27] = res.getStringArray(R.array.gansu_province_item);
		city_arrays[28] = res.getStringArray(R.array.qinghai_province_item);
		city_arrays[29] = res.getStringArray(R.array.linxia_province_item);
		city_arrays[30] = res.getStringArray(R.array.xinjiang_province_item);
		city_arrays[31] = res.getStringArray(R.array.hongkong_province_item);
		city_arrays[32] = res.getStringArray(R.array.aomen_province_item);
		city_arrays[33] = res.getStringArray(R.array.taiwan_province_item);
	}

	/**
	 * Labels are reloaded from preferences on every resume, so values saved to the same
	 * preferences file while another screen was open show up on return. Age falls back to "18"
	 * when unset.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		titleManager.init(this);
		tv_nickname.setText(sp.getString("nickname", ""));
		tv_sex.setText(sp.getString("sex", ""));
		tv_car_number.setText(sp.getString("plate", ""));

		tv_city.setText(sp.getString("area", ""));
		tv_age.setText(sp.getString("age", "18"));
		tv_birthday.setText(sp.getString("birthday", ""));

		tv_star.setText(sp.getString("star", ""));
		tv_fensi.setText(sp.getString("fensi", ""));
		tv_hobby.setText(sp.getString("love", ""));
		tv_score.setText(sp.getString("score", ""));
		personal_education.setText(sp.getString("education", ""));
		personal_duty.setText(sp.getString("duty", ""));
		personal_income.setText(sp.getString("income", ""));
		// Must be paired with onPageEnd and onPause in onPause so the analytics page time covers
		// only the time this screen is visible.
		MobclickAgent.onPageStart("个人信息页"); // 统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人信息页"); // 统计页面
		MobclickAgent.onPause(this);
	}

	/**
	 * Fixed identifier this activity returns for BaseActivity's getId.
	 */
	@Override
	public int getId() {
		return 8902;
	}

	/**
	 * Nickname, sex, plate, hobby, education, duty and income open their own activities; city,
	 * age, birthday, star and fensi are edited in place with wheel dialogs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_photo:
			showPhotoDialog(this);
			break;
		case R.id.rl_nickename:
			ActivityTools.goNextActivity(this, ChangeNickActivity.class);
			break;
		case R.id.rl_sex:
			ActivityTools.goNextActivity(this, ChangeSexActivity.class);
			break;
		case R.id.rl_city:
			showCityDialog();
			break;
		// 车牌号
		case R.id.rl_car_number:
			ActivityTools.goNextActivity(this, ChangeChepaiActivity.class);
			break;
		// 爱好
		case R.id.rl_hobby:
			ActivityTools.goNextActivity(this, HobbyActivity.class);
			break;
		case R.id.rl_fensi:
			showfensiDialog();
			break;
		// 年龄
		case R.id.rl_age:
			showAgeDialog();
			break;
		// 出生日期
		case R.id.rl_birthday:
			showBirthDialog();
			break;
		// 星座
		case R.id.rl_star:
			showStarDialog();
			break;

		case R.id.education:

			ActivityTools.goNextActivity(this, ChangeEducation.class);
			break;
		case R.id.duty:

			ActivityTools.goNextActivity(this, ChangeDuty.class);
			break;
		case R.id.income:

			ActivityTools.goNextActivity(this, ChangeIncome.class);
			break;

		}

	}

	/**
	 * Age picker with a wheel from 1 to 99; the chosen value is sent and the dialog stays open
	 * until parseResponse closes it on a successful reply.
	 */
	@SuppressWarnings("unused")
	private void showAgeDialog() {
		String ages = sp.getString("age", "18");
		// Holds "0".."98" so that getDate on a stored age returns that age as the index; for "18",
		// getDate returns 18.
		String[] sr_rq = new String[99];
		for (int i = 0; i < sr_rq.length; i++) {
			Integer.toString(i);
			sr_rq[i] = String.valueOf(i);
		}
		dialog_age = new AlertDialog.Builder(this).create();
		dialog_age.show();
		// The layout is set after show() so it replaces the AlertDialog's built-in content;
		// setFullAndBottom then stretches the window.
		dialog_age.setContentView(R.layout.age_layout);
		setFullAndBottom(dialog_age);
		ImageButton ib_ok = (ImageButton) dialog_age.findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) dialog_age
				.findViewById(R.id.ib_close);

		final WheelView age = (WheelView) dialog_age.findViewById(R.id.age);
		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1, 99);
		adapter.setTextSize(19);
		adapter.setTextColor(getResources().getColor(R.color.grey_text));
		age.setViewAdapter(adapter);

		int age_num = getDate(ages, sr_rq);
		// The wheel starts at 1, so item index is age minus one: "18" gives index 18 from getDate
		// and item 17, which shows 18.
		age.setCurrentItem(age_num - 1);
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_age.dismiss();
			}
		});
		ib_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Converts the item index back to the age, so item 17 sends "18".
				String age_str = (age.getCurrentItem() + 1) + "";
				map.clear();
				map.put("id", id);
				map.put("age", age_str);
				new NetWorkTask(UserInfoActivity.this,
						1103).execute(
						1103, map, 1);
			}
		});
	}

	/**
	 * Picker for the "fensi" value, which the server receives as "love_listen" and parseResponse
	 * stores back under "fensi".
	 */
	private void showfensiDialog() {
		String fengsi = sp.getString("fensi", "");
		dialog_fensi = new AlertDialog.Builder(this).create();
		dialog_fensi.show();
		dialog_fensi.setContentView(R.layout.fensi_layout);
		setFullAndBottom(dialog_fensi);
		ImageButton ib_ok = (ImageButton) dialog_fensi.findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) dialog_fensi
				.findViewById(R.id.ib_close);

		final String[] array_fensi = getResources().getStringArray(
				R.array.array_fensi);
		final WheelView fensi = (WheelView) dialog_fensi.findViewById(R.id.fensi);
		fensi.setContentDescription(fengsi);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				array_fensi);
		adapter.setTextSize(19);
		adapter.setTextColor(getResources().getColor(R.color.grey_text));
		fensi.setViewAdapter(adapter);

		// With nothing stored, the wheel keeps its first item; otherwise getDate finds the stored
		// text's position, or 0 if it is not in the array.
		if (!fengsi.equals("")) {
			fensi.setCurrentItem(getDate(fengsi, array_fensi));
		}
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_fensi.dismiss();
			}
		});
		ib_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text of the selected array entry is sent, not its index.
				String fensi_str = array_fensi[fensi.getCurrentItem()];
				map.clear();
				map.put("id", id);
				map.put("love_listen", fensi_str);
				new NetWorkTask(UserInfoActivity.this,
						1103).execute(
						1103, map, 1);
			}
		});

	}

	// 星座
	@SuppressWarnings("unused")
	private void showStarDialog() {
		// Star-sign picker; the stored text is matched against R.array.array_star to restore the
		// wheel position, and the selected entry's text is sent as "star".
		String stars = sp.getString("star", "");
		dialog_star = new AlertDialog.Builder(this).create();
		dialog_star.show();
		dialog_star.setContentView(R.layout.star_layout);
		setFullAndBottom(dialog_star);
		ImageButton ib_ok = (ImageButton) dialog_star.findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) dialog_star
				.findViewById(R.id.ib_close);

		final String[] array_star = getResources().getStringArray(
				R.array.array_star);
		WheelView star = (WheelView) dialog_star.findViewById(R.id.star);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				array_star);
		adapter.setTextSize(19);
		adapter.setTextColor(getResources().getColor(R.color.grey_text));
		star.setViewAdapter(adapter);

		if (!stars.equals("")) {
			star.setCurrentItem(getDate(stars, array_star));
		}
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_star.dismiss();
			}
		});
		// A final copy is needed so the anonymous OK listener can read the wheel.
		final WheelView star_m = star;
		ib_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String star_str = array_star[star_m.getCurrentItem()];
				map.clear();
				map.put("id", id);
				map.put("star", star_str);
				new NetWorkTask(UserInfoActivity.this,
						1103).execute(
						1103, map, 1);
			}
		});

	}

	// 生日
	private void showBirthDialog() {
		// The birthday is stored as "month - day"; the two halves are matched against the month
		// and day arrays to restore both wheels.
		String bir = sp.getString("birthday", "");
		String[] array_starsq = getResources().getStringArray(R.array.sr_rq);
		String[] array_starsqs = getResources().getStringArray(R.array.sr_rqs);
		// With no stored birthday these stay null; getDate then hits a NullPointerException inside
		// its try and returns 0, so both wheels start at their first item.
		String day01 = null, day02 = null;
		if (!bir.equals("")) {
			String[] strs = bir.split(" - ");
			day01 = strs[0];
			day02 = strs[1];
		}
		dialog_birth = new AlertDialog.Builder(this).create();
		dialog_birth.show();
		dialog_birth.setContentView(R.layout.birthday_layout);
		setFullAndBottom(dialog_birth);
		ImageButton ib_ok = (ImageButton) dialog_birth.findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) dialog_birth
				.findViewById(R.id.ib_close);
		WheelView month = (WheelView) dialog_birth.findViewById(R.id.month);
		WheelView day = (WheelView) dialog_birth.findViewById(R.id.day);

		month.setVisibleItems(5);
		day.setVisibleItems(5);

		ArrayWheelAdapter<String> adapter_m = new ArrayWheelAdapter<String>(
				this, array_starsq);

		ArrayWheelAdapter<String> adapter_Day = new ArrayWheelAdapter<String>(
				this, array_starsqs);
		adapter_m.setTextSize(19);
		adapter_m.setTextColor(getResources().getColor(R.color.grey_text));
		adapter_Day.setTextSize(19);
		adapter_Day.setTextColor(getResources().getColor(R.color.grey_text));
		month.setViewAdapter(adapter_m);
		day.setViewAdapter(adapter_Day);

		// Both wheels use fixed arrays, so every day count is offered for every month.
		month.setCurrentItem(getDate(day01, array_starsq));

		day.setCurrentItem(getDate(day02, array_starsqs));

		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_birth.dismiss();
			}
		});
		final WheelView month_m = month;
		final WheelView day_m = day;
		ib_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Positions plus one are sent, not the array text: month item 2 and day item 14
				// give "3 - 15".
				String month_str = (month_m.getCurrentItem() + 1) + "";
				String day_str = (day_m.getCurrentItem() + 1) + "";
				String birthday = month_str + " - " + day_str;
				map.clear();
				map.put("id", id);
				map.put("birthday", birthday);
				new NetWorkTask(UserInfoActivity.this,
						1103).execute(
						1103, map, 1);
			}
		});

	}

	// 城市
	private void showCityDialog() {

		// Province and city wheels: the province wheel's current index picks which row of
		// city_arrays feeds the city wheel.
		String citys = sp.getString("area", "");
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(R.layout.cities_layout);
		setFullAndBottom(dialog);
		ImageButton ib_ok = (ImageButton) dialog.findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) dialog.findViewById(R.id.ib_close);

		final WheelView country = (WheelView) dialog.findViewById(R.id.country);
		final WheelView city = (WheelView) dialog.findViewById(R.id.city);
		country.setVisibleItems(4);
		city.setVisibleItems(6);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				provice_arrays);

		adapter.setTextSize(19);
		adapter.setTextColor(getResources().getColor(R.color.grey_text));
		country.setViewAdapter(adapter);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Ignores changes made while dragging; onScrollingFinished rebuilds the list once
				// the wheel stops.
				if (!scrolling) {
					updateCities(city, city_arrays, newValue);
				}
			}
		});

		final WheelView city_new = city;
		// Order matters: the province is set first, the city list for it is loaded, and only then
		// is the city index set, because updateCities resets the city wheel to item 0.
		country.setCurrentItem(getDates(citys, provice_arrays));
		updateCities(city_new, city_arrays, country.getCurrentItem());
		// getCityDates returns a position inside a city list, so it is only meaningful once the
		// matching province's list is loaded.
		city_new.setCurrentItem(getCityDates(citys, city_arrays));
		// Clears the flag before rebuilding, so later programmatic changes update the city list
		// again.
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city_new, city_arrays, country.getCurrentItem());
			}
		});

		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final WheelView city_m = city;

		ib_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Province and city are read at the moment of the tap, using the same province
				// index for both arrays.
				String province_name = provice_arrays[country.getCurrentItem()];
				String city_name = city_arrays[country.getCurrentItem()][city_m
						.getCurrentItem()];
				String area;
				// When the city entry has the same text as the province, only one copy is sent;
				// otherwise the two are joined with no separator, the same form getDates and
				// getCityDates later split.
				if (province_name.equals(city_name)) {
					area = city_name;
				} else {
					area = province_name + city_name;
				}
				map.clear();
				map.put("id", id);
				map.put("area", area);
				new NetWorkTask(UserInfoActivity.this,
						1103).execute(
						1103, map, 1);
			}
		});

	}

	/**
	 * Returns the index of the first entry exactly equal to the given text, or 0 when the text is
	 * empty, not found or null (the NullPointerException is caught).
	 */
	public int getDate(String citys, String[] city_arra) {
		try {
			if (!citys.equals("")) {
				for (int i = 0; i < city_arra.length; i++) {
					String n = city_arra[i];
					if (n.equals(citys)) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Finds the province index for a stored area string by taking its prefix from the string's
	 * length alone, then matching it exactly against the array; 0 when nothing matches or the
	 * string is empty.
	 */
	public int getDates(String citys, String[] array) {
		String chengshi = null;
		if (!citys.equals("")) {
			// Length 4 is read as two province characters plus two city characters.
			if (citys.length() == 4) {
				chengshi = citys.substring(0, 2);
			} else if (citys.length() == 5) {
				chengshi = citys.substring(0, 2);
				String ch = citys.substring(0, 3);
				if (ch.length() == 3) {
					if (ch.equals("内蒙古")) {
						chengshi = citys.substring(0, 3);
					} else if (ch.equals("黑龙江")) {
						chengshi = citys.substring(0, 3);
					}
				}
			} else if (citys.length() == 6) {
				chengshi = citys.substring(0, 3);
				String xj = citys.substring(0, 2);
				if (xj.equals("新疆")) {
					chengshi = citys.substring(0, 2);
				}
			} else if (citys.length() == 2) {
				chengshi = citys.substring(0, 2);
			} else {
				chengshi = citys.substring(0, 3);
			}

			for (int i = 0; i < array.length; i++) {
				if (array[i].equals(chengshi)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Extracts the city part of a stored area string by length, then returns its index within the
	 * first province row that contains it, or 0 when the string is empty or no row matches.
	 */
	public int getCityDates(String citys, String[][] array) {
		String chengshi = null;
		if (!citys.equals("")) {
			// Length 4: the city is the last two characters, after a two-character province.
			if (citys.length() == 4) {
				chengshi = citys.substring(2, 4);
			} else if (citys.length() == 5) {
				chengshi = citys.substring(2, 5);
				String chc = citys.substring(2, 5);
				if (chc.equals("秦皇岛")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("张家口")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("葫芦岛")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("连云港")) {
					chengshi = citys.substring(2, 5);

				} else if (chc.equals("马鞍山")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("景德镇")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("平顶山")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("山门峡")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("连云港")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("神农架")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("张家界")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("防城港")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("樊枝花")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("六盘水")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("嘉峪关")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("石嘴山")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("吐鲁番")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("阿克苏")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("阿勒泰")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("石河子")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("阿拉尔")) {
					chengshi = citys.substring(2, 5);
				} else if (chc.equals("五家渠")) {
					chengshi = citys.substring(2, 5);
				} else {
					// The fallback for unlisted names replaces the three-character default with
					// the last two characters.
					String chh = citys.substring(3, 5);
					if (chh.length() == 2) {
						chengshi = citys.substring(3, 5);
					}
				}
			}

			else if (citys.length() == 7) {
				// Length 7 is read as a three-character province and a four-character city.
				chengshi = citys.substring(3, 7);
			} else if (citys.length() == 6) {
				// Length 6 defaults to three plus three; the listed four-character names are read
				// after a two-character province instead.
				chengshi = citys.substring(3, 6);
				String xinj = citys.substring(2, 6);
				if (xinj.equals("乌鲁木齐")) {
					// 乌鲁木齐
					chengshi = citys.substring(2, 6);
				} else if (xinj.equals("克拉玛依")) {
					chengshi = citys.substring(2, 6);
				} else if (xinj.equals("博尔塔拉")) {
					chengshi = citys.substring(2, 6);
				} else if (xinj.equals("巴彦郭楞")) {
					chengshi = citys.substring(2, 6);
				} else if (xinj.equals("克孜勒苏")) {
					chengshi = citys.substring(2, 6);
				} else if (xinj.equals("图木舒克")) {
					chengshi = citys.substring(2, 6);
				}
			} else if (citys.length() == 8) {
				// For other lengths chengshi stays null, no entry equals null, and the method
				// returns 0.
				chengshi = citys.substring(3, 8);
			}
			// Returns the position inside the matching row, not the row number; showCityDialog
			// applies it to the city list it has just loaded for the selected province.
			for (int i = 0; i < array.length; i++) {
				String[] arr2 = array[i];
				for (int c = 0; c < arr2.length; c++) {
					String city_item = arr2[c];
					if (city_item.equals(chengshi)) {
						return c;
					}
				}
			}
		}
		return 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// showResult from BaseActivity returns null when there is no usable picture, in which case
		// nothing is uploaded.
		Bitmap bitmap = showResult(requestCode, resultCode, data, 1, 1, name);
		if (bitmap != null) {
			AjaxParams params = new AjaxParams();
			TreeMap<String, String> map_md5 = new TreeMap<String, String>();
			params.put("id", id);
			String tup = "";
			// The same cache path that showResult was given through name; the avatar part is added
			// only if the file exists.
			tup = AppUtils.getMyCacheDir("") + name;
			File file = new File(tup);
			if (file != null && file.exists()) {
				try {
					params.put("avatar", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// The signature covers only the id; the TreeMap keeps key order fixed for MD5.MD5fh.
			if (!"feiEncrypt".equals(msg)) {
				map_md5.put("id", id);
				params.put("hbdtmd5", MD5.MD5fh(map_md5));
				map_md5.clear();
			}
			FinalHttp fh = new FinalHttp();
			// The dialog is kept in a field so both callbacks can close it.
			loadingDialog = showLoadingDialog(this);
			// Sent to the same 1103 endpoint as field edits, so a success reply goes through
			// parseResponse like any profile change.
			fh.post(UrlStrings.getUrl(1103),
					params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							parseResponse(t);
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// 资料填写完整时提交
							if (isComplete()) {
								// Request 1707 with i_id "4" is sent only when every profile label
								// is filled and the avatar can be drawn.
								Map<String, String> map = new HashMap<String, String>();
								map.put("u_id", id);
								map.put("i_id", "4");
								new NetWorkTask(UserInfoActivity.this,
										1707).execute(
										1707, map, 1);
							}

							// 头像上传后提交
							Map<String, String> map = new HashMap<String, String>();
							// Request 1707 with i_id "3" is sent after every successful upload,
							// whatever the parse result.
							map.put("u_id", id);
							map.put("i_id", "3");
							new NetWorkTask(UserInfoActivity.this,
									1707).execute(
									1707, map, 1);

						}

						// On failure only the toast and dialog dismissal run; the cached file and
						// labels stay as they were.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							showToast("上传失败,请检查你的网络!");
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					});

		}

	}

	/**
	 * Request 1707 replies only show the server's "info" text; every other request id, here 1103,
	 * goes through parseResponse.
	 */
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		if (response != null) {
			switch (requestId) {
			case 1707:
				// The reply is parsed only if its text contains "1001", so other replies show no
				// message.
				if (response.toString().contains("1001")) {
					try {
						JSONObject jsonObject = new JSONObject(response
								.toString());
						showToast(jsonObject.getString("info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				break;
			// 改变个人信息
			default:
				parseResponse(response);
				break;
			}
		} else {
			showToast("网络错误");
		}

	}

	/**
	 * Applies a profile-change reply: status "1001" updates preferences, labels and the avatar;
	 * any other status shows a failure toast, and a parse error shows a network error.
	 */
	private void parseResponse(Object response) {
		if (response != null) {
			try {
				String ss = response.toString();
				System.out.println(ss + "头像管理");
				// Anything before the first brace is dropped before parsing; a reply with no brace
				// is parsed whole and fails as invalid JSON.
				int aa = ss.indexOf("{");
				String sss = aa >= 0 ? ss.substring(aa) : ss;
				JSONObject jsonObject = new JSONObject(sss);
				String status = jsonObject.getString("status");
				// The "userinfo" object is mapped to UserInfo by Gson; only avatar, area, age,
				// birthday, star and fensi are written back.
				if ("1001".equals(status)) {
					Gson gson = new Gson();
					UserInfo userInfo = gson.fromJson(
							jsonObject.getString("userinfo"), UserInfo.class);

					Editor editor = sp.edit();
					editor.putString("avatar", userInfo.getAvatar());
					editor.putString("area", userInfo.getArea());
					editor.putString("age", userInfo.getAge());
					editor.putString("birthday", userInfo.getBirthday());
					editor.putString("star", userInfo.getStar());
					editor.putString("fensi", userInfo.getLove_listen());
					// commit writes synchronously, so onResume and later pickers read the new
					// values.
					editor.commit();

					ImageLoader.getInstance().displayImage(
							userInfo.getAvatar(), iv_photo,ImageLoaderUtil.getDisplayImageOptions(0,160));
					tv_city.setText(userInfo.getArea());
					tv_age.setText(userInfo.getAge());
					tv_birthday.setText(userInfo.getBirthday());
					tv_star.setText(userInfo.getStar());
					tv_fensi.setText(userInfo.getLove_listen());

					// All five pickers are closed here because any of them may have sent the
					// request; dismissD skips ones never created or already hidden.
					dismissD(dialog);
					dismissD(dialog_age);
					dismissD(dialog_birth);
					dismissD(dialog_star);
					dismissD(dialog_fensi);

					// 资料填写完整时提交
					if (isComplete()) {
						// Runs after the labels above are updated, so the completeness check sees
						// the new values.
						Map<String, String> map = new HashMap<String, String>();
						map.put("u_id", id);
						map.put("i_id", "4");
						new NetWorkTask(UserInfoActivity.this,
								1707).execute(
								1707, map, 1);
					}

				} else {
					showToast("修改失败");
				}

			} catch (JSONException e) {
				showToast("网络错误!");
				e.printStackTrace();
			}
		} else {
			showToast("网络错误null!");
		}
	}

	/**
	 * Null-safe close for picker fields that may never have been assigned.
	 */
	private void dismissD(Dialog dial) {
		if (dial != null && dial.isShowing()) {
			dial.dismiss();
		}
	}

	/**
	 * Replaces the day wheel with 1 to the number of days in the chosen month and keeps the day in
	 * range. MONTH is zero-based, so month item 1 is February, and the fixed leap year 2012 gives
	 * it 29 days.
	 */
	void updateDays(WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 2012);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		NumericWheelAdapter adapter = new NumericWheelAdapter(this, 1, maxDays);
		adapter.setTextSize(19);
		adapter.setTextColor(getResources().getColor(R.color.grey_text));
		day.setViewAdapter(adapter);
		// Clamps the day: day item 30 (the 31st) moved to April gives min(30, 31) = 30, so item
		// 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Swaps in the city list for province index and always jumps back to its first entry, so
	 * callers that want another city must set it afterwards.
	 */
	private void updateCities(WheelView city, String[][] cities, int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(19);
		adapter.setTextColor(getResources().getColor(R.color.grey_text));
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Makes the dialog window as wide as the default display and pins it to the bottom of the
	 * screen; it is called after show(), once the window exists.
	 */
	private void setFullAndBottom(AlertDialog dialog) {
		WindowManager wManager = getWindowManager();
		Display display = wManager.getDefaultDisplay();
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth());
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * True only when all twelve checked labels have non-blank text (score is not checked) and a
	 * bitmap can be taken from the avatar view's drawing cache.
	 */
	private boolean isComplete() {
		boolean result = true;
		if ((tv_nickname.getText().toString().trim() != null && !""
				.equals(tv_nickname.getText().toString().trim()))
				&& (tv_sex.getText().toString().trim() != null && !""
						.equals(tv_sex.getText().toString().trim()))
				&& (tv_city.getText().toString().trim() != null && !""
						.equals(tv_city.getText().toString().trim()))
				&& (tv_car_number.getText().toString().trim() != null && !""
						.equals(tv_car_number.getText().toString().trim()))
				&& (tv_star.getText().toString().trim() != null && !""
						.equals(tv_star.getText().toString().trim()))
				&& (tv_fensi.getText().toString().trim() != null && !""
						.equals(tv_fensi.getText().toString().trim()))
				&& (tv_age.getText().toString().trim() != null && !""
						.equals(tv_age.getText().toString().trim()))
				&& (tv_hobby.getText().toString().trim() != null && !""
						.equals(tv_hobby.getText().toString().trim()))
				&& (tv_birthday.getText().toString().trim() != null && !""
						.equals(tv_birthday.getText().toString().trim()))
				&& (personal_education.getText().toString().trim() != null && !""
						.equals(personal_education.getText().toString().trim()))
				&& (personal_income.getText().toString().trim() != null && !""
						.equals(personal_income.getText().toString().trim()))
				&& (personal_duty.getText().toString().trim() != null && !""
						.equals(personal_duty.getText().toString()
								.trim()))) {

			// Drawing cache is turned on only for the copy and off again so the view does not keep
			// a cached bitmap.
			iv_photo.setDrawingCacheEnabled(true);
			Bitmap bit = Bitmap.createBitmap(iv_photo.getDrawingCache());
			iv_photo.setDrawingCacheEnabled(false);
			if (bit != null) {
				return result;
			}
		} else {
			return false;
		}
		return false;
	}
}
