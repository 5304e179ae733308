/*
 * A badge view that draws a filled circle with centred text and can be dragged away. On touch down
 * it finds the hosting Activity, adds a full-window DropCover to the decor view, hands it the
 * badge's centre, radius, colour and text, and hides itself. Move events are passed on in the
 * cover's coordinates. On up or cancel the cover is removed, and the badge either goes GONE and
 * notifies the listener or becomes visible again. cover and coverOnScreen hold the drag state and
 * are valid only between down and up.
 */
package com.evnovik.hbdt.waterdroplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A red round badge with a count (unread replies). It can be dragged off with a finger: let go
 * far enough from its place and it disappears and its OnDragCompeteListener is told; let go
 * nearer and it springs back.
 */
public class WaterDrop extends View {

	private static final int COLOR = 0xFFF44336;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	private DropCover.OnDragCompeteListener listener;
	private DropCover cover;
	/**
	 * Screen position of the decor view, taken at drag start. It is subtracted from raw touch
	 * coordinates to get cover coordinates.
	 */
	private final int[] coverOnScreen = new int[2];

	public WaterDrop(Context context) {
		super(context);
		init(context);
	}

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WaterDrop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		circlePaint.setColor(COLOR);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				context.getResources().getDisplayMetrics()));
	}

	/** Shows text (the count) in the badge. */
	public void setText(String text) {
		// requestLayout is needed because onMeasure sizes the badge from the text width.
		this.text = text == null ? "" : text;
		requestLayout();
		invalidate();
	}

	public void setOnDragCompeteListener(DropCover.OnDragCompeteListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The square side is the text width plus 10 dp, never below 18 dp. At density 2 with 30 px
		// of text: max(36, 30 + 20) = 50 px.
		int size = (int) Math.max(18 * density, textPaint.measureText(text) + 10 * density);
		// resolveSize lets an exact or at-most spec from the parent override the wanted size.
		// Width and height can then differ, and radius() uses the smaller one.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, circlePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f,
				textPaint);
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Without an Activity no cover can be placed. The touch is declined, so the rest of
			// this gesture is not delivered here.
			if (!startDrag()) {
				return false;
			}
			// Keeps scrolling parents from taking the gesture over while the badge is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (cover != null) {
				// Raw coordinates are screen-based. Subtracting the decor view's screen offset
				// puts the finger in cover coordinates.
				cover.moveTo(event.getRawX() - coverOnScreen[0], event.getRawY() - coverOnScreen[1]);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (cover != null) {
				// The release point is applied first, so isFarEnough judges where the finger
				// lifted, not the last move.
				cover.moveTo(event.getRawX() - coverOnScreen[0], event.getRawY() - coverOnScreen[1]);
				// A cancel never counts as dragging the badge away, whatever the distance.
				boolean away = event.getAction() == MotionEvent.ACTION_UP && cover.isFarEnough();
				// The cover is removed before the visibility change, so the badge is never shown
				// twice.
				endDrag();
				if (away) {
					// GONE gives up the badge's space in the layout. A later setText does not make
					// the badge visible again.
					setVisibility(View.GONE);
					if (listener != null) {
						listener.onDrag();
					}
				} else {
					setVisibility(View.VISIBLE);
				}
			}
			// Hands interception back to the parents. This runs even when cover is null.
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		default:
			return true;
		}
	}

	/** Puts a DropCover over the window and draws this badge on it instead of here. */
	private boolean startDrag() {
		Activity activity = activity(getContext());
		if (activity == null) {
			return false;
		}
		// Adding the cover to the decor view places it over the whole window, above the content.
		ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		cover = new DropCover(getContext());
		root.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.getLocationOnScreen(coverOnScreen);
		int[] me = new int[2];
		getLocationOnScreen(me);
		// The badge's centre, turned from screen into cover coordinates, becomes the band's
		// anchor. Radius, colour and text size are copied so the drawn drop matches this view.
		cover.start(me[0] - coverOnScreen[0] + getWidth() / 2f, me[1] - coverOnScreen[1] + getHeight() / 2f,
				radius(), COLOR, text, textPaint.getTextSize());
		// INVISIBLE, not GONE, leaves the layout unchanged while the cover draws the badge.
		setVisibility(View.INVISIBLE);
		return true;
	}

	private void endDrag() {
		// The cover is only removed if it is still attached to a ViewGroup.
		if (cover != null && cover.getParent() instanceof ViewGroup) {
			((ViewGroup) cover.getParent()).removeView(cover);
		}
		// With cover cleared, later events of the same gesture do nothing in the move and up
		// branches.
		cover = null;
	}

	private static Activity activity(Context context) {
		// Unwraps ContextWrapper layers until one is an Activity. A base context that is not a
		// wrapper ends the loop, and the method returns null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
