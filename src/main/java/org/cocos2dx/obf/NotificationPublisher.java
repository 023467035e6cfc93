/*
 * Turns a fired alarm broadcast into a posted notification by passing the intent's id, title,
 * content and params extras to SigmaActivity.showNotification; a missing id becomes 0.
 */
package org.cocos2dx.obf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that scheduleNotification sets and posts its notification.
 */
public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SigmaActivity.showNotification(context, intent.getIntExtra("id", 0), intent.getStringExtra("title"),
                intent.getStringExtra("content"), intent.getStringExtra("params"), null);
    }
}
