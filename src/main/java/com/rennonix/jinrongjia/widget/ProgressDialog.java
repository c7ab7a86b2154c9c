/*
 * Shows a centered, untitled loading box over a dimmed background: a rounded translucent square a
 * quarter of the screen width across, holding an optional text label and an optional custom view
 * in a container. A label or view set before the first show() is only stored in fields. onCreate,
 * which runs on that first show, inflates custom_dialog, and initViews copies the stored values
 * into the views. Setters called after that update the views directly.
 */
package com.rennonix.jinrongjia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.jinrongjia.R;

public class ProgressDialog extends Dialog {
    private FrameLayout mCustomViewContainer;
    /**
     * Fraction of dimming behind the dialog, from 0 for none to 1 for fully opaque; applied in
     * onCreate together with FLAG_DIM_BEHIND.
     */
    private float mDimAmount = 0.5F;
    private TextView mLabelText;
    private String mLabel;
    private View mView;
    private LinearLayout mBackgroundLayout;
    /**
     * Requested box size in dp, converted to pixels by updateBackgroundSize.
     */
    private int mWidth;
    private int mHeight;

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        Window window = this.getWindow();
        // A fully transparent window background (color 0), so only the rounded background layout
        // is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = mDimAmount;
        layoutParams.gravity = Gravity.CENTER;

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        initViews();
    }

    private void initViews() {
        mBackgroundLayout = findViewById(R.id.background);
        // Semi-transparent black with a 10-pixel corner radius.
        initBackground(Color.parseColor("#b1000000"), 10);
        // Square box whose side is a quarter of the screen width in pixels; for example, a screen
        // 1080 wide gives 270 by 270.
        mBackgroundLayout.setLayoutParams(new FrameLayout.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels /4,getContext().getResources().getDisplayMetrics().widthPixels /4));

        mLabelText = findViewById(R.id.label);
        if (this.mLabel != null) {
            mLabelText.setText(this.mLabel);
            mLabelText.setVisibility(View.VISIBLE);
        } else {
            mLabelText.setVisibility(View.GONE);
        }

        mCustomViewContainer = findViewById(R.id.container);
        // Adds any view passed to setView before the dialog was shown; a null mView adds nothing.
        addViewToFrame(mView);
    }

    public void setLabel(String label) {
        this.mLabel = label;
        if (mLabelText != null) {
            if (label != null) {
                mLabelText.setText(label);
                mLabelText.setVisibility(View.VISIBLE);
            } else {
                mLabelText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null view is ignored and the previous one is kept; while the dialog is showing, the
     * container is emptied first so only the new view remains.
     */
    public void setView(View view) {
        if (view != null) {
            this.mView = view;
            if (this.isShowing()) {
                mCustomViewContainer.removeAllViews();
                addViewToFrame(view);
            }
        }
    }

    /**
     * 设置对话框框的尺寸 单位是 dp
     */
    public void setSize(Context context, int width, int height) {
        // Values are in dp; the layout is resized only once the background view exists after
        // onCreate, otherwise the values are just stored.
        this.mWidth = width;
        this.mHeight = height;
        if (mBackgroundLayout != null) {
            updateBackgroundSize(context);
        }
    }

    /**
     * 更新对话框框的尺寸
     */
    private void updateBackgroundSize(Context context) {
        ViewGroup.LayoutParams params = mBackgroundLayout.getLayoutParams();
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 100 dp at density 2.0 gives 200 px; the cast drops any fraction.
        params.width = (int) (this.mWidth * scale );
        params.height = (int) (this.mHeight * scale );
        mBackgroundLayout.setLayoutParams(params);
    }

    private void addViewToFrame(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomViewContainer.addView(view, layoutParams);
        }
    }

    /**
     * 初始化主布局颜色，圆角
     */
    private void initBackground(int color, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius(radius);

        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBackgroundLayout.setBackground(background);
        } else {
            mBackgroundLayout.setBackgroundDrawable(background);
        }
    }
}
