/*
 * Sends an extra-free broadcast Intent for the given action through the supplied Context.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastTools {

    public static void sendBroadCast(Context context, String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }
}
