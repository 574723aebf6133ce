/*
 * Confirmation dialog that shows a text message between ButtonDialog's title and buttons, using
 * the fixed m4399_ope_support_dialog_confirm_layout. The message is stored by the secondary
 * constructors and read only in initContent, so it is set before the dialog's onCreate runs.
 */
package cn.m4399.operate.helper.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewStub;
import android.widget.TextView;

import cn.m4399.operate.helper.ResUtil;

public class MessageDialog extends ButtonDialog {
    private CharSequence message;

    public MessageDialog(Activity activity, DialogBuilder builder) {
        super(activity, builder.layout(ResUtil
                .getLayoutId("m4399_ope_support_dialog_confirm_layout")));

        if (0 == builder.widthRes) {
            builder.widthRes(ResUtil.getDimenId("m4399_dialog_width_medium"));
        }
    }

    public MessageDialog(Activity activity, DialogBuilder builder, int messageRes) {
        this(activity, builder);

        message = activity.getString(messageRes);
    }

    public MessageDialog(Activity activity, DialogBuilder builder, CharSequence message) {
        this(activity, builder);

        this.message = message;
    }

    @Override
    protected void initContent() {
        // A null or empty message leaves the message stub uninflated. ScrollingMovementMethod lets
        // long text scroll inside the TextView.
        if (!TextUtils.isEmpty(message)) {
            ViewStub stub = findViewById(ResUtil.getViewId("m4399_component_stub_msg_view"));
            stub.inflate();

            TextView msgTv = findViewById(ResUtil.getViewId("m4399_component_tv_message"));
            msgTv.setMovementMethod(new ScrollingMovementMethod());
            msgTv.setText(message);
        }
    }
}
