/*
 * Sets up Parse push from keys stored as string resources and manages which channels the current
 * installation subscribes to. The other methods work on the current installation, which needs
 * Parse.initialize from initParse to have run. Enabling subscribes to exactly one channel, named
 * in resources, and disabling clears the list. Each change is saved in the background.
 */
package com.pelnenia.pelnenia.push;

import android.content.Context;
import android.util.Log;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.winteriscoming.R;
import com.parse.Parse;
import com.parse.ParseInstallation;

import java.util.ArrayList;
import java.util.List;

public class PushSetup
{
    public static void initParse()
    {
        Context appContext = AppDelegate.getAppContext();
        final String applicationId = appContext.getString(R.string.parse_application_id);
        final String clientKey = appContext.getString(R.string.parse_application_key);
        // Both keys must be non-empty; otherwise nothing is initialised and only an error is
        // logged.
        if (!applicationId.isEmpty() && !clientKey.isEmpty()) {

            Parse.initialize(appContext, applicationId, clientKey);

            // Saves without blocking; the returned task is not awaited.
            ParseInstallation.getCurrentInstallation().saveInBackground();

        } else {

            Log.e("Missing Key", "Missing Parse Keys");
        }
    }

    // Whether the installation is subscribed to any channel.
    public static boolean hasChannels()
    {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        // A missing list and an empty list both count as not subscribed.
        return channels != null && channels.size() > 0;
    }

    public static void setNotificationsEnabled(boolean enabled)
    {
        if (enabled)
        {
            List<String> channels = new ArrayList<>();

            Context appContext = AppDelegate.getAppContext();
            String channel = appContext.getString(R.string.notifications_channel_name);
            channels.add(channel);

            // Replaces the whole list, so any other channels are dropped.
            ParseInstallation.getCurrentInstallation().put("channels", channels);
            ParseInstallation.getCurrentInstallation().saveInBackground();
        }
        else
        {
            List<String> noChannels = new ArrayList<>();
            // Stores an empty list instead of removing the key, so hasChannels returns false
            // afterwards.
            ParseInstallation.getCurrentInstallation().put("channels", noChannels);
            ParseInstallation.getCurrentInstallation().saveInBackground();
        }
    }
}
