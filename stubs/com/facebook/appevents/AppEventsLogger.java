// Stand-in for Facebook's AppEventsLogger (app events are not reported to Facebook from here): it
// keeps each event, push open and push token it is given, in order, and prints the events.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Each logged event as "name valueToSum params"; the value is "-" when none was given. */
    public static final List<String> logged = new ArrayList<String>();
    private static String pushNotificationsRegistrationId;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        // activation is only reported to Facebook's servers, which are not reached from here
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        pushNotificationsRegistrationId = registrationId;
    }

    public static String getPushNotificationsRegistrationId() {
        return pushNotificationsRegistrationId;
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, "-", parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, String.valueOf(valueToSum), parameters);
    }

    public void logPushNotificationOpen(Bundle payload, String action) {
        log("fb_mobile_push_opened", "-", payload);
    }

    private static void log(String eventName, String valueToSum, Bundle parameters) {
        // A null bundle throws here, unlike Facebook's logger, which accepts an event without
        // parameters.
        parameters.size(); // unparcels the bundle, so that it prints its keys
        String entry = eventName + " " + valueToSum + " " + parameters;
        logged.add(entry);
        System.out.println("AppEventsLogger " + entry);
    }
}
