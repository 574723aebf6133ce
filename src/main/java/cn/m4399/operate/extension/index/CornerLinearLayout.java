/*
 * Clips a LinearLayout to rounded top corners for the bottom-anchored popup. On Lollipop and later
 * it installs an outline provider and clips to it. Older versions instead clip the canvas to a
 * path built from cornerRadii and the size cached in onMeasure. In portrait both top corners round
 * at 8dp; otherwise only the top-right corner rounds, at 4dp. setClipDisabled skips clipping on
 * later draws.
 */
package cn.m4399.operate.extension.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import cn.m4399.operate.helper.ResUtil;
import cn.m4399.operate.provider.ProviderHub;

/**
 * 为底部弹出弹窗添加圆角
 *
 * @hide
 */
public class CornerLinearLayout extends LinearLayout {
    private final int cornerRadius;
    /**
     * The eight values are x/y radius pairs in the order Path.addRoundRect expects: top-left,
     * top-right, bottom-right, bottom-left.
     */
    private final float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
    private int measuredWidth;
    private int measuredHeight;
    private boolean clipDisabled;
    private final boolean flatBottom;

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        flatBottom = ProviderHub.instance().getConfig().isPortrait();
        // Converts dp to pixels, and the int cast truncates; at density 2.0 this gives 16px in
        // portrait and 8px otherwise.
        cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                flatBottom ?
                        8.0F : 4.0F,
                ResUtil.getResources().getDisplayMetrics());
        // Portrait rounds both top corners; in other orientations only the top-right corner gets a
        // radius, and the bottom corners are always zero.
        setCornerRadii(flatBottom ? cornerRadius : 0, cornerRadius, 0, 0);
    }

    private void setCornerRadii(float radiusLeftTop, float radiusRightTop,
                                float radiusRightBottom, float radiusLeftBottom) {
        cornerRadii[0] = radiusLeftTop;
        cornerRadii[1] = radiusLeftTop;
        cornerRadii[2] = radiusRightTop;
        cornerRadii[3] = radiusRightTop;
        // The bottom-right slots are fixed at zero, so the radiusRightBottom argument has no
        // effect.
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
        cornerRadii[6] = radiusLeftBottom;
        cornerRadii[7] = radiusLeftBottom;
    }

    public void setClipDisabled(boolean clipDisabled) {
        this.clipDisabled = clipDisabled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!clipDisabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // 把不需要圆角的边移出视图，只留下需要的圆角
                        int radius = cornerRadius;
                        // Extending the rect by radius past the bottom, and past the left when not
                        // in portrait, pushes those corners out of view. For example, width 300,
                        // height 200 and radius 8 give (-8,0,300,208), which leaves only the
                        // top-right corner visibly rounded.
                        outline.setRoundRect(flatBottom ? 0 : -radius,
                                0, view.getWidth(), view.getHeight() + radius, radius);
                    }
                });
                // The outline clips the drawing only when clipToOutline is true.
                setClipToOutline(true);
            } else {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                Path path = new Path();
                // The rect is offset by scrollY so the clip follows scrolled content, and it uses
                // the size cached in onMeasure.
                path.addRoundRect(new RectF(0, scrollY, scrollX + measuredWidth, scrollY + measuredHeight),
                        cornerRadii, Path.Direction.CW);

                canvas.clipPath(path);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the pre-Lollipop path clip in onDraw.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }
}
