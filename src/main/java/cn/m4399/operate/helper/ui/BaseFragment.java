/*
 * Base for screens hosted by BaseActivity. onCreateView inflates getLayoutId without a parent,
 * marks the root clickable and calls initViews; after that, findView and the setter helpers work
 * on rootView. A subclass can refuse to show by returning false from canShow, which shows an error
 * toast and finishes the host. Navigation goes through the host: replaceFragment delegates to
 * BaseActivity, and onLeave and interceptBack are the hooks that activity calls on finish and on
 * back.
 */
package cn.m4399.operate.helper.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.helper.ActivityChecker;
import cn.m4399.operate.helper.Logger;
import cn.m4399.operate.helper.ResUtil;

public abstract class BaseFragment extends Fragment {
    public static final String KEY_FRAGMENT_TITLE = "AbsFragment.KEY_FRAGMENT_TITLE";
    protected View rootView;

    /**
     * rootView is assigned only in onCreateView, so these helpers need that call to have inflated
     * the layout first.
     */
    protected final <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    protected final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected final void setClickListener(int id, View.OnClickListener listener) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setClickable(true);
            view.setFocusable(true);
            view.setOnClickListener(listener);
        }
    }

    protected final void setViewText(int id, CharSequence text) {
        TextView view = rootView.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    protected final void replaceFragment(Fragment to, boolean addToBackStack) {
        // The cast requires the host activity to be a BaseActivity.
        BaseActivity a = (BaseActivity) getActivity();
        if (a != null && to != null) {
            a.replaceFragment(to, addToBackStack);
        } else {
            Logger.warn("WARNING: Activity or fragment is null? ");
        }
    }

    protected String getDefaultTitle() {
        return "";
    }

    protected abstract int getLayoutId();

    public void setOrientation(int requestedOrientation) {
        Activity activity = getActivity();
        if (ActivityChecker.isAlive(activity)) {
            activity.setRequestedOrientation(requestedOrientation);
        }
    }

    protected final void setVisibleOrInvisible(int id, boolean value) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Lookup order under KEY_FRAGMENT_TITLE: a non-zero int is read as a string resource, then a
     * non-empty String is used, then getDefaultTitle. The key can hold either type, because
     * Bundle.getInt returns the default 0 when the stored value is a String.
     */
    protected final String getTitleText() {
        Bundle args = getArguments();
        if (args != null) {
            int titleRes = args.getInt(KEY_FRAGMENT_TITLE, 0);
            if (titleRes != 0) {
                return getString(titleRes);
            }
            String title = args.getString(KEY_FRAGMENT_TITLE, "");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return getDefaultTitle();
    }

    protected abstract void initViews();

    protected boolean canShow() {
        return true;
    }

    /**
     * Unlike getActivity, this throws instead of returning null when the fragment is detached.
     */
    public final Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new RuntimeException("no attached to an Activity");
        }
        return activity;
    }

    protected void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        if (!canShow()) {
            Toast.makeText(getActivity(),
                    ResUtil.getStringById(ResUtil.getStringId("m4399_error_broken_state")),
                    Toast.LENGTH_SHORT).show();
            finishActivity();
            // Returns the superclass view, which is null for a support Fragment, so nothing is
            // shown while the activity finishes.
            return super.onCreateView(inflater, container, savedState);
        }

        // The view is inflated without a parent, and the fragment manager attaches it to the
        // container.
        rootView = inflater.inflate(getLayoutId(), null, false);

        // 屏蔽点击事件传给下层视图
        rootView.setClickable(true);

        initViews();

        return rootView;
    }

    public void onLeave() {
    }

    public boolean interceptBack() {
        return false;
    }
}
