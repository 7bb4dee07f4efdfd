/*
 * A broadcast receiver that recomputes the shared online flag for any broadcast it receives. It
 * ignores the intent's contents and reads the current active network instead.
 */
package com.dalravio.videos.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes Constants.IS_INTERNET on each connectivity change.
 */
public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Constants.IS_INTERNET = new ConnectionDetector(context).isConnectingToInternet();
    }
}
