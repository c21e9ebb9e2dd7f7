/*
 * Receives broadcasts, writes each one's action and intent URI to the debug log, and shows the
 * same text in a long toast.
 */
package com.obmera.everythingfb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class EverythingFBBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "BroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String log = "Action: " + intent.getAction() + "\n";
        log += "URI: " + intent.toUri(Intent.URI_INTENT_SCHEME) + "\n";

        Log.d(TAG, log);
        Toast.makeText(context, log, Toast.LENGTH_LONG).show();
    }
}
