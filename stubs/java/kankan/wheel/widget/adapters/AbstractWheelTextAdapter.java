/**
 * Stand-in for android-wheel's AbstractWheelTextAdapter (v2 API, not served by any registry): a
 * WheelViewAdapter whose items are single-line centred TextViews of getItemText, in the text
 * colour and size (sp) set here.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view = textView(convertView);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = textView(convertView);
		view.setText("");
		return view;
	}

	/**
	 * Items are always plain TextViews here. The library can also inflate item layouts set with
	 * setItemResource and setItemTextResource, and it styles its text bold sans-serif.
	 */
	private TextView textView(View convertView) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextColor(textColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		int pad = Math.round(6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}
}
