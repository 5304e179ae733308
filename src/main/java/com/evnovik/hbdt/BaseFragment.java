package com.evnovik.hbdt;

import android.support.v4.app.Fragment;

/** The base of the main screen's map and help pages (CXFragment, BMFragment): a plain support Fragment. */
public class BaseFragment extends Fragment {
}
