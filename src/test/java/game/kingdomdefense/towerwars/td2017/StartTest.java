/*
 * Checks under Robolectric that the app starts with SigmaApplication, registers the activity as
 * SigmaActivity's instance, and fills native data with the package name and a fixed device id.
 */
package game.kingdomdefense.towerwars.td2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.obf.Constants;
import org.cocos2dx.obf.NativeUtilObf;
import org.cocos2dx.obf.SigmaActivity;
import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void appStartsThroughItsOwnClassesAndFillsNativeData() {
        assertTrue(activity.getApplication() instanceof SigmaApplication);
        assertSame(activity, SigmaActivity.getInstance());
        assertEquals(activity.getPackageName(), NativeUtilObf.getNativeData(Constants.KEY_PACKAGE));
        assertEquals("a1b2c3d4e5f60718", NativeUtilObf.getNativeData(Constants.KEY_DEVICEID));
    }
}
