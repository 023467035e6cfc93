/*
 * Singleton that runs ads for the game activity across four SDKs. AdMob serves a bottom banner and
 * three interstitials (in-game, exit and open), while Unity Ads, Vungle and AdColony serve
 * rewarded video. setup must run first: it reads ids from a JSON config, starts each network whose
 * id is non-empty, then shows a splash dialog whose fade-out hands off to checkAds. Rewarded video
 * rotates among the three video networks using _lastIndex, which each network's start callback
 * updates, and results go to native code through onRewardedVideo. The back key shows the exit
 * interstitial and then a quit confirmation dialog.
 */
package game.kingdomdefense.towerwars.td2017;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.SigmaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class SigmaAds {
    /**
     * Network indices for the rewarded-video rotation. showRewardedVideo relies on them being 0, 1
     * and 2 in this order, wrapping from ADCOLONY back to UNITY.
     */
    private static final int UNITY = 0;
    private static final int VUNGLE = 1;
    private static final int ADCOLONY = 2;   

    /**
     * Eager singleton created when the class loads; it holds no activity until setup runs.
     */
    private static SigmaAds _instance = new SigmaAds();
    
    public static SigmaAds getInstance() {
        return _instance;
    }

    private SigmaActivity _activity;
    private AdView _admobBanner = null;
    private InterstitialAd _admobInterstitial;
    private InterstitialAd _admobInterstitialExit;
    private InterstitialAd _admobInterstitialOpen;
    /**
     * Index of the video network that last started playing. Starting at ADCOLONY makes the first
     * rotation try UNITY first (2 + 1 wraps to 0).
     */
    private int _lastIndex = ADCOLONY;
    private VunglePub _vungle = VunglePub.getInstance();
    
    /**
     * Set by prepareInterstitial(true) so that the in-game interstitial's onAdLoaded shows the ad;
     * showInterstitial clears it.
     */
    private boolean _autoShowInterstitial = false;
    /**
     * Non-null only while the splash is on screen; checkAds dismisses it and clears the field.
     */
    private Dialog _splashDialog = null;
    /**
     * Latest filled AdColony ad, set in onRequestFilled; it is null until the first fill.
     */
    private AdColonyInterstitial _adColony = null;

    /**
     * Built once in setup and reused for every banner and in-game interstitial load, whereas the
     * exit and open interstitials get a fresh request for each load.
     */
    private AdRequest _bannerRequest;
    private AdRequest _interstitialRequest;

    private boolean _autoShowBanner;
    private String _vunglePlacementId;
    private String _unityPlacementId;
    private AdColonyInterstitialListener _adColonyInterstitialListener;
    private String _adcolonyZoneId;
    private AdColonyAdOptions _adcolonyOptions;
    //
    // Initialize
    //
    public void setup(SigmaActivity activity, JSONObject config) {
        // Any exception aborts the rest of setup, including the splash, and is only logged.
        try {
            _activity = activity;

            // Missing keys come back from optString as empty strings, which the TextUtils.isEmpty
            // checks below treat as a network being off. The network ids are used only inside
            // setup; the placement and zone ids are kept for later show and load calls.
            String admobId = config.optString("admobId");
            String admobBanner = config.optString("admobBanner");
            String admobInterstitial = config.optString("admobInterstitial");
            String admobInterstitialExit = config.optString("admobInterstitialExit");
            String admobInterstitialOpen = config.optString("admobInterstitialOpen");
            String unityId= config.optString("unityId");
            String vungleId = config.optString("vungleId");
            _vunglePlacementId = config.optString("vunglePlacementId");
            _autoShowBanner = config.optBoolean("autoShowBanner", false);

            String adcolonyId = config.optString("adcolonyId");
            _adcolonyZoneId = config.optString("adcolonyZoneId");

            _unityPlacementId = config.optString("unityPlacementId");

            // AdMob objects are created only when admobId is set. Otherwise the AdMob fields stay
            // null, so showBanner, prepareInterstitial and requestExit fall into their catch
            // blocks, and requestExit then finishes the activity.
            if (!TextUtils.isEmpty(admobId)) {
                MobileAds.initialize(activity, admobId);

                _bannerRequest = createAdsRequest();
                _admobBanner = new AdView(activity);
                _admobBanner.setAdSize(AdSize.BANNER);
                _admobBanner.setAdUnitId(admobBanner);
                // The banner sits at the bottom of a full-screen RelativeLayout that is added to
                // the activity's root layout and brought to the front, so it draws over the game
                // view. It is not loaded here; only checkAds or showBanner load it.
                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
                bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                RelativeLayout adViewLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                activity.getRootLayout().addView(adViewLayout, layoutParams);
                adViewLayout.addView(_admobBanner, bannerParams);
                adViewLayout.bringToFront();

                _interstitialRequest = createAdsRequest();
                _admobInterstitial = new InterstitialAd(activity);
                _admobInterstitial.setAdUnitId(admobInterstitial);
                // A finished load is shown only if a caller asked for auto-show through
                // prepareInterstitial(true).
                _admobInterstitial.setAdListener(new AdListener() {
                    public void onAdLoaded () {
                        if (_autoShowInterstitial) {
                            showInterstitial();
                        }
                    }
                });

                _admobInterstitialExit = new InterstitialAd(activity);
                _admobInterstitialExit.setAdUnitId(admobInterstitialExit);
                // Closing the exit ad leads straight to the quit confirmation dialog.
                _admobInterstitialExit.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        confirmExit();
                    }
                });

                // Preloads the exit interstitial now so the back key can show it at once.
                _admobInterstitialExit.loadAd(createAdsRequest());
                // The open interstitial is optional. A null field lets the splash fade early and
                // makes checkAds skip it.
                if (!TextUtils.isEmpty(admobInterstitialOpen)) {
                    _admobInterstitialOpen = new InterstitialAd(activity);
                    _admobInterstitialOpen.setAdUnitId(admobInterstitialOpen);
                    _admobInterstitialOpen.loadAd(createAdsRequest());
                } else {
                    _admobInterstitialOpen = null;
                }
            }

            if (!TextUtils.isEmpty(unityId)) {
                // Unity readiness is not tracked in this listener; showRewardedVideo polls
                // UnityAds.isReady instead.
                UnityAds.initialize(activity, unityId, new IUnityAdsListener() {
                    public void onUnityAdsReady(String placementId) {
                    }

                    public void onUnityAdsStart(String placementId) {
                        // Each network's start callback records itself here, so the next rotation
                        // begins with the network that follows it.
                        _lastIndex = UNITY;
                    }

                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
                        // A reward counts only when Unity reports COMPLETED. Skipped or failed
                        // plays send done = 0 with ec = 0.
                        onRewardedVideo(state == UnityAds.FinishState.COMPLETED, false);
                    }
        
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    }
                });
            }

            if (!TextUtils.isEmpty(vungleId)) {
                // Only the single configured placement is registered with Vungle, and an init
                // failure is only logged.
                _vungle.init(activity, vungleId, new String[]{_vunglePlacementId}, new VungleInitListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                         throwable.printStackTrace();
                    }
                });

                _vungle.addEventListeners(new VungleAdEventListener() {
                    @Override
                    public void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                        // Every Vungle ad end is reported as done, whatever wasSuccessfulView
                        // says.
                        onRewardedVideo(true, false);
                    }

                    @Override
                    public void onAdStart(@NonNull String placementReferenceId) {
                        _lastIndex = VUNGLE;
                    }

                    @Override
                    public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {
                    }

                    @Override
                    public void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable) {
                    }
                });
            }

            if (!TextUtils.isEmpty(adcolonyId)) {
                AdColony.configure(AppActivity.getInstance(), new AdColonyAppOptions(), adcolonyId, _adcolonyZoneId);

                AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
                    @Override
                    public void onReward(AdColonyReward reward) {
                        // AdColony reports its rewards through this listener, and each one sends
                        // done = 1 with ec = 0.
                        onRewardedVideo(true, false);
                    }
                };

                // Turns off the confirmation and results dialogs so a video starts and ends
                // without extra prompts.
                _adcolonyOptions = new AdColonyAdOptions()
                                            .enableConfirmationDialog(false)
                                            .enableResultsDialog(false);
                _adColonyInterstitialListener = new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        // Keeps the filled ad for showRewardedVideo; a later fill replaces the one
                        // held before.
                        _adColony = adColonyInterstitial;
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        _lastIndex = ADCOLONY;
                    }

                    // An expiring ad triggers a new request, but loadAdcolony sends it only if the
                    // held ad is null or reports isExpired.
                    public void onExpiring(AdColonyInterstitial ad) {
                        loadAdcolony();
                    }
                };

                AdColony.setRewardListener(rewardListener);
                loadAdcolony();
            }

            showSplash();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdcolony() {
        // Requests a new AdColony ad only when none is held or the held one has expired. This
        // keeps the repeated calls from onResume and showRewardedVideo from replacing an ad that
        // is still valid.
        if (_adColony == null || _adColony.isExpired()) {
            AdColony.requestInterstitial(_adcolonyZoneId, _adColonyInterstitialListener, _adcolonyOptions);
        }
    }

    private View getView() {
        // The game's GL surface view, which stays hidden while the splash and the open ad are up.
        return _activity.getGLSurfaceView();
    }

    //
    // Splash
    //

    private int getSplashId() {
        String splashResource = "splash";
        // Looks up a drawable named splash, first under the activity class's package and then
        // under the app package name. getIdentifier returns 0 when the name is not found there.
        int splashId = _activity.getResources().getIdentifier(splashResource, "drawable", _activity.getClass().getPackage().getName());
        if (splashId == 0) {
            splashId = _activity.getResources().getIdentifier(splashResource, "drawable", _activity.getPackageName());
        }
        return splashId;
    }

    private void showSplash() {
        // The GL view stays invisible until checkAds shows it, either right away or when the open
        // interstitial closes.
        getView().setVisibility(View.INVISIBLE);
        
        Display display = _activity.getWindowManager().getDefaultDisplay(); 

        final ImageView splashImageView = new ImageView(_activity);
        splashImageView.setImageResource(getSplashId());
        splashImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));        
        // The minimum size follows the display so the CENTER_CROP image covers the whole screen.
        splashImageView.setMinimumHeight(display.getHeight());
        splashImageView.setMinimumWidth(display.getWidth());
        splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        _splashDialog = new Dialog(_activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        _splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _splashDialog.setContentView(splashImageView);
        // Not cancelable, so the back key cannot dismiss the splash before checkAds runs.
        _splashDialog.setCancelable(false);
        _splashDialog.show();

        // Ticks every 500 ms for 5 seconds. Once under 2000 ms remain, it fades early if there is
        // no open ad or the open ad has loaded; otherwise onFinish fades at 5 s. Example: ticks
        // land near 5000, 4500 and so on down to 2000 ms left, so the first early fade can come at
        // the 1500 ms tick, about 3.5 s in.
        CountDownTimer countdown = new CountDownTimer(5000, 500) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 2000 && (_admobInterstitialOpen == null || _admobInterstitialOpen.isLoaded())) {
                    fade();
                }
            }

            public void onFinish() {
                fade();
            }

            private void fade() {
                // cancel() stops later ticks and onFinish, so the fade and the checkAds that
                // follows it start once.
                cancel();
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f);
                fadeOut.setInterpolator(new DecelerateInterpolator());
                fadeOut.setDuration(500);

                // The 500 ms fade runs on the image, and when it ends the listener below calls
                // checkAds, which dismisses the dialog.
                splashImageView.setAnimation(fadeOut);
                splashImageView.startAnimation(fadeOut);
                fadeOut.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {                
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {                    
                        checkAds();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {                    
                    }
                });
            }
        };

        countdown.start();
    }

    /**
     * Runs after the splash fades. It schedules the banner if auto-show is on, then dismisses the
     * splash. If the open interstitial has loaded, it shows that ad and leaves the GL view hidden
     * until the ad closes; otherwise it reveals the view at once. An exception also falls through
     * to revealing the view.
     */
    private void checkAds() {
        try {
            if (_autoShowBanner) {
                // The banner load waits 1 s. The one-shot listener removes itself before calling
                // showBanner, so showBanner's own reload does not call back into it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {                                        
                        _admobBanner.loadAd(_bannerRequest);
                        _admobBanner.setAdListener(new AdListener() {
                            public void onAdLoaded () {
                                _admobBanner.setAdListener(null);
                                showBanner();
                            }
                        });                
                    }
                }, 1000);
            }
            _splashDialog.dismiss();
            _splashDialog = null;
            if (_admobInterstitialOpen != null && _admobInterstitialOpen.isLoaded()) {
                _admobInterstitialOpen.setAdListener(new AdListener() {
                    public void onAdClosed () {
                        getView().setVisibility(View.VISIBLE);
                    }
                });
                _admobInterstitialOpen.show();
                // Returning skips the setVisibility call at the end; the onAdClosed listener above
                // makes the view visible instead.
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getView().setVisibility(View.VISIBLE);
    }
    //
    // Banner
    //
    private AdRequest createAdsRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Resumes the banner, undoing hideBanner's pause, loads a new ad with the shared request and
     * makes the banner visible.
     */
    public void showBanner() {
        try {
            _admobBanner.resume();
            _admobBanner.loadAd(_bannerRequest);
            _admobBanner.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideBanner() {
        try {
            // Pauses the banner, so showBanner can resume and load it again.
            _admobBanner.pause();
            _admobBanner.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //
    // Interstitial
    //
    public void prepareInterstitial(boolean autoShow) {
        // With autoShow true, an ad that has not loaded is requested and later shown by
        // onAdLoaded, while an ad that has already loaded is shown now. With false, the method
        // only loads the ad if needed and shows nothing.
        try {
            _autoShowInterstitial = autoShow;
            if (!_admobInterstitial.isLoaded()) {
                _admobInterstitial.loadAd(_interstitialRequest);
            } else if (_autoShowInterstitial) {
                showInterstitial();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showInterstitial() {
        try {
            // Clears the auto-show flag first so a later load does not show the ad again without a
            // request.
            _autoShowInterstitial = false;
            if (_admobInterstitial.isLoaded()) {
                _admobInterstitial.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //
    // Reward
    //
    public void showRewardedVideo() {
        try {
            // try each network once, starting after the last one that played
            int index = _lastIndex;
            // Three steps try each network once. Example: with _lastIndex = VUNGLE (1), it tries
            // ADCOLONY (2), then wraps to UNITY (0), then tries VUNGLE (1).
            for (int i = 0; i < 3; ++i) {
                if (++index > ADCOLONY) {
                    index = UNITY;
                }
                switch (index) {
                    case UNITY:
                        if (UnityAds.isReady(_unityPlacementId)) {
                            UnityAds.show(_activity, _unityPlacementId);
                            return;
                        }
                        break;
                    case VUNGLE:
                        if (_vungle.isAdPlayable(_vunglePlacementId)) {
                            _vungle.playAd(_vunglePlacementId, _vungle.getGlobalAdConfig());
                            return;
                        }
                        break;
                    case ADCOLONY:
                        if (_adColony != null && !_adColony.isExpired()) {
                            _adColony.show();
                            return;
                        }
                        // A missing or expired AdColony ad also starts a new request, ready for a
                        // later call.
                        loadAdcolony();
                        break;
                }
            }
        
        } catch (Exception e) {
         e.printStackTrace();
        }
        // Reached only when no network could play or an exception occurred; native code then gets
        // done = 0 and ec = 1.
        onRewardedVideo(false, true);
    }

    /**
     * Sends the result to native code as JSON with integer flags, for example done 1 and ec 0
     * after a reward. It uses the same KEY_SHOW_VIDEO code as the request.
     */
    private void onRewardedVideo(boolean done, boolean error) {
        JSONObject object = new JSONObject();
        try {
            object.put("done", done ? 1 : 0);
            object.put("ec", error ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rewarded video result event for native code
        NativeUtil.fromNative(Constants.KEY_SHOW_VIDEO, object.toString());
    }

    //
    // Exit
    //
    public void requestExit() {
        try {
            // Without a loaded exit ad, the dialog opens directly. A failure, such as AdMob not
            // being set up, finishes the activity.
            if (_admobInterstitialExit.isLoaded()) {
                _admobInterstitialExit.show();
            } else {
                confirmExit();        
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            _activity.finish();
        }
    }
    
    private void confirmExit() {
        try {
            // Yes finishes the activity. No stays in the game and loads a fresh exit interstitial
            // for the next back press.
            new AlertDialog.Builder(_activity, android.R.style.Theme_Dialog)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Confirm")
                    .setMessage("Are you sure to quit game?")
                    .setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    _activity.finish();
                                }
                            })
                    .setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                           try {
                                                _admobInterstitialExit.loadAd(SigmaAds.this.createAdsRequest());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                }
                            }).show();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the dialog cannot be built or shown, the activity is finished, so the back press
            // still exits.
            _activity.finish();
        }
    }

    //
    // Activity Events
    //
    public void onPause() {
        try {
            // The null check covers the case where AdMob was not set up; Vungle is paused either
            // way.
            if (_admobBanner != null) {
                _admobBanner.pause();
            }
            _vungle.onPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onResume() {
        try {
            if (_admobBanner != null) {
                _admobBanner.resume();
            }
            _vungle.onResume();
            // Resuming is also when an expired AdColony ad gets refilled.
            loadAdcolony();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            if (_admobBanner != null) {
                _admobBanner.destroy();
            }
            // Removes the Vungle event listeners that were added in setup.
            _vungle.clearEventListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
