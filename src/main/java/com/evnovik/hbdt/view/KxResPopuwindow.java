/*
 * Popup menu with support, share, response and delete entries that share the caller's click
 * listener. The delete entry, its icon and its divider show only when uid2 equals uid1. Releasing
 * a touch below the view with id menu dismisses the popup, and the dismiss event is relayed to the
 * caller's nested-interface listener. showAsPullUp places the popup above an anchor view.
 */
package com.evnovik.hbdt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnovik.hbdt.R;

public class KxResPopuwindow extends PopupWindow implements PopupWindow.OnDismissListener {

	private View mMenuView;
	private TextView support_tv,share_tv,response_tv,del_tv;
	private View del_line;
	private ImageView del_iv;
	
	/**
	 * uid2 must be non-null, because equals is called on it. If uid1 is null, the delete entries
	 * are hidden.
	 */
	public KxResPopuwindow(Activity context, View.OnClickListener itemsOnClick,OnDismissListener l,String uid1,String uid2){
		super(context);
		this.listener = l;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.kx_res_popu, null);
		support_tv = (TextView) mMenuView.findViewById(R.id.support_tv);
		share_tv = (TextView) mMenuView.findViewById(R.id.share_tv);
		response_tv = (TextView) mMenuView.findViewById(R.id.response_tv);
		del_tv = (TextView) mMenuView.findViewById(R.id.del_tv);
		del_iv = (ImageView) mMenuView.findViewById(R.id.del_iv);
		del_line = (View) mMenuView.findViewById(R.id.del_line);
		
		support_tv.setOnClickListener(itemsOnClick);
		share_tv.setOnClickListener(itemsOnClick);
		response_tv.setOnClickListener(itemsOnClick);
		del_tv.setOnClickListener(itemsOnClick);

		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		// ARGB colour with an alpha of 0xb0, giving a translucent black backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//点击窗体外部不关闭
		this.setOutsideTouchable(false);
		this.setOnDismissListener(this);
		
		//mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {			
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {				
				// getBottom and the touch y are both relative to mMenuView, so y greater than
				// height means the release was below the menu. Returning true consumes every
				// touch.
				int height = mMenuView.findViewById(R.id.menu).getBottom();
				float y=event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						dismiss();
					}
				}
				return true;
			}
		});
		// The owner check decides whether the delete entry, icon and divider show or are removed
		// from layout with GONE.
		if(uid2.equals(uid1)){
			del_iv.setVisibility(android.view.View.VISIBLE);
			del_tv.setVisibility(android.view.View.VISIBLE);
			del_line.setVisibility(android.view.View.VISIBLE);
		}
		else{
			del_iv.setVisibility(android.view.View.GONE);
			del_tv.setVisibility(android.view.View.GONE);
			del_line.setVisibility(android.view.View.GONE);
		}
	}
	/**
	 * Places the popup's top-left corner at the anchor's horizontal centre on screen plus xoff.
	 * Its y is the anchor's top minus the normal_height dimension plus yoff. Example: an anchor at
	 * (100, 800) with width 200, normal_height 150 px and zero offsets shows the popup at (200,
	 * 650).
	 */
	public void showAsPullUp(View anchor, int xoff, int yoff) {
		final int[] location = new int[2];
		final int[] anchorCenter = new int[2];
		anchor.getLocationOnScreen(location);
		anchorCenter[0] = location[0] + anchor.getWidth() / 2;
		anchorCenter[1] = location[1];
		super.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
				anchorCenter[0] + xoff,
				anchorCenter[1] - anchor.getContext().getResources()
						.getDimensionPixelSize(R.dimen.normal_height) + yoff);
	}
	
	@Override
	public void onDismiss() {
		// l may be null; in that case dismissal is silent.
		if (null != listener){
			listener.onDismiss();
		}
	}
	/**
	 * 关闭监听器接口
	 */
	OnDismissListener listener;
	/**
	 * Hides the inherited PopupWindow.OnDismissListener inside this class, so the constructor
	 * parameter uses this type.
	 */
	public interface OnDismissListener{
		void onDismiss();
	}
}
