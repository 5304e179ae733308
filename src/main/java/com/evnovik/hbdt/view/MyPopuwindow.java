/*
 * Full-screen popup menu with three clickable entries over a translucent dark background, closed
 * by a tap below its menu area. Clicks on the entries go to the caller's click listener. Any
 * dismissal reaches the caller's own dismiss callback through onDismiss.
 */
package com.evnovik.hbdt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evnovik.hbdt.R;

public class MyPopuwindow extends PopupWindow implements PopupWindow.OnDismissListener {

	private RelativeLayout publish, sousuo, mine;
	/**
	 * 声明接口
	 */
	public interface OnDismissListener {
		void onDismiss();
	}
	
	MyPopuwindow.OnDismissListener listener ;
	// 获取布局文件
	private View mMenuView;

	public MyPopuwindow(Activity context, View.OnClickListener itemsOnClick, MyPopuwindow.OnDismissListener listener) {
		super(context);
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.bm_head_slider_view, null);
		publish = (RelativeLayout) mMenuView.findViewById(R.id.publish);
		sousuo = (RelativeLayout) mMenuView.findViewById(R.id.sousuo);
		mine = (RelativeLayout) mMenuView.findViewById(R.id.mine_1);

		// 设置按钮监听
		publish.setOnClickListener(itemsOnClick);
		sousuo.setOnClickListener(itemsOnClick);
		mine.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽和高
		this.setWidth(-1);
		// -1 is LayoutParams.MATCH_PARENT, so the popup spans the whole window in both directions.
		this.setHeight(-1);

		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setOutsideTouchable(false);
		// The popup registers itself as the platform dismiss listener, so its onDismiss forwards
		// every dismissal to the caller's listener.
		setOnDismissListener(this);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// Bottom edge of the menu block, compared with the touch y. For example, with a
				// bottom of 300, a release at y 450 dismisses and one at 200 does not.
				int height = mMenuView.findViewById(R.id.menu).getBottom();
			
				float y = event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				// Returning true claims the gesture from ACTION_DOWN on, so the later ACTION_UP
				// reaches this listener.
				return true;
			}
		});

	}

	@Override
	public void onDismiss() {
	   // A null listener means dismissals are not passed on.
	   if (listener!=null) {
		   listener.onDismiss();
	}
		
	}
}
