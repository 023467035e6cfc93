/*
 * Tests the ad flows from outside, through native commands, the activity lifecycle and private
 * SigmaAds fields read by reflection. These flows cover the splash before the banner, rewarded
 * video (-5) rotating over three networks, banner hide and show (-7 and -6), the interstitial
 * (-8), the exit ad with the quit dialog on back, and resume and destroy handling.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.obf.NativeUtilObf;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends AppTestBase {
    /**
     * Answer to -5 when a video was shown to the end.
     */
    private static final String DONE = "-5 {\"done\":1,\"ec\":0}";
    /**
     * Answer to -5 when no network had a video ready.
     */
    private static final String NOT_READY = "-5 {\"done\":0,\"ec\":1}";

    /**
     * The banner is the first child of the root layout's second child.
     */
    private AdView banner() {
        return (AdView) ((ViewGroup) activity.getRootLayout().getChildAt(1)).getChildAt(0);
    }

    /**
     * Index of the network used by the last rewarded video, read from a private field.
     */
    private int lastNetwork() {
        return ReflectionHelpers.getField(SigmaAds.getInstance(), "_lastIndex");
    }

    @Test
    public void splashHidesTheGameViewThenTheBannerShows() {
        // The activity is rebuilt without LaunchApp to see the splash state: the game view stays
        // invisible until seven idle steps pass.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        activity = controller.get();
        assertEquals(View.INVISIBLE, activity.getGLSurfaceView().getVisibility());
        LaunchApp.idle(7);
        assertEquals(View.VISIBLE, activity.getGLSurfaceView().getVisibility());
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertNotNull("banner loaded", banner().getBackground());
    }

    @Test
    public void rewardedVideoRotatesUnityVungleAdColony() throws Exception {
        // Rotation wraps modulo 3; for example, a start at 2 leads to 0, 1 and then 2.
        int network = lastNetwork();
        for (int i = 0; i < 3; i++) {
            fromCpp(-5, "");
            network = (network + 1) % 3;
            assertEquals(network, lastNetwork());
        }
        assertEquals(Collections.nCopies(3, DONE), events());
    }

    @Test
    public void rewardedVideoWithNoNetworkReadyAnswersNotDone() throws Exception {
        for (int i = 0; i < 4; i++) {
            // No host step runs between these calls, so the requests overlap. The first finds no
            // network ready and answers at once, and the other three complete after idling.
            NativeUtilObf.fromCpp(-5, ""); // each network is busy with the one before
        }
        LaunchApp.idle(1);
        assertEquals(Arrays.asList(NOT_READY, DONE, DONE, DONE), events());
    }

    @Test
    public void bannerAndInterstitial() throws Exception {
        // -7 hides the banner with GONE, not INVISIBLE.
        fromCpp(-7, "");
        assertEquals(View.GONE, banner().getVisibility());
        fromCpp(-6, "");
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertNotNull("banner drawn again after hide", banner().getBackground());

        // Wraps the interstitial's listener: onAdLoaded is forwarded to the app's listener so its
        // load handling still runs, while closes are counted.
        InterstitialAd interstitial = ReflectionHelpers.getField(SigmaAds.getInstance(), "_admobInterstitial");
        final AdListener ads = ReflectionHelpers.getField(interstitial, "adListener");
        final int[] shown = {0};
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                ads.onAdLoaded();
            }

            public void onAdClosed() {
                shown[0]++;
            }
        });
        fromCpp(-8, "");
        assertEquals("loaded, then shown once", 1, shown[0]);
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void backKeyShowsExitAdThenQuitDialog() {
        // The exit interstitial is already loaded once the app has started.
        InterstitialAd exitAd = ReflectionHelpers.getField(SigmaAds.getInstance(), "_admobInterstitialExit");
        assertTrue(exitAd.isLoaded());
        activity.onBackPressed();
        assertFalse("exit ad shown", exitAd.isLoaded());
        LaunchApp.idle(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to quit game?", shadowOf(dialog).getMessage().toString());
        // Choosing no keeps the game running and loads the exit ad again for the next back press.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LaunchApp.idle(1);
        assertFalse(activity.isFinishing());
        assertTrue("exit ad reloaded", exitAd.isLoaded());

        activity.onBackPressed();
        LaunchApp.idle(1);
        // Choosing yes on the second dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchApp.idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeRequestsAFreshAdColonyAdAndDestroyStopsVungle() throws Exception {
        // Loops until the third network, index 2, has played; its ad is then expired.
        do {
            fromCpp(-5, "");
        } while (lastNetwork() != 2);
        assertTrue(((com.adcolony.sdk.AdColonyInterstitial) ReflectionHelpers.getField(SigmaAds.getInstance(), "_adColony")).isExpired());
        // A pause followed by a resume is enough to request a fresh ad.
        controller.pause().resume();
        LaunchApp.idle(1);
        assertFalse(((com.adcolony.sdk.AdColonyInterstitial) ReflectionHelpers.getField(SigmaAds.getInstance(), "_adColony")).isExpired());

        // After destroy, a rewarded ad played directly produces no event, so the game's listener
        // no longer reaches native code.
        controller.pause().stop().destroy();
        events().clear();
        com.vungle.publisher.VunglePub.getInstance().playAd("REWARDED-PLACEHOLDER", null);
        LaunchApp.idle(1);
        assertEquals(Collections.emptyList(), events());
    }
}
