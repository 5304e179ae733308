/*
 * Sets the title-bar text of a screen from the number its activity returns from getId, and wires
 * up the title bar's finish button. Callers first pass a push flag through getTitleManager, which
 * saves it in a static field. init then chooses the title and gives the button its own listener
 * object that copies the flag at that moment. A later getTitleManager call does not change a
 * listener already attached. On click, that listener finishes its screen. For "push1" it first
 * starts MainFragmentActivity in a new task; for any other value it plays a slide-right animation.
 */
package com.evnovik.hbdt.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovik.hbdt.BaseActivity;
import com.evnovik.hbdt.BaseActivityCanBack;
import com.evnovik.hbdt.R;
import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.utils.ActivityTools;

/**
 * A single shared instance fills the title bar; the context and push flag are static, so each
 * getTitleManager call overwrites them. init copies the push flag into a back listener for that screen.
 */
public class TitleManager implements View.OnClickListener {
	/**
	 * init stores the screen into this shared object, but clicks are handled by the separate
	 * objects forScreen makes, so this object's push field is never set.
	 */
	private static TitleManager titleManager = new TitleManager();
	private static Context mContext;
	/**
	 * Holds the flag from the latest getTitleManager call; it is read only when forScreen builds a
	 * listener.
	 */
	private static String mpush;
	private Activity activity;
	/**
	 * Set only on listener objects from forScreen; onClick reads it to pick between the two ways
	 * of leaving the screen.
	 */
	private String push;

	/**
	 * Builds a new listener for each init call. Because it copies mpush at call time, the push
	 * given to getTitleManager just before init is the one that screen keeps.
	 */
	private static TitleManager forScreen(Activity screen) {
		TitleManager listener = new TitleManager();
		listener.activity = screen;
		listener.push = mpush;
		return listener;
	}

	/**
	 * Private, so the only instances are the shared one and the listeners built by forScreen.
	 */
	private TitleManager() {

	}

	/**
	 * Must be called before init, because init reads mpush and a null push would throw when the
	 * back button is pressed.
	 */
	public static TitleManager getTitleManager(Context context, String push) {
		mContext = context;
		mpush = push;
		return titleManager;
	}

