/**
 * Stand-in for android-wheel's WheelViewAdapter (v2 API, not served by any registry): the items a
 * WheelView shows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * This interface has no data-set observer methods, unlike the library's.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/** The view of item index; convertView is an earlier view of this adapter that may be reused. */
	View getItem(int index, View convertView, ViewGroup parent);

	/** A blank row, shown above the first and below the last item. */
	View getEmptyItem(View convertView, ViewGroup parent);
}
