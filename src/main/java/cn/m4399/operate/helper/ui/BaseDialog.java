/*
 * Base for the SDK's dialogs: a DialogBuilder collects the layout, theme, width, animation, texts
 * and listeners, and the constructor and onCreate apply them. onCreate sets the layout and the
 * cancelable flag, then calls the subclass hooks initViews and initContent in that order. show
 * chooses the window animation, and the width from widthRes is re-applied whenever window focus
 * changes. The small helpers look views up by id and do nothing when a view is absent, so layouts
 * can leave out optional parts.
 */
package cn.m4399.operate.helper.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.helper.ActivityChecker;
import cn.m4399.operate.helper.AppEnv;
import cn.m4399.operate.helper.Logger;
import cn.m4399.operate.helper.ResUtil;

public abstract class BaseDialog extends Dialog {
    protected DialogBuilder builder;
    /**
     * Pixel width resolved once from builder.widthRes. It stays 0 when widthRes is not positive,
     * and in that case applyWidth leaves the window width alone.
     */
    private int dialogWidth;

    public BaseDialog(Context context, DialogBuilder builder) {
        super(context, builder.themeRes);

        if (!ActivityChecker.isValid(context)) {
            Logger.error("Activity used to create dialog is invalid");
            return;
        }

        this.builder = builder;

        if (builder.widthRes > 0) {
            dialogWidth = getContext().getResources().
                    getDimensionPixelOffset(this.builder.widthRes);
        }
    }

    protected final void setTextRes(int id, int resId) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(resId);
        }
    }

    protected void setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected final void setTextString(int id, CharSequence title) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppEnv.getConfig().immersive) {
            ImmersiveHelper.setImmersive(this);
        }
        // The layout must be set before initViews and initContent so that their findViewById calls
        // find the views of the builder's layout.
        setContentView(builder.layoutRes);
        setCancelable(builder.cancelable);

        initViews();
        initContent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The width is set again on every focus change, including once the dialog window is
        // showing, and not only when a subclass calls applyWidth.
        applyWidth();
    }

    protected final void setVisibleIf(int id, boolean value) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once. The null check lets subclasses call this for stubs
     * that their layout does not contain.
     */
    protected final void inflateStub(int id) {
        ViewStub stub = findViewById(id);
        if (stub != null) {
            stub.inflate();
        }
    }

    protected final void setVisibleOrInvisible(int id, boolean value) {
        View v = findViewById(id);
        if (v != null) {
            v.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected abstract void initViews();

    @Override
    public final void setTitle(int titleId) {
        // Both setTitle overloads are final and write into the m4399_id_tv_dialog_title view, not
        // the window title.
        setTextRes(ResUtil.getViewId("m4399_id_tv_dialog_title"), titleId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        setTextString(ResUtil.getViewId("m4399_id_tv_dialog_title"), title);
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            if (window != null) {
                // An explicit animation wins, and -1 means none was chosen. The config's
                // dialogAnim is used only when widthRes is also -1. With builder defaults, animRes
                // is -1 and widthRes holds the result of getIdentifier, which is an id or 0 but
                // never -1. So a default builder sets no animation here.
                if (builder.animRes != -1) {
                    window.setWindowAnimations(builder.animRes);
                } else if (builder.widthRes == -1) {
                    window.setWindowAnimations(AppEnv.getConfig().dialogAnim);
                }
            }
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a positive widthRes changes the width; 0 or -1 keep the width from the layout and
     * theme.
     */
    protected final void applyWidth() {
        if (builder.widthRes > 0) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = dialogWidth;
                window.setAttributes(lp);
            }
        }
    }

    protected abstract void initContent();

    /**
     * Defaults are: not cancelable, the m4399.Theme.Dialog.Base style, no explicit animation (-1)
     * and the m4399_dialog_width_normal dimension. Each setter returns this for chaining. For
     * buttons, ButtonDialog prefers a non-empty CharSequence over the matching resource id.
     */
    public static class DialogBuilder {
        boolean cancelable = false;
        int titleRes;
        CharSequence title;
        CharSequence positiveText;
        CharSequence negativeText;
        OnClickListener positiveListener;
        OnClickListener negativeListener;
        int layoutRes;
        int positiveRes;
        int negativeRes;
        int themeRes = ResUtil.getStyleId("m4399.Theme.Dialog.Base");
        int animRes = -1;
        int widthRes = ResUtil.getDimenId("m4399_dialog_width_normal");

        public DialogBuilder layout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public DialogBuilder negativeButtonRes(int textRes,
                                               OnClickListener listener) {
            negativeRes = textRes;
            negativeListener = listener;
            return this;
        }

        public DialogBuilder titleText(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder negativeButton(CharSequence text,
                                            OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DialogBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder theme(int theme) {
            this.themeRes = theme;
            return this;
        }

        public DialogBuilder positiveButtonRes(int positiveRes,
                                               OnClickListener listener) {
            this.positiveRes = positiveRes;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder positiveButton(CharSequence text,
                                            OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder titleRes(int textRes) {
            titleRes = textRes;
            return this;
        }

        public DialogBuilder animation(int animRes) {
            this.animRes = animRes;
            return this;
        }

        public DialogBuilder widthRes(int widthRes) {
            this.widthRes = widthRes;
            return this;
        }
    }
}
