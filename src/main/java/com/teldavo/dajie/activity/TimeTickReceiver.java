package com.teldavo.dajie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts AmayaService with ACTION_PUSH on every broadcast it receives. It never checks the
 * incoming intent's action, so the filter it is registered with decides when the service runs.
 */
public class TimeTickReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent serviceIntent = new Intent(context, AmayaService.class);
        serviceIntent.setAction(AmayaService.ACTION_PUSH);
        context.startService(serviceIntent);

    }
}
