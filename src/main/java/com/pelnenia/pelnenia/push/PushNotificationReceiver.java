package com.pelnenia.pelnenia.push;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelnenia.pelnenia.activities.LeftMenuActivity;
import com.pelnenia.winteriscoming.R;
import com.parse.ParsePushBroadcastReceiver;

// handling Parse Push Notifications

public class PushNotificationReceiver extends ParsePushBroadcastReceiver
{
    /**
     * Customizes Parse-built notifications.
     */
    @Override
    protected Notification getNotification(Context context, Intent intent)
    {
        Notification notification = super.getNotification(context, intent);

        // Tint the notification with the app's main color on Lollipop and later; a push that
        // builds no notification is passed on as it is
        if (notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            notification.color = context.getResources().getColor(R.color.main);

        return notification;
    }

    @Override
    protected void onPushOpen(Context context, Intent intent)
    {
        // Open the main activity with the push payload as extras
        Intent activityIntent = new Intent(context, LeftMenuActivity.class);
        // Payload extras are forwarded so the activity can act on the push.
        activityIntent.putExtras(intent.getExtras());
        // Needed when starting an activity from a non-activity context.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
}
