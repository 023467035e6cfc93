// Stand-in for Facebook's in-app notifications library: a push whose data carries a card
// ("fb_push_card") is posted as a notification that opens the app with the card; the card itself is
// not drawn here.
package com.facebook.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NotificationsManager {
    private static final String CARD_KEY = "fb_push_card";
    private static final String PAYLOAD_KEY = "fb_push_payload";

    public static boolean canPresentCard(Bundle data) {
        return data != null && data.containsKey(CARD_KEY);
    }

    public static void presentNotification(Context context, Bundle data, Intent launchIntent) {
        Intent intent = new Intent(launchIntent).putExtra(CARD_KEY, data.getString(CARD_KEY));
        int id = data.getString(CARD_KEY).hashCode();
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(data.getString(PAYLOAD_KEY, ""))
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /** True when the activity was opened from a card's notification. */
    public static boolean presentCardFromNotification(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra(CARD_KEY);
    }
}
