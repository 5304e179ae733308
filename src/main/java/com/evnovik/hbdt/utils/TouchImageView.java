/*
 * An ImageView that pans with one finger and zooms with two by editing its image Matrix.
 * setShowImageBitmap must be called first: it fits a large bitmap to the screen, centers it and
 * registers this view as its own touch listener. onTouch passes each event to the given
 * GestureDetector, then runs a small state machine in which mode 1 drags from the matrix saved at
 * touch-down and mode 2 scales about the two fingers' midpoint. After each event the view
 * recenters the image and limits the zoom.
 */
package com.evnovik.hbdt.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 触摸图片视图 实现图片单点移动，双指拉伸缩放效果
 */
public class TouchImageView extends ImageView implements View.OnTouchListener {
	private Matrix matrix;
	/**
	 * 触摸模式为0时为初始化状态
	 */
	private int mode = 0;
	/**
	 * 双指触摸范围小于10时不进行图片缩放图片
	 */
	private float dist = 1F;
	private Bitmap bitmap;
	/**
	 * Matrix at the start of the current gesture; each MOVE rebuilds from it, so changes do not
	 * pile up from event to event.
	 */
	private Matrix savedMatrix;
	private PointF mid, prev;
	/**
	 * 屏幕宽高
	 */
	private DisplayMetrics dm;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		savedMatrix = new Matrix();
		mid = new PointF();
		prev = new PointF();
		// The context must be an Activity, or the cast throws ClassCastException.
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

	}

	/**
	 * 设置要显示处理的图片
	 * 
	 * @param mBitmap
	 * @param gestureDetector
	 */
	public void setShowImageBitmap(Bitmap mBitmap, GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
		bitmap = mBitmap;
		this.setImageBitmap(bitmap);
		minZoom();
		changeTocenter();
		this.setImageMatrix(matrix);
		this.setOnTouchListener(this);
	}

	/**
	 * 若大于手机宽高,将大图显示变小.适应手机宽高
	 */
	private void minZoom() {
		// Both quotients are integer divisions, so the result is a whole number, and it is below 1
		// only when it is 0, meaning the bitmap is wider or taller than the screen; e.g. 1080 /
		// 2000 gives 0, and then a fixed 0.6 scale is used.
		float minScaleR = Math
				.min(dm.widthPixels / bitmap.getWidth(),
						dm.heightPixels / bitmap.getHeight());
		if (minScaleR < 1.0) {
			if (minScaleR == 0) {
				minScaleR = 0.6f;
			}
			matrix.postScale(minScaleR, minScaleR);
		}
	}

	protected void changeTocenter() {
		float dx = 0;
		float dy = 0;
		Matrix m = new Matrix();
		m.set(matrix);
		// Maps the bitmap bounds through the current matrix to find where the image now sits on
		// screen.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		m.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		// An image taller than the screen only has its gaps closed: a top below 0 with a bottom
		// above the screen bottom is moved down, and a top below the screen top is pulled up to 0.
		if (height >= dm.heightPixels) {
			if (rect.top <= 0) {
				if (rect.bottom < dm.heightPixels) {
					dy = this.getHeight() - rect.bottom;
				}
			} else {
				dy = -rect.top;
			}
		} else {
			// A shorter image is centered within the top seven-eighths of the screen, e.g.
			// heightPixels 1600 and height 800 give (1600 - 200 - 800) / 2 = 300 as the target
			// top.
			dy = (dm.heightPixels - dm.heightPixels / 8 - height) / 2.0f
					- rect.top;
		}
		if (width >= dm.widthPixels) {
			if (rect.left <= 0) {
				if (rect.right < dm.widthPixels) {
					dx = dm.widthPixels - rect.right;
				}
			} else {
				dx = -rect.left;
			}
		} else {
			// A narrower image is centered horizontally, e.g. (1080 - 540) / 2 = 270 as the target
			// left.
			dx = (dm.widthPixels - width) / 2.0f - rect.left;
		}
		matrix.postTranslate(dx, dy);
	}

	/**
	 * 计算两个触摸点的中点
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 计算俩点间距
	 * 
	 * @param event
	 * @return
	 */
	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (bitmap != null) {
			// 处理双击或触摸事件
			gestureDetector.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				prev.set(event.getX(), event.getY());
				mode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				dist = spacing(event);
				// Zoom starts only when the fingers are more than 10 px apart, which keeps the
				// later division by dist away from tiny spacings.
				if (dist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = 2;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					matrix.set(savedMatrix);
					// The offset is measured from the touch-down point and added to the saved
					// matrix, not to the previous move.
					matrix.postTranslate(event.getX() - prev.x, event.getY()
							- prev.y);
				} else if (mode == 2) {
					float newDist = spacing(event);
					if (newDist >= 10f) {
						matrix.set(savedMatrix);
						float tScale = newDist / dist;
						matrix.postScale(tScale, tScale, mid.x, mid.y);
					}
				}
				break;
			}
			// The new matrix is shown first, and then it is recentered and its scale limited for
			// what follows.
			setImageMatrix(matrix);
			changeTocenter();
			CheckScale();
		}
		return true;
	}

	protected void CheckScale() {

		float[] values = new float[9];
		matrix.getValues(values);
		if (mode == 2) {
			// While zooming, a scale below 0.1 resets the matrix to a bare 0.1 scale, which drops
			// any translation, and a scale above 9 goes back to the matrix saved when the zoom
			// began.
			if (values[Matrix.MSCALE_X] < 0.1f) {
				matrix.setScale(0.1f, 0.1f);
			}
			if (values[Matrix.MSCALE_X] > 9f) {
				matrix.set(savedMatrix);
			}
		}
	}
}