	/**
	 * Needs both tv_titlebar and ib_finish in the activity's layout; if either is missing,
	 * findViewById returns null and the call on it throws. For example, getId 8906 sets "我的收藏". An
	 * id with no case leaves the layout's own title text unchanged.
	 */
	public void init(BaseActivity baseActivity) {
		this.activity = baseActivity;
		TextView tv_titlebar = (TextView) baseActivity
				.findViewById(R.id.tv_titlebar);
		switch (baseActivity.getId()) {
		case 1:// 用户登录
			tv_titlebar.setText(R.string.userlogin);
			break;
		// Ids 2, 3 and 4 all show the registration string, and 5 and 6 both show find_password.
		case 2:// 用户注册
			tv_titlebar.setText(R.string.userregist);
			break;
		case 3:// 用户注册
			tv_titlebar.setText(R.string.userregist);
			break;
		case 4:// 用户注册
			tv_titlebar.setText(R.string.userregist);
			break;
		case 5:// 忘记密码
			tv_titlebar.setText(R.string.find_password);
			break;
		case 6:// 忘记密码
			tv_titlebar.setText(R.string.find_password);
			break;
		case 11:
			tv_titlebar.setText("求帮助");
			break;
		case 22:
			tv_titlebar.setText(R.string.mingzuiinfo);
			break;
		case 1111:
			tv_titlebar.setText("评论");
			break;
		case 2111:
			tv_titlebar.setText("详情");
			break;
		case 2112:
			tv_titlebar.setText("报名");
			break;
		case 8901:
			tv_titlebar.setText(R.string.mine);
			break;
		case 8902:
			tv_titlebar.setText(R.string.userinfo);
			break;
		case 8903:
			tv_titlebar.setText(R.string.dongting);
			break;
		case 8904:
			tv_titlebar.setText(R.string.article_content);
			break;
		case 8905:
			tv_titlebar.setText("我的消息");
			break;
		case 8906:
			tv_titlebar.setText("我的收藏");
			break;
		case 8907:
			tv_titlebar.setText("我的活动");
			break;
		case 8908:
			tv_titlebar.setText("我的帮忙");
			break;
		case 8909:
			tv_titlebar.setText("我的下载");
			break;
		case 8910:
			tv_titlebar.setText("个性设置");
			break;
		case 8911:
			tv_titlebar.setText("意见反馈");
			break;
		case 8912:
			tv_titlebar.setText("音乐广播");
			break;
		case 8913:
			tv_titlebar.setText("挪车服务");
			break;
		case 8914:
			tv_titlebar.setText("京津冀限行");
			break;
		case 8915:
			tv_titlebar.setText("修改昵称");
			break;
		case 8916:
			tv_titlebar.setText("修改性别");
			break;
		case 8917:
			tv_titlebar.setText("兴趣爱好");
			break;
		case 8918:
			tv_titlebar.setText("全部评论");
			break;
		case 8919:
			tv_titlebar.setText("修改车牌号");
			break;
		case 8920:
			tv_titlebar.setText("离线地图");
			break;
		case 8921:
			tv_titlebar.setText("消息提醒");
			break;
		case 8922:
			tv_titlebar.setText("默认界面");
			break;
		case 8923:
			tv_titlebar.setText("地铁信息");
			break;
		case 8924:
			tv_titlebar.setText("历史活动");
			break;
		case 89190:
			tv_titlebar.setText("修改教育水平");
			break;
		case 89191:
			tv_titlebar.setText("修改收入水平");
			break;
		case 89192:
			tv_titlebar.setText("修改个人职业");
			break;
		case 10000:// 用户协议
			tv_titlebar.setText("用户协议");
			break;
		case 10001:// 消息详情
			tv_titlebar.setText("消息详情");
			break;
		case 10002:// 候选人详情
			tv_titlebar.setText("候选人详情");
			break;
		case 10010:// 获奖通知
			tv_titlebar.setText("获奖通知");
			break;
		case 10020:// 系统消息
			tv_titlebar.setText("系统消息");
			break;
		// Id 10030 clears the title to an empty string, unlike an unlisted id, which keeps the
		// text already in the layout.
		case 10030:
			tv_titlebar.setText("");
			break;
		case 1021354:
			tv_titlebar.setText("专题");
			break;
		}

		// Each screen gets its own back listener holding that screen and its push flag, so a
		// click finishes the screen whose button was pressed.
		ImageButton ib_finish = (ImageButton) baseActivity
				.findViewById(R.id.ib_finish);
		ib_finish.setOnClickListener(forScreen(baseActivity));
	}
	
