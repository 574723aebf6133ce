/*
 * Hosts a single fragment screen whose entry fragment class, layout, theme and arguments arrive in
 * the launching Intent. ActivityBuilder fills that Intent and starts the activity, and onCreate
 * reads it back, instantiates the fragment by class name and places it in the
 * m4399_fragment_container view. Later screens are swapped in with replaceFragment, using the
 * animations from AppEnv's config. Back presses and finish are forwarded to the BaseFragment hooks
 * interceptBack and onLeave.
 */
package cn.m4399.operate.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.m4399.operate.helper.ActivityChecker;
import cn.m4399.operate.helper.AppEnv;
import cn.m4399.operate.helper.Instantiator;
import cn.m4399.operate.helper.Logger;
import cn.m4399.operate.helper.Navigator;
import cn.m4399.operate.helper.ResUtil;

import java.io.Serializable;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * These Intent extra keys are shared by ActivityBuilder and readIntent, and both sides must
     * use the constants for the values to round-trip.
     */
    public static final String KEY_ACTIVITY_LAYOUT = "AbsActivity.KEY_ACTIVITY_LAYOUT";
    public static final String KEY_ACTIVITY_THEME = "AbsActivity.KEY_ACTIVITY_THEME";
    public static final String KEY_ENTRY_FRAGMENT = "AbsActivity.KEY_ENTRY_FRAGMENT";
    public static final String KEY_PASSTHROUGH_ARGS = "AbsActivity.KEY_PASSTHROUGH_ARGS";
    private int layoutId;
    private int themeId;
    private String entryFragment;
    private Bundle passthroughArgs;

    public static ActivityBuilder builder(Activity from,
                                          Class<? extends BaseActivity> target) {
        return new ActivityBuilder(from, target);
    }

    /**
     * Returns false, which makes onCreate exit with an error, when AppEnv has no context, the
     * Intent is missing or no entry fragment name was given. Layout and theme fall back to the
     * m4399_ope_support_activity layout and AppEnv's default theme.
     */
    private boolean readIntent() {
        if (AppEnv.getContext() == null) {
            return false;
        }

        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        layoutId = intent.getIntExtra(KEY_ACTIVITY_LAYOUT,
                ResUtil.getLayoutId("m4399_ope_support_activity"));
        themeId = intent.getIntExtra(KEY_ACTIVITY_THEME, AppEnv.getDefaultTheme());
        entryFragment = intent.getStringExtra(KEY_ENTRY_FRAGMENT);
        passthroughArgs = intent.getBundleExtra(KEY_PASSTHROUGH_ARGS);

        return !TextUtils.isEmpty(entryFragment);
    }

    public final void replaceFragment(Fragment to, boolean addToBackStack) {
        AppEnv.AppConfig cfg = AppEnv.getConfig();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().
                setCustomAnimations(cfg.enterAnim, cfg.exitAnim, cfg.popEnterAnim, cfg.popExitAnim);

        if (addToBackStack) {
            transaction.addToBackStack(to.getClass().getName());
        }

        // replace keeps a single fragment in the container. With addToBackStack the entry is named
        // after the fragment class, and back restores the previous fragment.
        transaction.replace(ResUtil.getViewId("m4399_fragment_container"), to).commit();
    }

    /**
     * Calls super.finish directly, which bypasses this class's finish override and its onLeave
     * dispatch. The error is shown only when a context exists, because ResUtil needs one.
     */
    protected void exitWithError() {
        if (AppEnv.getContext() != null) {
            Navigator.showError(ResUtil.getStringId("m4399_error_broken_state"));
        }
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Closing uses the config's pop animations, so leaving the activity looks like popping a
        // fragment.
        AppEnv.AppConfig cfg = AppEnv.getConfig();
        if (null != cfg) {
            overridePendingTransition(cfg.popEnterAnim, cfg.popExitAnim);
        }

        // 触发当前 Fragment 的资源收回事件
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Only the first matching BaseFragment gets onLeave. It must be visible, or be the only
        // fragment listed even if it is not visible at this point.
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment &&
                    (f.isVisible() || fragments.size() == 1)) {
                ((BaseFragment) f).onLeave();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Any visible BaseFragment that returns true from interceptBack consumes the press.
        // Otherwise the default back handling runs.
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment && f.isVisible() &&
                    ((BaseFragment) f).interceptBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle loadState) {
        super.onCreate(loadState);

        if (!readIntent()) {
            exitWithError();
            return;
        }

        Logger.debug("%s, %s", entryFragment, String.valueOf(passthroughArgs));
        Fragment f = Instantiator.newInstance(entryFragment, Fragment.class);
        if (f == null) {
            exitWithError();
            return;
        }
        f.setArguments(passthroughArgs);
        // The theme is set before setContentView so that the inflated layout uses it; a value of 0
        // leaves the current theme in place.
        if (0 != themeId) {
            setTheme(themeId);
        }

        if (AppEnv.getConfig().immersive) {
            ImmersiveHelper.setImmersive(this);
        }
        setContentView(layoutId);
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .replace(ResUtil.getViewId("m4399_fragment_container"), f)
                .commit();
    }

    /**
     * Collects the entry fragment, theme and arguments for the Intent. start attaches the argument
     * bundle at launch time and launches only if the source activity is alive.
     */
    public static final class ActivityBuilder {
        private final Intent intent;
        private final Activity activity;
        private Bundle args;

        ActivityBuilder(Activity activity, Class<? extends BaseActivity> target) {
            this.activity = activity;
            this.args = new Bundle();
            this.intent = new Intent(activity, target);
        }

        /**
         * Replaces the whole bundle, so any put...Arg calls made earlier are lost; call withArgs
         * before them.
         */
        public ActivityBuilder withArgs(Bundle args) {
            this.args = args;
            return this;
        }

        public ActivityBuilder withEntryFragment(
                Class<? extends BaseFragment> entryFragmentCls) {
            intent.putExtra(KEY_ENTRY_FRAGMENT, entryFragmentCls.getName());
            return this;
        }

        public ActivityBuilder putSerializableArg(String key, Serializable value) {
            args.putSerializable(key, value);
            return this;
        }

        public ActivityBuilder putStringArg(String key, String value) {
            args.putString(key, value);
            return this;
        }

        public void start() {
            if (ActivityChecker.isAlive(activity)) {
                intent.putExtra(BaseActivity.KEY_PASSTHROUGH_ARGS, this.args);
                Navigator.startActivity(this.activity, intent);
            }
        }

        public ActivityBuilder withTheme(int themeId) {
            intent.putExtra(BaseActivity.KEY_ACTIVITY_THEME, themeId);
            return this;
        }
    }
}
