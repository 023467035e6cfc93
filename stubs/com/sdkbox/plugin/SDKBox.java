// Stand-in for SDKBox's plugin host: no SDKBox plugin is bundled with the game, so it only follows
// the activity's life, and no plugin takes the back key or an activity result.
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;

public class SDKBox {
    private static Activity activity;
    private static boolean started;

    public static void init(Activity host) {
        activity = host;
    }

    public static void onStart() {
        started = true;
    }

    public static void onResume() {
        started = true;
    }

    public static void onStop() {
        started = false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
