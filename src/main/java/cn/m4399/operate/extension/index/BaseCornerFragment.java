/*
 * Shows an HTML page in a bottom-anchored fragment that slides in and out in portrait mode and
 * closes itself when a close broadcast arrives. showCornerDialog starts a CornerPage subclass
 * inside OperateActivity. Once the view exists, onViewCreated adds the account JS bridge, binds
 * the activity, registers one close receiver and routes clicks on the parent layout to
 * onCornerClick. The static noSlideAnimation flag is shared by every instance and controls both
 * the transition overrides and the corner styling. The receiver registered in onViewCreated is
 * unregistered in onDestroy.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import cn.m4399.operate.account.AccountActions;
import cn.m4399.operate.component.BaseFragment;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.helper.ui.CornerPage;
import cn.m4399.operate.provider.ProviderHub;

import org.json.JSONObject;

/**
 * 支持上滑和下滑动画的底部弹出基类。
 *
 * @hide
 */
public class BaseCornerFragment extends BaseFragment {
    /**
     * Kept so that onDestroy can unregister the same instance; null means none is registered,
     * which also stops onViewCreated from registering a second one.
     */
    private BroadcastReceiver closeReceiver;

    /**
     * 是否不使用弹出动画
     */
    protected static boolean noSlideAnimation = false;

    /**
     * The orientation argument goes to setHeight and the group id goes to setSubtitle, so the
     * builder's setter names do not match the values they receive.
     */
    protected static void showCornerDialog(Activity activity,
                                           Class<? extends CornerPage> fragment,
                                           int screenOrientation, int requestCode, String groupText, String groupId) {
        CornerPage.builder()
                .setFragment(fragment)
                .setTitle(groupText)
                .setHeight(screenOrientation)
                .setSubtitle(groupId)
                .start(activity, requestCode, OperateActivity.class);
    }

    private void registerCloseReceiver(Activity activity) {
        activity.registerReceiver(closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any Throwable from dismiss is caught and printed, so a failing close never
                // escapes onReceive.
                try {
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, CornerHelper.closeFilter());
    }

    @Override
    protected boolean isNoAnimation() {
        return noSlideAnimation;
    }

    @Override
    protected int getLayoutResId() {
        return ResUtil.getLayoutId("m4399_ope_uc_general_html");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the activity's pending transition becomes the bottom
        // slide pair; in landscape or with noSlideAnimation set, the default transition stays.
        if (null != getActivity() && ProviderHub.instance().getConfig().isPortrait() && !noSlideAnimation) {
            getActivity().overridePendingTransition(ResUtil.getAnimId("m4399_ope_dialog_slide_in_bottom"),
                    ResUtil.getAnimId("m4399_ope_dialog_slide_out_bottom"));
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // After unregistering, the field is cleared so that a later onViewCreated on this instance
        // can register again.
        if (null != closeReceiver && null != getActivity()) {
            getActivity().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // Exposes kickOut to page scripts as the global object accountAction.
        jsBridge.addInterface(new AccountActionJsInterface(), "accountAction");

        bindActivity(getActivity());
        // The null check keeps a single receiver even when the view is created again for the same
        // fragment instance.
        if (null != this.getActivity() && null == closeReceiver) {
            registerCloseReceiver(this.getActivity());
        }

        RelativeLayout parent = findView(ResUtil.getViewId("m4399_ope_id_rl_parent"));
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCornerClick();
            }
        });
        CornerHelper.applyCorners(getActivity(), parent, noSlideAnimation);
    }


    /**
     * Hook for parent-layout clicks; subclasses may override it, and by default it closes the
     * page.
     */
    protected void onCornerClick() {
        dismiss();
    }

    @Override
    public void onShow() {
        super.onShow();

        // Reapplied on every show so that a page shown again also uses the slide transition.
        if (null != getActivity() && ProviderHub.instance().getConfig().isPortrait() && !noSlideAnimation) {
            getActivity().overridePendingTransition(ResUtil.getAnimId("m4399_ope_dialog_slide_in_bottom"),
                    ResUtil.getAnimId("m4399_ope_dialog_slide_out_bottom"));
        }
    }

    @Keep
    public static class AccountActionJsInterface {
        @JavascriptInterface
        public void kickOut(String jsonStr) {
            try {
                // Malformed JSON throws, gets printed, and no kick-out happens; a missing "toast"
                // key gives an empty string from optString.
                JSONObject json = new JSONObject(jsonStr);
                AccountActions.notifyKickOut(ProviderHub
                        .instance()
                        .getContext(), 606, json.optString("toast"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
