// Stand-in for Cocos2d-x's ResizeLayout: the root frame layout of the engine's activity.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
