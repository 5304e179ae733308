/*
 * Builds a popup menu with position, call and response entries and styles the position and call
 * entries by whether a value was given and whether it is marked hidden. All three entries share
 * the caller's click listener. The popup closes itself when a touch is released below the view
 * with id menu. It relays its own dismiss event to the caller's listener of the nested interface
 * type.
 */
package com.evnovik.hbdt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnovik.hbdt.R;

public class AddBMPopuwindow extends PopupWindow implements PopupWindow.OnDismissListener {

	private View mMenuView;
	private TextView position_tv,call_tv,response_tv;
	private ImageView weizhi_iv,tel_iv;
	
	/**
	 * Inflates the layout, styles the two entries, then wires the listeners and window settings. A
	 * hidden flag counts as visible only when it is exactly "0", which gives white text and the
	 * plain icon; any other value, including null, gives the wyb_position colour and the _h icon.
	 * A null or empty position or phone gets the _h look whatever its flag says.
	 */
	@SuppressLint("NewApi")
	public AddBMPopuwindow(Activity context, View.OnClickListener itemsOnClick,OnDismissListener l,String position,String position_hidden,String phone,String phone_hidden){
		super(context);
		// Stored first; it is read only in onDismiss.
		this.listener = l;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.add_bm_popuwindow, null);
		position_tv = (TextView) mMenuView.findViewById(R.id.position_tv);
		call_tv = (TextView) mMenuView.findViewById(R.id.call_tv);
		response_tv = (TextView) mMenuView.findViewById(R.id.response_tv);
		weizhi_iv = (ImageView) mMenuView.findViewById(R.id.weizhi_iv);
		tel_iv = (ImageView) mMenuView.findViewById(R.id.tel_iv);
		System.out.println("♪(^∇^*)"+position+position_hidden+phone+phone_hidden);
		// Example: position "x" with position_hidden "1" falls through to the inner else and looks
		// the same as an empty position.
		if(position==null||"".equals(position)){
			position_tv.setTextColor(context.getResources().getColor(R.color.wyb_position));
			weizhi_iv.setBackground(context.getResources().getDrawable(R.drawable.woyaobang_weizhi_h));

		}
		else{
			if("0".equals(position_hidden)){
				position_tv.setTextColor(context.getResources().getColor(R.color.white));
				weizhi_iv.setBackground(context.getResources().getDrawable(R.drawable.woyaobang_weizhi));
			}
			else{
				position_tv.setTextColor(context.getResources().getColor(R.color.wyb_position));
				weizhi_iv.setBackground(context.getResources().getDrawable(R.drawable.woyaobang_weizhi_h));
			}
		}
		if(phone==null||"".equals(phone)){
			call_tv.setTextColor(context.getResources().getColor(R.color.wyb_position));
			tel_iv.setBackground(context.getResources().getDrawable(R.drawable.woyaobang_tel_h));

		}
		else{
			if("0".equals(phone_hidden)){
				call_tv.setTextColor(context.getResources().getColor(R.color.white));
				tel_iv.setBackground(context.getResources().getDrawable(R.drawable.woyaobang_tel));
			}
			else{
				call_tv.setTextColor(context.getResources().getColor(R.color.wyb_position));
				tel_iv.setBackground(context.getResources().getDrawable(R.drawable.woyaobang_tel_h));
			}
		}
		//设置按钮监听
		position_tv.setOnClickListener(itemsOnClick);
		call_tv.setOnClickListener(itemsOnClick);
		// response_tv gets the same listener but no styling, so the caller's listener has to tell
		// the entries apart by the clicked view.
		response_tv.setOnClickListener(itemsOnClick);
		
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
		// The popup listens to its own platform dismiss event so that onDismiss can forward it to
		// the caller.
		this.setOnDismissListener(this);
		
		//mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {				
				// getBottom is relative to mMenuView, and so is the touch y. A release with y
				// greater than it is therefore below the menu. Returning true consumes every touch
				// on the root view.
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
	 * This member interface hides the inherited PopupWindow.OnDismissListener inside this class,
	 * so the constructor parameter l is of this type.
	 */
	public interface OnDismissListener{
		void onDismiss();
	}
}
