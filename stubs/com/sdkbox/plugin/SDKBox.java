// Stand-in for SDKBox's plugin host: no SDKBox plugin is bundled with the game, so there is nothing
// to follow the activity's life, and no plugin takes the back key or an activity result.
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;

public class SDKBox {
    public static void init(Activity host) {
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