	/**
	 * Uses the same id-to-title table as the BaseActivity overload, so a title change has to be
	 * made in both switches to keep them in step.
	 */
	public void init(BaseActivityCanBack baseActivity) {
		this.activity = baseActivity;
		TextView tv_titlebar = (TextView) baseActivity
				.findViewById(R.id.tv_titlebar);
		switch (baseActivity.getId()) {
		case 1:// 用户登录
			tv_titlebar.setText(R.string.userlogin);
			break;
		case 2:// 用户注册
			tv_titlebar.setText(R.string.userregist);
			break;
		case 3:// 用户注册
			tv_titlebar.setText(R.string.userregist);
			break;
		case 4:// 用户注册
			tv_titlebar.setText(R.string.userregist);
			break;
		case 5:// 忘记密码
			tv_titlebar.setText(R.string.find_password);
			break;
		case 6:// 忘记密码
			tv_titlebar.setText(R.string.find_password);
			break;
		case 11:
			tv_titlebar.setText("求帮助");
			break;
		case 22:
			tv_titlebar.setText(R.string.mingzuiinfo);
			break;
		case 1111:
			tv_titlebar.setText("评论");
			break;
		case 2111:
			tv_titlebar.setText("详情");
			break;
		case 2112:
			tv_titlebar.setText("报名");
			break;
		case 8901:
			tv_titlebar.setText(R.string.mine);
			break;
		case 8902:
			tv_titlebar.setText(R.string.userinfo);
			break;
		case 8903:
			tv_titlebar.setText(R.string.dongting);
			break;
		case 8904:
			tv_titlebar.setText(R.string.article_content);
			break;
		case 8905:
			tv_titlebar.setText("我的消息");
			break;
		case 8906:
			tv_titlebar.setText("我的收藏");
			break;
		case 8907:
			tv_titlebar.setText("我的活动");
			break;
		case 8908:
			tv_titlebar.setText("我的帮忙");
			break;
		case 8909:
			tv_titlebar.setText("我的下载");
			break;
		case 8910:
			tv_titlebar.setText("个性设置");
			break;
		case 8911:
			tv_titlebar.setText("意见反馈");
			break;
		case 8912:
			tv_titlebar.setText("音乐广播");
			break;
		case 8913:
			tv_titlebar.setText("挪车服务");
			break;
		case 8914:
			tv_titlebar.setText("京津冀限行");
			break;
		case 8915:
			tv_titlebar.setText("修改昵称");
			break;
		case 8916:
			tv_titlebar.setText("修改性别");
			break;
		case 8917:
			tv_titlebar.setText("兴趣爱好");
			break;
		case 8918:
			tv_titlebar.setText("全部评论");
			break;
		case 8919:
			tv_titlebar.setText("修改车牌号");
			break;
		case 8920:
			tv_titlebar.setText("离线地图");
			break;
		case 8921:
			tv_titlebar.setText("消息提醒");
			break;
		case 8922:
			tv_titlebar.setText("默认界面");
			break;
		case 8923:
			tv_titlebar.setText("地铁信息");
			break;
		case 8924:
			tv_titlebar.setText("历史活动");
			break;
		case 89190:
			tv_titlebar.setText("修改教育水平");
			break;
		case 89191:
			tv_titlebar.setText("修改收入水平");
			break;
		case 89192:
			tv_titlebar.setText("修改个人职业");
			break;
		case 10000:// 用户协议
			tv_titlebar.setText("用户协议");
			break;
		case 10001:// 消息详情
			tv_titlebar.setText("消息详情");
			break;
		case 10002://候选人详情
			tv_titlebar.setText("候选人详情");
			break;
		case 10010:// 获奖通知
			tv_titlebar.setText("获奖通知");
			break;
		case 10020:// 系统消息
			tv_titlebar.setText("系统消息");
			break;
		case 10030:
			tv_titlebar.setText("");
			break;
		case 1021354:
			tv_titlebar.setText("专题");
			break;
		}

		ImageButton ib_finish = (ImageButton) baseActivity
				.findViewById(R.id.ib_finish);
		// As in the other overload, the listener is made for this screen and this moment's push
		// flag.
		ib_finish.setOnClickListener(forScreen(baseActivity));
	}
	
	@Override
	public void onClick(View v) {
		// Only the finish button is handled; clicks from other views do nothing.
		switch (v.getId()) {
		case R.id.ib_finish:
			// "push1" means the screen was reached from a push, so the main screen is started in a
			// new task before finishing, and back does not leave the app. Putting the literal
			// first would avoid the exception when push is null.
			if (push.equals("push1")) {
				ActivityTools.goNextActivityInNewTask(activity,
						MainFragmentActivity.class);
				activity.finish();
			} else {
				activity.finish();
				// overridePendingTransition comes right after finish so that the slide animation
				// is used for this screen as it closes.
				activity.overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
			break;
		}
	}
}
