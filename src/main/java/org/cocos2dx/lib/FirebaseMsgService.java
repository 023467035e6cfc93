/*
 * Turns each incoming Firebase data message into a notification. The data map is copied into a
 * Bundle, and the Facebook notifications library checks it first. Cards that library can present
 * are shown with the app's launch intent. Other messages go to SigmaActivity.showNotification with
 * their title, text and action fields. Any exception is logged and the message is dropped.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.notifications.NotificationsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.cocos2dx.obf.SigmaActivity;

public class FirebaseMsgService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Context context = getApplicationContext();
            Map<String, String> listData = remoteMessage.getData();
            Bundle data = new Bundle();
            // The copy is needed because the Facebook notification calls take a Bundle, not the
            // map.
            for (Map.Entry<String, String> entry : listData.entrySet()) {
                data.putString(entry.getKey(), entry.getValue());
            }
            // check if it's push notify of facebook sdk
            if (NotificationsManager.canPresentCard(data)) {
                final PackageManager packageManager = context.getPackageManager();
                final String packageName = context.getPackageName();
                Intent runIntent = packageManager.getLaunchIntentForPackage(packageName);
                NotificationsManager.presentNotification(this, data, runIntent);
            } else {
                String title = listData.get("title");
                String message = listData.get("message");
                // A message without "message" falls back to "body". Both can be missing, and null
                // is then passed on as it is.
                if (message == null) {
                    message = listData.get("body");
                }
                String action = listData.get("params");
                // An empty or missing "params" falls back to "custom", which can also be null.
                if(TextUtils.isEmpty(action))
                    action = listData.get("custom");
                // The second argument is always 0 from this path, and the full Bundle goes along
                // with the extracted fields.
                SigmaActivity.showNotification(context, 0, title, message, action, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
