/*
 * Holds the close-popup broadcast action, shared through closeFilter with senders such as
 * AccountActions, and sizes the popup panel from the configured orientation. applyCorners needs
 * the parent's first child to carry RelativeLayout params and ProviderHub to be initialised.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.m4399.operate.provider.ProviderHub;

/**
 * 底部弹窗的关闭广播和面板位置
 */
public class CornerHelper {
    static final String ACTION_CLOSE = "cn.m4399.operate.action.CLOSE_CORNER";

    public static IntentFilter closeFilter() {
        return new IntentFilter(ACTION_CLOSE);
    }

    /**
     * Portrait: the panel sits at the bottom, full width. Landscape: at the left, full height,
     * half the screen wide.
     */
    public static void applyCorners(Activity activity, ViewGroup parent, boolean noSlideAnimation) {
        View panel = parent.getChildAt(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        if (ProviderHub.instance().getConfig().isPortrait()) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // addRule adds to the rules the layout already set; portrait keeps the height from the
            // layout.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            // Example: a display 1920 pixels wide gives a panel 960 pixels wide; integer division
            // drops an odd pixel.
            lp.width = activity.getResources().getDisplayMetrics().widthPixels / 2;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        panel.setLayoutParams(lp);
    }
}
