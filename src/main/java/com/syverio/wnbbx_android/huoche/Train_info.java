package com.syverio.wnbbx_android.huoche;

/** The train part of a Checi; no code reads its fields. */
public class Train_info {
}
