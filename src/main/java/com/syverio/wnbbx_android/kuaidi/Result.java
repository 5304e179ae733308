package com.syverio.wnbbx_android.kuaidi;

/** Parcel tracking reply bound by _kuaidi.parse; no code reads its fields. */
public class Result {
}
