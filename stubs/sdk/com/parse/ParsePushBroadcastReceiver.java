// Stand-in for the Parse SDK's ParsePushBroadcastReceiver, which no registry serves: a RECEIVE
// broadcast whose payload has an "alert" is posted as a notification, and tapping it sends the
// OPEN broadcast back to this receiver, which calls onPushOpen.
package com.parse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    public static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
    public static final String KEY_PUSH_DATA = "com.parse.Data";

    private static final String TAG = "ParsePush";
    private static final String CHANNEL_ID = "parse_push";
    private static final AtomicInteger nextId = new AtomicInteger(1);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        }
    }

    // A payload that is missing, not JSON, or without an alert shows nothing.
    private void onPushReceive(Context context, Intent intent) {
        JSONObject data = payload(intent);
        if (data == null || data.optString("alert").isEmpty()) {
            return;
        }
        Notification notification = getNotification(context, intent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(nextId.getAndIncrement(), notification);
    }

    @SuppressWarnings("deprecation") // Notification.Builder(Context) is only used before API 26
    protected Notification getNotification(Context context, Intent intent) {
        JSONObject data = payload(intent);
        String alert = data == null ? "" : data.optString("alert");

        Intent open = new Intent(ACTION_PUSH_OPEN).setClass(context, getClass());
        if (intent.getExtras() != null) {
            open.putExtras(intent.getExtras());
        }
        // Each notification gets its own request code so its extras are not replaced by a later one.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, nextId.getAndIncrement(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        int icon = context.getApplicationInfo().icon;
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        // The title is always the app label here; the real receiver uses a payload "title" when
        // given.
        return builder
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }

    // The app's receiver says what a tapped notification opens.
    protected void onPushOpen(Context context, Intent intent) {
    }

    private static JSONObject payload(Intent intent) {
        String json = intent.getStringExtra(KEY_PUSH_DATA);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "Ignoring push with a payload that is not a JSON object", e);
            return null;
        }
    }
}
