/*
 * Tests the device side of the app through native commands and private state. It covers the device
 * id that PrivateSupport writes to several stores and checks by majority, the defaults of
 * getNativeData, and SigmaConfig loading with AppsFlyer tracking. It also covers URL opening that
 * prefers an installed app, and the SMS, chat and call commands. newRun resets PrivateSupport's
 * static cache between phases.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.cocos2dx.obf.MD5Hash;
import org.cocos2dx.obf.NativeUtilObf;
import org.cocos2dx.obf.PrivateSupport;
import org.cocos2dx.obf.SigmaConfig;
import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends AppTestBase {
    /**
     * Config file written into the test classpath by a test and deleted after each test.
     */
    private static final File APP_PROPERTIES = new File("target/test-classes/META-INF/app.properties");

    /** As on a new run of the app: PrivateSupport keeps the id only for the run. */
    private static void newRun() {
        // Resets the two static fields in which PrivateSupport caches the id and its stores.
        ReflectionHelpers.setStaticField(PrivateSupport.class, "data", "");
        ReflectionHelpers.setStaticField(PrivateSupport.class, "channels", new ArrayList<>());
    }

    @After
    public void cleanUp() {
        newRun();
        APP_PROPERTIES.delete();
        AppsFlyerLib.tracked.clear();
    }

    @Test
    public void deviceIdIsKeptInFourStoresAndTheAgreeingValueWins() throws Exception {
        // Store names come from the package name, with dots replaced by underscores; the
        // preference file, its key and the file names are all "." plus the MD5 of that name.
        String name = activity.getPackageName().replaceAll("\\.", "_");
        String key = "." + MD5Hash.hashString(name);
        // The same encoded value is in preferences, in the internal file and on external storage,
        // and a database named by the plain name exists.
        String stored = activity.getSharedPreferences(key, 0).getString(key, "");
        assertEquals(stored, new String(Files.readAllBytes(activity.getFileStreamPath(key).toPath())));
        assertEquals(stored, new String(Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), key).toPath())));
        assertTrue(activity.getDatabasePath(name).exists());

        // With the cache cleared, getData reads the id back from the stores.
        newRun();
        assertEquals("a1b2c3d4e5f60718", PrivateSupport.getData(name, "other"));

        // prefs holds another valid id, the file an edited one: the two that agree win
        String other = ReflectionHelpers.callStaticMethod(PrivateSupport.class, "encodeData",
                ReflectionHelpers.ClassParameter.from(String.class, "other"));
        newRun();
        // Preferences now disagree and the internal file is edited. The database and external file
        // still hold the original, so the original id is returned.
        activity.getSharedPreferences(key, 0).edit().putString(key, other).commit();
        Files.write(activity.getFileStreamPath(key).toPath(), ("x" + stored).getBytes());
        assertEquals("a1b2c3d4e5f60718", PrivateSupport.getData(name, "other"));
    }

    @Test
    public void nativeDataDefaults() {
        // Defaults before any config: -2, -11, the OS release for -16, the stored push token for
        // -26, and "0-0" for -33 when there is no operator.
        assertEquals("500", NativeUtilObf.getNativeData(-2));
        assertEquals("1", NativeUtilObf.getNativeData(-11));
        assertEquals(Build.VERSION.RELEASE, NativeUtilObf.getNativeData(-16));
        assertEquals(activity.getSharedPreferences("", 0).getString("deviceToken", null), NativeUtilObf.getNativeData(-26));
        assertEquals("0-0", NativeUtilObf.getNativeData(-33));

        // Operator "45204" gives "452-4": the first three digits, then the rest as a number, so
        // "04" becomes 4. init must run again to read it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45204");
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "acme");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "X1");
        NativeUtilObf.init();
        assertEquals("452-4", NativeUtilObf.getNativeData(-33));
        // The manufacturer is capitalised and put before the model. When the model already starts
        // with it, as in "acme X1", it is not repeated.
        assertEquals("Acme X1", NativeUtilObf.getNativeData(-23));
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "acme X1");
        assertEquals("Acme X1", activity.getDeviceName());
    }

    @Test
    public void configOverridesDefaultsAndTracksWithAppsFlyer() throws Exception {
        // Without an appsflyer key in the config, events are not tracked.
        fromCpp(-28, "{\"name\":\"level\",\"value\":\"3\"}");
        assertTrue("no key, no tracking", AppsFlyerLib.tracked.isEmpty());

        APP_PROPERTIES.getParentFile().mkdirs();
        // The empty spid falls back to its default of "1". With the key loaded, tracking records
        // the install and then the event.
        Files.write(APP_PROPERTIES.toPath(), "{\"dtid\":\"77\",\n\"spid\":\"\",\"appsflyer\":\"af-key\"}".getBytes());
        SigmaConfig.loadConfig(activity);
        assertEquals("77", SigmaConfig.getConfig("dtid"));
        assertEquals("1", SigmaConfig.getConfig("spid"));
        fromCpp(-28, "{\"name\":\"level\",\"value\":\"3\"}");
        assertEquals("[install " + activity.getPackageName() + ", event level 3]", AppsFlyerLib.tracked.toString());

        // A truncated config makes loadConfig throw IllegalArgumentException.
        Files.write(APP_PROPERTIES.toPath(), "{\"dtid\":".getBytes());
        try {
            SigmaConfig.loadConfig(activity);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Runs the command and returns the data URI of the activity it started, or null when none
     * started.
     */
    private String opened(int code, String data) throws Exception {
        fromCpp(code, data);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void openUrlPicksTheApp() throws Exception {
        // Play Store web links become market links and YouTube links in the {"url"} form become
        // vnd.youtube; other links open unchanged. Without the Facebook app, Facebook pages stay
        // on the web.
        assertEquals("market://details?id=com.x.y", opened(-35, "https://play.google.com/store/apps/details?id=com.x.y"));
        assertEquals("vnd.youtube:abc", opened(-35, "{\"url\":\"https://www.youtube.com/watch?v=abc\"}"));
        assertEquals("https://example.org/a", opened(-35, "https://example.org/a"));
        assertEquals("https://www.facebook.com/page", opened(-35, "https://www.facebook.com/page"));
        assertEquals("https://www.facebook.com/42", opened(-10, "42"));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new android.content.pm.ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        facebook.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        // Once the Facebook app is installed, page links and page ids (-10) open in it.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/page", opened(-35, "https://www.facebook.com/page"));
        assertEquals("fb://page/42", opened(-10, "42"));
    }

    @Test
    public void messagingAndCallCommands() throws Exception {
        // -12 opens an SMS to the port with the syntax as body; the null peek shows that only one
        // activity started.
        fromCpp(-12, "{\"port\":\"8088\",\"syntax\":\"HELLO\"}");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:8088", sms.getDataString());
        assertEquals("HELLO", sms.getStringExtra("sms_body"));
        Intent whatsApp = shadowOf(activity).peekNextStartedActivity();
        assertNull(whatsApp);
        // -27 starts a chooser that wraps an SMS-to intent aimed at the WhatsApp package.
        fromCpp(-27, "84912345678");
        Intent chosen = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", chosen.getPackage());
        assertEquals("smsto:84912345678", chosen.getDataString());
        // -18 dials through the Viber package, and the "+" is encoded as %2B; -17 opens a plain
        // tel: URI.
        fromCpp(-18, "+84912345678");
        Intent viber = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.viber.voip", viber.getComponent().getPackageName());
        assertEquals("tel:%2B84912345678", viber.getDataString());
        assertEquals("tel:84912345678", opened(-17, "84912345678"));

        // With activity checks on, an intent that no installed activity resolves is not started,
        // so nothing is recorded.
        shadowOf(activity.getApplication()).checkActivities(true); // no Viber on this device
        fromCpp(-18, "+84912345678");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
