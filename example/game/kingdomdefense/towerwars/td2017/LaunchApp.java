package game.kingdomdefense.towerwars.td2017;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.obf.NativeUtilObf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is the Android host, and this does the device's and the native engine's
 * part. It starts AppActivity, lets the splash run, hands -Dcode/-Ddata to NativeUtilObf.fromCpp
 * as the game does, plays the host (permissions granted unless -Dgrant=false, the chooser answered
 * with the file -Dpick or cancelled, started activities run and their results handed back, due
 * alarms fired), presses back when -Dback=true, and prints what the app did. Native events print
 * from the NativeUtil stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Device id, app icon and billing service must be in place before the activity is created,
        // because the app reads them while it starts.
        ActivityController<AppActivity> controller = start();
        AppActivity activity = controller.get();
        // The looper is paused, so nothing the splash posts runs until the clock is advanced.
        // Seven seconds takes it past the splash.
        idle(7); // the splash
        System.out.println("AppActivity started; device id " + NativeUtilObf.getNativeData(-1));
        String code = System.getProperty("code");
        if (code != null) {
            // A non-numeric -Dcode throws NumberFormatException. A missing -Ddata is sent as "".
            NativeUtilObf.fromCpp(Integer.parseInt(code), System.getProperty("data", ""));
            // The host's part is played only after a command, since the launch alone asks nothing
            // of it.
            host(activity);
        }
        // Boolean.getBoolean is true only when the property is "true", ignoring case. When it is
        // absent, back is not pressed.
        if (Boolean.getBoolean("back")) {
            activity.onBackPressed();
            idle(1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // There may be no dialog at all, or only an earlier one that was already dismissed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
        }
        report(activity);
        controller.pause().stop().destroy();
    }

    /** Starts the app as the device does; the splash is then on screen. */
    public static ActivityController<AppActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        // This is set before the activity is built, so the app reads this id when it is created.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getResources().getDrawable(R.drawable.icon, null));
        // the Play Store's billing service, as a device with the Play Store has it
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding the billing intent returns the InAppBillingService binder. Without it, SigmaIAP
        // never gets its connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(billing));
        // After resume the splash is up, but nothing it posted has run yet.
        return Robolectric.buildActivity(AppActivity.class).create().start().resume();
    }

    /**
     * Advances the paused main looper by this many seconds and runs everything that falls due in
     * that time.
     */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The host's part, until the app asks nothing more of it. */
    public static void host(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // The loop repeats until a pass finds neither a request nor an alarm, because each answer
        // can lead the app to ask again. For example, RECEIVE_SMS is asked after READ_PHONE_STATE
        // is answered.
        for (boolean busy = true; busy; ) {
            idle(1);
            busy = false;
            // One request is answered per pass. A negative request code is a plain start with
            // nothing to hand back.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && started.requestCode >= 0) {
                Intent intent = started.intent;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    String[] permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    // Permissions are granted unless -Dgrant is exactly "false".
                    boolean grant = !"false".equals(System.getProperty("grant"));
                    if (grant) {
                        // Grants are made before the result is delivered, so the app's own
                        // permission checks agree with the answer.
                        shadowOf((Application) activity.getApplicationContext()).grantPermissions(permissions);
                    }
                    System.out.println("host: " + (grant ? "granted " : "denied ") + String.join(", ", permissions));
                    // Every requested permission gets the same answer.
                    int[] results = new int[permissions.length];
                    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    shadow.receiveResult(intent, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                } else if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                    String pick = System.getProperty("pick");
                    System.out.println("host: chooser " + (pick != null ? "picks " + pick : "cancelled"));
                    // With -Dpick the chooser returns RESULT_OK and the file's Uri. Without it,
                    // the result is RESULT_CANCELED with no data.
                    shadow.receiveResult(intent, pick != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                            pick != null ? new Intent().setData(Uri.fromFile(new File(pick))) : null);
                } else if (intent.getComponent() != null) { // another app's screen is not run here
                    // The named screen runs in this process, and its result code and data go back
                    // to the caller.
                    Activity child = run(intent);
                    shadow.receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                }
                // Another pass looks for whatever this answer led to.
                busy = true;
            }
            AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager shadowAlarms = shadowOf(alarms);
            // The list is copied because a fired alarm may schedule new ones. Every alarm fires
            // now, whatever its trigger time.
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowAlarms.getScheduledAlarms())) {
                System.out.println("host: alarm fires, " + (alarm.interval > 0 ? "repeating every " + alarm.interval + " ms" : "once"));
                alarm.operation.send();
                // Removes one alarm per alarm fired, so the same one is not fired again on the
                // next pass.
                shadowAlarms.getNextScheduledAlarm();
                busy = true;
            }
        }
    }

    private static Activity run(Intent intent) throws Exception {
        System.out.println("host: runs " + intent.getComponent().getClassName());
        // A class that is not an Activity throws ClassCastException. A class that is not on the
        // classpath throws ClassNotFoundException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void report(Activity activity) {
        // Only works for AppActivity, which launch always passes.
        int visibility = ((AppActivity) activity).getGLSurfaceView().getVisibility();
        System.out.println("game view: " + (visibility == View.VISIBLE ? "visible" : "hidden"));
        View banner = ReflectionHelpers.getField(SigmaAds.getInstance(), "_admobBanner");
        System.out.println("banner: " + (banner.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        // Drains plain starts, so each is printed once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
