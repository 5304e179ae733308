/*
 * Shows a small focusable popup with three text-size buttons and reports clicks and dismissal to
 * the caller. The constructor inflates the layout and gives all three buttons the same click
 * listener, so the caller tells them apart by view id. A touch released below the menu block
 * closes the popup. showAsPullUp places the popup relative to an anchor view, and onDismiss
 * forwards the close to the caller's listener.
 */
package com.evnovik.hbdt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evnovik.hbdt.R;

/**
 * 字体大小选择弹出框
 * 
 */

public class TextSizePopuwindow extends PopupWindow implements PopupWindow.OnDismissListener{
	
	private Button xiao,zhong,da;
	private View mMenuView;
	private View v;
	/**
	 * Caller's callback, of the nested interface declared at the end of this class; it may be
	 * null.
	 */
	OnDismissListener listener;
	
	public TextSizePopuwindow(Activity context, View.OnClickListener itemsOnClick,OnDismissListener listener, View v) {
		super(context);
		this.v = v;
		this.listener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.textsize, null);
		
			//获取按钮
		xiao = (Button) mMenuView.findViewById(R.id.xiao);
		zhong = (Button) mMenuView.findViewById(R.id.zhong);
		da = (Button) mMenuView.findViewById(R.id.da);
			//设置按钮监听
			xiao.setOnClickListener(itemsOnClick);
			zhong.setOnClickListener(itemsOnClick);
			da.setOnClickListener(itemsOnClick);
		
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体可获取焦点
		this.setFocusable(true);
		//设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.color_white));
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(false);
		// The window reports its own dismissal to onDismiss in this class, which relays it to
		// listener.
		this.setOnDismissListener(this);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// Bottom edge of the menu block in the content view's coordinates; a release below
				// it counts as a touch outside the menu.
				int height = mMenuView.findViewById(R.id.menu).getBottom();
				float y = event.getY();
				int action = event.getAction();
				//如果触屏位置没点击到popupwindow并且是点up,销毁弹出窗口
				if (action==MotionEvent.ACTION_UP  && y > height ){
					//销毁弹出框
					dismiss();
				}
				// Returning false leaves the event unconsumed, so the buttons still receive their
				// clicks.
				return false;
			}
		});

	}
	
	/**
	 * 
	 * @param v 显示后的位置参照物
	 * @param xOff x轴  正右负左
	 * @param yOff y轴  正下负上
	 */
	public void showAsPullUp(final View v,int xOff,int yOff){
		int[] location = new int[2];
		int[] xy = new int[2];
		v.getLocationOnScreen(location);
		// x is the anchor's horizontal center and y is its top edge on screen; an anchor at x 100
		// with width 200 gives x = 200 + xOff.
		xy[0] = location[0] + v.getWidth()/2 ;
		xy[1] = location[1] ;
	    super.showAtLocation(v,Gravity.TOP, xy[0]+xOff, xy[1]+yOff);
	}

	public void onDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
	
	public interface OnDismissListener {
		public void onDismiss();
	}

}
