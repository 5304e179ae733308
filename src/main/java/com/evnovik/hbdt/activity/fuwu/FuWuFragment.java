package com.evnovik.hbdt.activity.fuwu;

import android.support.v4.app.Fragment;

/**
 * 服务 tab. Only its city is part of the app so far: the vote of an activity sends it as the
 * voter's address.
 */
public class FuWuFragment extends Fragment {
	/** The city of the last location fix; empty while there is none. */
	public static String cityName = "";
}
