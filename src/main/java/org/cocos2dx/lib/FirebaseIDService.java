/*
 * Keeps the Firebase push token in private preferences under "deviceToken" and passes it to the
 * native data table and the Facebook app-events logger. onTokenRefresh runs when the token changes
 * and overwrites the stored copy. getDeviceToken returns the stored copy and asks Firebase only
 * when nothing is stored yet.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.NativeUtilObf;

public class FirebaseIDService extends FirebaseInstanceIdService {
    /**
     * commit() writes synchronously, so the token is stored before it reaches the native table and
     * the logger. Any failure, including a null token rejected by the native table, is only
     * logged.
     */
    @Override
    public void onTokenRefresh() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            SharedPreferences pre = getBaseContext().getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pre.edit();
            edt.putString("deviceToken", refreshedToken);
            edt.commit();

            NativeUtilObf.addNativeData(Constants.KEY_DEVICE_TOKEN, refreshedToken);
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getDeviceToken(Context context) {
        String token = "";
        try {
            SharedPreferences pre = context.getSharedPreferences("", Context.MODE_PRIVATE);
            token = pre.getString("deviceToken", "");
            // An empty stored value means nothing was saved yet or an earlier lookup gave null. In
            // that case Firebase is asked again, a null answer becomes "", and the result is
            // stored.
            if (token.length() == 0) {
                token = FirebaseInstanceId.getInstance().getToken();
                if (token == null) {
                    token = "";
                }
                SharedPreferences.Editor edt = pre.edit();
                edt.putString("deviceToken", token);
                edt.commit();
            }
            // The logger only gets a non-empty token. After an exception the method returns
            // whatever token it had reached by then.
            if (token.length() > 0) {
                AppEventsLogger.setPushNotificationsRegistrationId(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

}
