// Stand-in for the native game's entry point (the C++ side of NativeUtil, not rebuilt here): it
// keeps and prints each event that Java sends to the game, in order.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class NativeUtil {
    /** What the game received, one "code data" entry an event. */
    public static final List<String> received = new ArrayList<String>();

    public static void fromNative(int code, String data) {
        received.add(code + " " + data);
        System.out.println("fromNative " + code + " " + data);
    }
}
