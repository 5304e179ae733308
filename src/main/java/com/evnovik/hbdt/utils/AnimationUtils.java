package com.evnovik.hbdt.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationUtils {

	/**
	 * 功能描述：旋转动画
	 * @param fromDegree 起始角度
	 * @param toDegree 终止角度
	 * @param duration 时长
	 * @return RotateAnimation对象
	 */
	public static Animation getRotateAnimation(float fromDegree,
			float toDegree, int duration) {
		// Pivot 0.5f relative to self turns the view about its own centre.
		RotateAnimation rotate = new RotateAnimation(fromDegree, toDegree,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(duration);
		// Keeps the end angle after the animation finishes instead of snapping back.
		rotate.setFillAfter(true);
		return rotate;
	}
}
