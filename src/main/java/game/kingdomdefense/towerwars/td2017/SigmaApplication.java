/*
 * Application class whose start-up only runs MultiDexApplication's own onCreate.
 */
package game.kingdomdefense.towerwars.td2017;

import android.support.multidex.MultiDexApplication;

public class SigmaApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
