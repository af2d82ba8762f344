package com.teldavo.dajie.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.teldavo.dajie.R;
import com.teldavo.dajie.model.IAmayaListener;
import com.teldavo.dajie.model.MessageModel;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * Background checker for new notices. AMAYA_TICK (sent by MainActivity) registers TimeTickReceiver
 * for the minute tick; every tick comes back here as AMAYA_PUSH, which asks the server for the
 * unread count. The count goes out as NewPushEvent (the tab badge), and when it has grown, with
 * the notice switch on, notification 924 opens MainActivity on the messages tab.
 */
public class AmayaService extends Service {

    public static final String ACTION_TICK = "com.teldavo.dajie.AMAYA_TICK";
    public static final String ACTION_PUSH = "com.teldavo.dajie.AMAYA_PUSH";
    /** MsgNoticeActivity cancels this id when notices are switched off. */
    public static final int NOTIFY_ID = 924;

    private TimeTickReceiver tickReceiver;
    /** The unread count of the last answer; a notification is shown only when the count grows. */
    private int lastCount;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings a null intent: the tick receiver is registered again then.
        if (intent == null || ACTION_TICK.equals(intent.getAction())) {
            // ACTION_TIME_TICK is only delivered to receivers registered in code.
            if (tickReceiver == null) {
                tickReceiver = new TimeTickReceiver();
                registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            }
        } else if (ACTION_PUSH.equals(intent.getAction())) {
            checkPush();
        }
        return START_STICKY;
    }

    /**
     * Guests have no notices, so they ask nothing.
     */
    private void checkPush() {
        if (UserUtil.isGuester()) {
            return;
        }
        MessageModel.instance().getPushNoficition(new IAmayaListener<String[]>() {
            @Override
            public void onResponse(String[] data) {
                int count = Integer.parseInt(data[0]);
                if (count > lastCount && AmayaConstants.SWITCH_NOTIFY_PUSH) {
                    showNotification(count, data[3]);
                }
                lastCount = count;
                EventBus.getDefault().post(new AmayaEvent.NewPushEvent(count));
            }

            @Override
            public void onErrorResponse(int retCode, String errorMsg) {
            }

            @Override
            public String[] parseData(String data) throws JSONException {
                return null;
            }
        });
    }

    /**
     * Notification 924: the count as title, the newest notice's content when details are on; sound
     * and vibration as switched. On API 26+ they belong to the channel, so each combination has its
     * own channel.
     */
    private void showNotification(int count, String content) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean sound = AmayaConstants.SWITCH_NOTIFY_PUSH_SOUND;
        boolean vibe = AmayaConstants.SWITCH_NOTIFY_PUSH_VIBE;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = "amaya_push" + (sound ? "_sound" : "") + (vibe ? "_vibe" : "");
            if (manager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.msg_notice),
                        NotificationManager.IMPORTANCE_DEFAULT);
                if (!sound) {
                    channel.setSound(null, null);
                }
                channel.enableVibration(vibe);
                manager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, channelId);
        } else {
            builder = new Notification.Builder(this);
            builder.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibe ? Notification.DEFAULT_VIBRATE : 0));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromNotify", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.main_msgs_count, count))
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (AmayaConstants.SWITCH_NOTIFY_PUSH_DETAIL && !TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        manager.notify(NOTIFY_ID, builder.getNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tickReceiver != null) {
            unregisterReceiver(tickReceiver);
            tickReceiver = null;
        }
    }
}
