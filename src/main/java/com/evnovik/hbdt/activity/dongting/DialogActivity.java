/*
 * Runs a full-window comment dialog that opens the soft keyboard, optionally attaches a photo, and
 * posts the comment. Pressing OK with non-blank text posts listen_id, user_id, comment and title,
 * plus an MD5 signature unless the manifest meta-data "app_md5" equals "feiEncrypt", plus the
 * image file if it exists. On status "1001" it shows a toast, hides the keyboard, sends request
 * 1707 and finishes. A touch that goes down outside layout_all hides the keyboard and closes the
 * dialog.
 */
package com.evnovik.hbdt.activity.dongting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.net.NetWorkTask;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.AppUtils;
import com.evnovik.hbdt.utils.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论dialog
 */
public class DialogActivity extends BaseActivity implements INetWorkCallBack {
	private EditText et_content;
	private FinalHttp fh;

	private InputMethodManager inputManager;// 软键盘管理类
	private String listen_id;
	private String user_id;
	private String title;
	private LinearLayout layout_all;
	private ImageView iv_image;
	private String img_name;
	private File img_file;

	/**
	 * Read from the manifest meta-data "app_md5". If that lookup fails it keeps its previous
	 * value, initially null, and since "feiEncrypt".equals(null) is false, the comment is then
	 * signed.
	 */
	private static String msg;
	private static ApplicationInfo appInfo;
	private static final String ImageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_dongting_pinglun);
		try {
			appInfo = this.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			msg = appInfo.metaData.getString("app_md5");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout_all = (LinearLayout) findViewById(R.id.layout_all);

		// The file name comes from the current time in milliseconds. The same img_name is passed
		// to showResult, and the exists() check at submit decides whether the image is attached.
		img_name = System.currentTimeMillis() + ".jpg";
		img_file = new File(AppUtils.getMyCacheDir("") + img_name);
		fh = new FinalHttp();
		iv_image = (ImageView) findViewById(R.id.iv_image);
		ImageView iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.this.showPhotoDialog(DialogActivity.this);
			}
		});
		// 初始化数据
		Intent intent = this.getIntent();
		listen_id = intent.getStringExtra("listen_id");
		user_id = intent.getStringExtra("user_id");
		title = intent.getStringExtra("title");
		ImageButton ib_ok = (ImageButton) findViewById(R.id.ib_ok);
		ImageButton ib_close = (ImageButton) findViewById(R.id.ib_close);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setFocusable(true);
		et_content.setFocusableInTouchMode(true);
		et_content.requestFocus();
		// 显示软键盘
		inputManager = (InputMethodManager) et_content.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Shows the keyboard 100 ms after creation from a Timer thread, rather than inline in
		// onCreate.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				inputManager.showSoftInput(et_content, 0);
			}
		}, 100);

		ib_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = et_content.getText().toString();
				// Whitespace-only text sends nothing and keeps the dialog open.
				if (str.trim().length() > 0) {
					// A TreeMap sorts its keys, so MD5fh receives the fields in the order comment,
					// listen_id, title, user_id. The image is not part of the signature.
					TreeMap<String, String> map = new TreeMap<String, String>();
					final AjaxParams params = new AjaxParams();

					params.put("listen_id", listen_id);
					params.put("user_id", user_id);
					params.put("comment", str);
					params.put("title", title);
					if (!"feiEncrypt".equals(msg)) {
						map.put("listen_id", listen_id);
						map.put("user_id", user_id);
						map.put("comment", str);
						map.put("title", title);
						params.put("hbdtmd5", MD5.MD5fh(map));
						map.clear();
					}

					if (img_file != null && img_file.exists()) {
						try {
							params.put("img", img_file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					// The reply goes to the AjaxCallBack below, not to onNetWorkResponse.
					fh.post(UrlStrings.getUrl(1107), params,
							new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									String str = t.toString();
									try {
										JSONObject json = new JSONObject(str);
										String status = json
												.getString("status");
										if (status.equals("1001")) {
											DialogActivity.this
													.showToast("评论成功");
											// 隐藏软键盘
											if (getCurrentFocus() != null) {
												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(
														getCurrentFocus()
																.getWindowToken(),
														InputMethodManager.HIDE_NOT_ALWAYS);
											}
											
											 // After a successful comment a second request, 1707,
											 // is sent with u_id and the fixed i_id "7"; its reply
											 // is handled in onNetWorkResponse.
											 Map<String, String> map=new HashMap<String, String>();
											map.put("u_id", user_id);
												map.put("i_id", "7");
												new NetWorkTask(
												DialogActivity.this,1707).execute(
														1707, map, 1);

											DialogActivity.this.finish();
										} else {
											DialogActivity.this
													.showToast("评论失败!");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									DialogActivity.this
											.showToast("网络错误,请检查你的网络!");
								}
							});

				}
			}
		});

		ib_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				DialogActivity.this.finish();
			}
		});

	}

	@Override
	public void onNetWorkResponse(int requestCode, Object result) {
		if (result != null) {
			switch (requestCode) {
			// This branch expects the result to be a ResultStatus object rather than a JSON
			// string.
			case 1107:
				ResultStatus status1 = (ResultStatus) result;
				if (status1.getStatus().equals("1001")) {
					showToast("评论成功!");
					DialogActivity.this.finish();
				} else {
					showToast("评论失败!");
				}
				break;
			case 1707:
				String re1=result.toString();
				// The check succeeds if "1001" appears anywhere in the response text.
				if(re1.contains("1001"))
				showToast("恭喜您：获得1铜币");
				
			default:
				break;
			}
		} else {
			// Any null result, whatever the request code, shows the network error toast.
			showToast("网络错误!");
		}
	}

	@Override
	public int getId() {
		return 0;
	}

	/** 返回选择拍照/相册关闭照片保存、压缩、解析图片并显示 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the same img_name used to build img_file, along with iv_image for display.
		showResult(requestCode, resultCode, data, 4, 4, this.iv_image, 0,
				img_name);
	}

    // 如果点击的是菜单意外的区域，隐藏输入法键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is checked; a touch outside the layout hides the keyboard and
                // finishes, and the event is still passed to the superclass.
                if (isShouldHideInput(layout_all, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(layout_all.getWindowToken(), 0);
                    }
                    DialogActivity.this.finish();
                }
                return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a LinearLayout is tested; any other view, or null, returns false, so the dialog
        // stays open.
        if (v != null && (v instanceof LinearLayout)) {
            float left = v.getLeft();
            float right = v.getRight();
            float bottom = v.getBottom();
            float top = v.getTop();

            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // with top 300 and bottom 900, a touch at y=200 returns true and closes the dialog.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
