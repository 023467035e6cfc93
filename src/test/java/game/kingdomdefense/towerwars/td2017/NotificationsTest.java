/*
 * Tests notifications from four sources: scheduling (-32) and cancelling local alarms, posting
 * when an alarm fires, holding params until an activity exists, Firebase push messages and push
 * token refresh. Each checks the alarm, the notification manager, events sent to native code or
 * stored preferences.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.FirebaseIDService;
import org.cocos2dx.lib.FirebaseMsgService;
import org.cocos2dx.obf.NativeUtilObf;
import org.cocos2dx.obf.SigmaActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationsTest extends AppTestBase {
    /**
     * Schedule template for id 3 with a 60-second delay; delta becomes the repeat interval, and
     * the title and content are filled in.
     */
    private static final String SCHEDULE = "{\"id\":3,\"delay\":60000,\"delta\":%d,\"title\":\"%s\",\"content\":\"C\",\"params\":\"p=1\"}";

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void scheduleRepeatAndCancel() {
        // The alarm fires at the current elapsed time plus the delay; a delta of 0 gives a
        // one-time alarm.
        NativeUtilObf.fromCpp(-32, String.format(SCHEDULE, 0, "T"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
        assertEquals(0, alarm.interval);

        // Scheduling the same id again replaces the alarm rather than adding one.
        NativeUtilObf.fromCpp(-32, String.format(SCHEDULE, 3600000, "T"));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(3600000, alarms().peekNextScheduledAlarm().interval);

        // A negative delay cancels the alarm with that id.
        NativeUtilObf.fromCpp(-32, "{\"id\":3,\"delay\":-1}");
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsNotificationAndSendsParams() throws Exception {
        // An empty title falls back to "Kingdom Defense". The params reach native code as -30.
        fromCpp(-32, String.format(SCHEDULE, 0, ""));
        Notification n = notification(3);
        assertEquals("Kingdom Defense", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("C", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        assertEquals(AppActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("[-30 p=1]", events().toString());
    }

    @Test
    public void paramsWaitForTheNextActivityAndEmptyContentPostsNothing() {
        // With no activity, empty content posts nothing and the params are held back.
        controller.pause().stop().destroy();
        SigmaActivity.showNotification(activity, 5, "T", "", "p=2", null);
        assertNull(notification(5));
        assertTrue(events().isEmpty());

        // The next launch delivers the held params as -30.
        controller = LaunchApp.start();
        assertEquals("[-30 p=2]", events().toString());
    }

    @Test
    public void pushMessageShowsNotificationOrFacebookCard() {
        // A data message with title and body posts notification 0, and its custom value is sent as
        // -30.
        FirebaseMsgService service = Robolectric.setupService(FirebaseMsgService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "News");
        data.put("body", "Hello");
        data.put("custom", "gift=7");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals("Hello", notification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("[-30 gift=7]", events().toString());

        data.clear();
        // A push card is posted under the card string's hash code. Its intent carries the card,
        // and no new event is sent.
        data.put("fb_push_card", "{\"version\":1}");
        service.onMessageReceived(new RemoteMessage(data));
        Notification card = notification("{\"version\":1}".hashCode());
        assertTrue(shadowOf(card.contentIntent).getSavedIntent().hasExtra("fb_push_card"));
        assertEquals(1, events().size());
    }

    @Test
    public void tokenRefreshStoresTokenAndGetTokenReadsIt() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // A refreshed token is stored in the preferences named "" and is served by -26 and by
        // AppEventsLogger.
        Robolectric.setupService(FirebaseIDService.class).onTokenRefresh();
        assertEquals(token, activity.getSharedPreferences("", 0).getString("deviceToken", null));
        assertEquals(token, NativeUtilObf.getNativeData(-26));
        assertEquals(token, AppEventsLogger.getPushNotificationsRegistrationId());

        // getDeviceToken prefers the stored token. Once preferences are cleared, it returns the
        // Firebase token and stores it again.
        activity.getSharedPreferences("", 0).edit().putString("deviceToken", "stored").commit();
        assertEquals("stored", FirebaseIDService.getDeviceToken(activity));
        activity.getSharedPreferences("", 0).edit().clear().commit();
        assertEquals(token, FirebaseIDService.getDeviceToken(activity));
        assertFalse(activity.getSharedPreferences("", 0).getString("deviceToken", "").isEmpty());
    }
}
