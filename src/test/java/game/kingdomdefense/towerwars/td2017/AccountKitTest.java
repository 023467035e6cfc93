/*
 * Tests the phone login command (-29), logout (-34) and event logging (-31), as seen from the
 * native side. Each test starts with no login session. Some tests call NativeUtilObf.fromCpp
 * directly so that they can check permission requests or dialogs before the host step runs.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.obf.NativeUtilObf;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountKitTest extends AppTestBase {
    /**
     * Login request with a country code and a number. The answer joins them into one "+"-prefixed
     * number.
     */
    private static final String LOGIN = "{\"countryCode\":\"84\",\"phoneNumber\":\"912345678\",\"recvEnable\":1,\"fillEnable\":1}";

    /**
     * Logging out before each test means no cached session answers the first -29.
     */
    @Before
    public void noSession() {
        AccountKit.logOut();
    }

    private String lastEvent() {
        return events().get(events().size() - 1);
    }

    @Test
    public void loginAsksPermissionsInOrderThenAnswersAndCaches() throws Exception {
        // The first permission asked for is READ_PHONE_STATE; RECEIVE_SMS is asked only after the
        // host step, which shows the order.
        NativeUtilObf.fromCpp(-29, LOGIN);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        LaunchApp.host(activity);
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // substring(4) strips the "-29 " prefix before parsing the JSON answer.
        JSONObject result = new JSONObject(lastEvent().substring(4));
        assertEquals("+84912345678", result.getString("phoneNumber"));
        assertEquals(AccountKit.getCurrentAccessToken().getToken(), result.getString("accessToken"));
        assertEquals(AccountKit.getCurrentAccessToken().getAccountId(), result.getString("id"));
        assertEquals("84", result.getString("countryCode"));

        // A second login with a live session answers from the cache: two events, both identical.
        NativeUtilObf.fromCpp(-29, LOGIN);
        assertEquals(2, events().size());
        assertEquals(events().get(0), lastEvent());
    }

    @Test
    public void deniedPermissionsStillLeadToLogin() throws Exception {
        // With the grant property set to false, permissions are denied, yet a JSON answer still
        // arrives. stopApp clears the property.
        System.setProperty("grant", "false");
        fromCpp(-29, LOGIN);
        assertTrue(lastEvent().startsWith("-29 {"));
    }

    @Test
    public void rationaleNoSkipsTheSystemRequest() {
        // When a rationale is due, the app's own dialog comes first. Choosing no skips the system
        // request, but the login screen is still started.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        NativeUtilObf.fromCpp(-29, "{\"fillEnable\":1}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LaunchApp.idle(1);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(AccountKitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void errorAnswersEmptyAndCancelAnswersNothing() throws Exception {
        fromCpp(-29, "{}"); // no phone number: the login screen is cancelled
        assertTrue(events().isEmpty());

        // The failed login result is delivered by hand, so the answer is "-29" with empty data.
        NativeUtilObf.fromCpp(-29, "{}");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(login.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, new AccountKitLoginResult("failed", false)));
        assertEquals("[-29 ]", events().toString());
    }

    @Test
    public void logoutClearsSessionAndCache() throws Exception {
        // After logout, a new -29 without the host step adds no event, which shows the cached
        // answer is gone.
        fromCpp(-29, LOGIN);
        fromCpp(-34, "");
        assertNull(AccountKit.getCurrentAccessToken());
        NativeUtilObf.fromCpp(-29, LOGIN);
        assertEquals(1, events().size());
    }

    @Test
    public void facebookEventLog() throws Exception {
        // The second call has no eventName and is not logged. The third has valueToSum 0 and is
        // logged with "-" in place of a value.
        fromCpp(-31, "{\"eventName\":\"level_up\",\"valueToSum\":2.5,\"level\":\"3\"}");
        fromCpp(-31, "{\"level\":\"3\"}");
        fromCpp(-31, "{\"eventName\":\"level_up\",\"valueToSum\":0,\"level\":\"3\"}");
        assertEquals("[level_up 2.5 Bundle[{level=3}], level_up - Bundle[{level=3}]]", AppEventsLogger.logged.toString());
    }
}
