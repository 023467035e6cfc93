/*
 * Game activity that hooks the ad helper into its lifecycle. On creation it reads a JSON ad
 * configuration from a raw resource and passes it to the SigmaAds singleton. It then forwards
 * native event codes, the back key, and pause, resume and destroy to that same instance.
 */
package game.kingdomdefense.towerwars.td2017;

import android.os.Bundle;

import java.io.InputStream;

import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.SigmaActivity;
import org.json.JSONObject;

public class AppActivity extends SigmaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        try {            
            // Reads the whole resource with one read call into a buffer sized by available(), then
            // decodes it with the default charset and parses it as JSON. Any failure, including
            // bad JSON, is caught here, so SigmaAds.setup is not reached.
            InputStream in_s = getResources().openRawResource(R.raw.ads);
            byte[] bytes = new byte[in_s.available()];        
            in_s.read(bytes);	
            in_s.close();
            SigmaAds.getInstance().setup(this, new JSONObject(new String(bytes)));
        } catch(Exception e) {
        }
    }

    @Override
    public void onCppEvent(final int code, final String data) {
        // The ad calls below touch views and dialogs, so the switch runs on the UI thread through
        // runOnUiThread.
        runOnUiThread(
            new Runnable() {
                public void run() {
                    switch (code) {
                        // show rewarded video request from native code
                        case Constants.KEY_SHOW_VIDEO: 
                            SigmaAds.getInstance().showRewardedVideo();
                            break;
                        // show banner request from native code
                        case Constants.KEY_SHOW_BANNER:
                            SigmaAds.getInstance().showBanner();
                            break;
                        // hide banner request from native code
                        case Constants.KEY_HIDE_BANNER:
                            SigmaAds.getInstance().hideBanner();
                            break;
                        // show interstitial request from native code, once it is loaded
                        case Constants.KEY_SHOW_BILLBOARD:
                            SigmaAds.getInstance().prepareInterstitial(true);
                            break;
                        // Codes not listed above are ignored.
                        default:
                            break;
                    }
                }
            }
        );
    }

    @Override
    public void onBackPressed() {
        // The back key leads to the exit ad and the quit dialog.
        SigmaAds.getInstance().requestExit();
    }

    @Override
    protected void onPause() {
        // Super runs first, then the ad networks are paused along with the activity.
        super.onPause();
        SigmaAds.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        // Super runs first, then the banner and the video networks are resumed.
        super.onResume();
        SigmaAds.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SigmaAds.getInstance().onDestroy();
    }
}
