/*
 * Shows one image file, whose path arrives in the launching intent, and lets the user go back or
 * share it. The intent also carries a serialized ZBBean, and its id, title, image and description
 * become the share link, title, thumbnail and text. Pressing share opens the Umeng share board for
 * five platforms and then fills the mShare fields. When a platform is tapped, the board listener
 * passes those fields and shareListener to UmengShareUtil.shareWithUrl. shareListener then reports
 * the outcome with a toast or a log entry.
 */
package com.evnovik.hbdt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.bean.ZBBean;
import com.evnovik.hbdt.net.INetWorkCallBack;
import com.evnovik.hbdt.umeng.share.UmengShareUtil;
import com.melbetor.jwzt.xiangce.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ScreenPictureActivity extends Activity implements INetWorkCallBack,OnClickListener {

	private SharedPreferences sp;
	private String path;
	private ZBBean mZbBean;
	private ImageView img_show;
	private ImageButton fanhui,share;

	// 分享 参数
	private String mShareTitle;
	private String mShareTargetUrl;
	private String mShareImageUrl;
	private String mShareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenpicture);
		sp = getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		// mZbBean is read once here, and setShareContent later takes every share field from it.
		mZbBean = (ZBBean) getIntent().getSerializableExtra("zbbean");
		path = getIntent().getStringExtra("filepath");
		fanhui = (ImageButton) findViewById(R.id.fanhui);
		share = (ImageButton) findViewById(R.id.share);
		img_show = (ImageView) findViewById(R.id.img_show);
		fanhui.setOnClickListener(this);
		share.setOnClickListener(this);
		// The shared loader instance is given the file path and the target view; the image shown
		// is the file from the intent, not the bean's image.
		ImageLoader.getInstance(this).display(path, img_show, 1280, 1920);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {

	}
	
	/*
	 * 分享到友盟
	 */
	private void shareAritcle(String filepath) {
		// The board opens before the fields are filled. Both steps run inside the same click
		// handler, so the fields are set before any tap on the board can be delivered.
		setSharePlatform();
		setShareContent(filepath);
	}

	private void setSharePlatform() {
		new ShareAction(this)
				.withText("hello")
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
				.setCallback(shareListener)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	private void setShareContent(String filepath) {
		// The link is a fixed page address with the item id appended as the a_id query value.
		mShareTargetUrl = "http://app.broadcast.example/web/index.php?r=m/newslive_quan&a_id="
				+ mZbBean.getId();// 文章的URL地址
		mShareTitle = mZbBean.getTitle();
		// A null or empty title is turned into the empty string, so the check below can use a
		// plain equals.
		if (StringUtils.isEmpty(mShareTitle)) {
			mShareTitle = "";
		}
		mShareImageUrl = mZbBean.getImage();
		mShareContent = mZbBean.des;
		String appURL = "http://t.cn/Rv1OOaT";
		// Only a missing title is replaced, with a fixed promotional sentence followed by the
		// short app link; a real title is kept as it is.
		if ("".equals(mShareTitle)) {
			mShareTitle += "我正在使用示例应用" + appURL;
		}
		// A description longer than 30 characters is cut to its first 30 and gets an ellipsis, so
		// a 45-character text becomes 33 characters; texts of 30 or fewer stay unchanged.
		if (mShareContent.length() > 30) {
			mShareContent = mShareContent.substring(0, 30) + "...";
		}
	}

	/**
	 * The share board and every shareWithUrl call use this listener, so all results end up here.
	 * Success shows a long toast, while start, error and cancel only log under the umeng_tool tag.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * 分享启动时的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			com.umeng.socialize.utils.Log.v("umeng_tool", platform.toString());
		}

		/**
		 * 分享成功的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ScreenPictureActivity.this, "分享成功", Toast.LENGTH_LONG)
					.show();
		}

		/**
		 * 分享失败时的回调
		 * 
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			com.umeng.socialize.utils.Log.v("umeng_tool", platform.toString() + "   "
					+ t.toString());
		}

		/**
		 * 分享取消的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			com.umeng.socialize.utils.Log.v("umeng_tool", platform.toString());
		}
	};

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

			// Each of the five platforms offered by setDisplayList sends the same link, thumbnail,
			// title and text and differs only in the target platform; any other platform value
			// does nothing.
			if (share_media == SHARE_MEDIA.WEIXIN) {
				UmengShareUtil.shareWithUrl(ScreenPictureActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN, shareListener);
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				UmengShareUtil.shareWithUrl(ScreenPictureActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.WEIXIN_CIRCLE,
						shareListener);
			} else if (share_media == SHARE_MEDIA.SINA) {
				UmengShareUtil.shareWithUrl(ScreenPictureActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.SINA, shareListener);
			} else if (share_media == SHARE_MEDIA.QQ) {
				UmengShareUtil.shareWithUrl(ScreenPictureActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QQ, shareListener);
			} else if (share_media == SHARE_MEDIA.QZONE) {
				UmengShareUtil.shareWithUrl(ScreenPictureActivity.this,
						mShareTargetUrl, mShareImageUrl, mShareTitle,
						mShareContent, SHARE_MEDIA.QZONE, shareListener);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The back button closes the screen, and the share button starts the share flow.
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.share:
			shareAritcle(path);
			break;
		}
	}
}
