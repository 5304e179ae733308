package com.syverio.wnbbx_android.huoche;

/** A stop of a train (Checi.station_list); no code reads its fields. */
public class Station_list {
}
