/*
 * Base for popup pages. Builder collects the fragment class and its arguments in a Bundle. start
 * then sends an intent to a BaseActivity host naming that class and carrying the Bundle, and waits
 * for a result under the given request code.
 */
package cn.m4399.operate.helper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 底部弹出页，通过 builder 在宿主 Activity 中打开
 */
public abstract class CornerPage extends BaseFragment {
    public static final String KEY_HEIGHT = "CornerPage.KEY_HEIGHT";
    public static final String KEY_SUBTITLE = "CornerPage.KEY_SUBTITLE";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private Class<? extends CornerPage> fragment;

        public Builder setFragment(Class<? extends CornerPage> fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder setTitle(String title) {
            // The title key is inherited from the superclass.
            args.putString(KEY_FRAGMENT_TITLE, title);
            return this;
        }

        public Builder setHeight(int height) {
            args.putInt(KEY_HEIGHT, height);
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            args.putString(KEY_SUBTITLE, subtitle);
            return this;
        }

        /**
         * Uses the same intent keys as BaseActivity.ActivityBuilder.
         */
        public void start(Activity activity, int requestCode, Class<? extends BaseActivity> host) {
            // setFragment must be called first; with no fragment, getName throws
            // NullPointerException.
            Intent intent = new Intent(activity, host)
                    .putExtra(BaseActivity.KEY_ENTRY_FRAGMENT, fragment.getName())
                    .putExtra(BaseActivity.KEY_PASSTHROUGH_ARGS, args);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
