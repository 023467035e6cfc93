package game.kingdomdefense.towerwars.td2017;

import com.facebook.appevents.AppEventsLogger;

import java.util.List;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.obf.NativeUtilObf;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each test runs on the app as LaunchApp starts it, past the splash. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // These lists are static, so they are cleared for each test.
        NativeUtil.received.clear();
        AppEventsLogger.logged.clear();
        controller = LaunchApp.start();
        activity = controller.get();
        // Tests start past the splash.
        LaunchApp.idle(7);
    }

    @After
    public void stopApp() {
        // The host reads these properties, so they are cleared to keep one test's setting out of
        // the next.
        System.clearProperty("grant");
        System.clearProperty("pick");
        // Some tests destroy the activity themselves.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** What the native game received, "code data" each. */
    protected static List<String> events() {
        // This is the live static list, so clearing it affects later checks.
        return NativeUtil.received;
    }

    /** A command from the native game, with the host's part played as LaunchApp plays it. */
    protected void fromCpp(int code, String data) throws Exception {
        NativeUtilObf.fromCpp(code, data);
        LaunchApp.host(activity);
    }
}
