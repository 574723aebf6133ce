/*
 * Adds a title and up to two action buttons to BaseDialog from the builder's settings. initViews
 * shows the title only when text or a resource was given, and inflates a ViewStub for each button
 * that has text. Each button's listener reports the dialog together with
 * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE. Dividers and backgrounds are adjusted for
 * zero, one or two buttons, and subclasses fill the body through initContent.
 */
package cn.m4399.operate.helper.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.helper.ResUtil;

public abstract class ButtonDialog extends BaseDialog {

    public ButtonDialog(Activity activity, DialogBuilder builder) {
        super(activity, builder);
    }

    /**
     * A button exists when it has non-empty text or a positive string resource id.
     */
    private boolean hasButton(CharSequence text, int textRes) {
        return !TextUtils.isEmpty(text) || textRes > 0;
    }

    @Override
    protected void initViews() {
        // When both are set, the title text is applied last and wins.
        if (builder.titleRes > 0) {
            setTitle(builder.titleRes);
        }
        if (builder.title != null) {
            setTitle(builder.title);
        }

        // An empty string hides the title even though setTitle already ran; for example, title ""
        // with titleRes 0 makes the title view GONE.
        boolean showTitle = !TextUtils.isEmpty(builder.title) || builder.titleRes > 0;
        View view = findViewById(ResUtil.getViewId("m4399_id_tv_dialog_title"));
        if (view != null) {
            view.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }

        boolean hasNegative = hasButton(builder.negativeText, builder.negativeRes);
        if (hasNegative) {
            inflateStub(ResUtil.getViewId("m4399_id_stub_negative_container"));
            // The resource is used only when the text is empty; for example, negativeText "" with
            // negativeRes set shows the resource string.
            if (TextUtils.isEmpty(builder.negativeText)) {
                setTextRes(ResUtil.getViewId("m4399_id_tv_negative"),
                        builder.negativeRes);
            } else {
                setTextString(ResUtil.getViewId("m4399_id_tv_negative"),
                        builder.negativeText);
            }
            if (builder.negativeListener != null) {
                setButtonListener(ResUtil.getViewId("m4399_id_tv_negative"),
                        DialogInterface.BUTTON_NEGATIVE,
                        builder.negativeListener);
            }
        }

        boolean hasPositive = hasButton(builder.positiveText, builder.positiveRes);
        if (hasPositive) {
            inflateStub(ResUtil.getViewId("m4399_id_stub_positive_container"));
            if (TextUtils.isEmpty(builder.positiveText)) {
                setTextRes(ResUtil.getViewId("m4399_id_tv_positive"),
                        builder.positiveRes);
            } else {
                setTextString(ResUtil.getViewId("m4399_id_tv_positive"),
                        builder.positiveText);
            }
            if (builder.positiveListener != null) {
                setButtonListener(ResUtil.getViewId("m4399_id_tv_positive"),
                        DialogInterface.BUTTON_POSITIVE,
                        builder.positiveListener);
            }
        }

        setVisibleIf(ResUtil.getViewId("m4399_id_dialog_actions_container"),
                hasNegative || hasPositive);

        // Two buttons get a divider stub between them. A single button gets the single-button
        // background instead, and a lone negative button also takes the primary color.
        if (hasNegative && hasPositive) {
            inflateStub(ResUtil.getViewId("m4399_id_stub_vertical_divider"));
        } else {
            if (hasNegative) {
                TextView t = findViewById(ResUtil.getViewId("m4399_id_tv_negative"));
                t.setTextColor(
                        ResUtil.getColor(ResUtil.getColorId("m4399_color_primary")));
                t.setBackgroundResource(
                        ResUtil.getDrawableId("m4399_ope_support_dialog_btn_single_bg"));
            }
            if (hasPositive) {
                findViewById(ResUtil.getViewId("m4399_id_tv_positive")).
                        setBackgroundResource(
                                ResUtil.getDrawableId("m4399_ope_support_dialog_btn_single_bg"));
            }
            // With no buttons, the content container and divider are hidden as well as the actions
            // container set GONE above.
            if (!hasNegative && !hasPositive) {
                view = findViewById(ResUtil.getViewId("m4399_id_ll_container"));
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                view = findViewById(ResUtil.getViewId("m4399_id_divider"));
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }

        applyWidth();
    }

    /**
     * The wrapper passes this dialog and the button constant to the DialogInterface listener. It
     * does not dismiss the dialog, so each listener must do that itself.
     */
    protected void setButtonListener(int id, final int which,
                                     final OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(ButtonDialog.this, which);
                }
            });
        }
    }
}
