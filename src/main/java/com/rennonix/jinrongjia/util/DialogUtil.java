/*
 * Builds and shows the app's Android dialogs: OK, one- and two-button alerts, error alerts,
 * custom-view alerts and the widget ProgressDialog spinner, plus helpers that restyle the window
 * of a dialog the caller has built. The show methods that take strings wrap creation and show() in
 * a catch of Throwable, print the trace and return null, so callers must null-check the result.
 * Resource-id overloads resolve strings with context.getString first and then delegate. The window
 * helpers call show() themselves before swapping in the given view, so they stand in for show().
 */
package com.rennonix.jinrongjia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rennonix.jinrongjia.CommonUtil;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.widget.ProgressDialog;

public final class DialogUtil {

    public DialogUtil() {
    }

    /**
     * Shows an alert with one fixed confirm button whose click goes to listener; it is
     * non-cancelable, so back press and outside taps do not dismiss it.
     */
    public static Dialog showOKDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton("确定", listener);
            builder.setCancelable(false);
            // builder.show() both creates and shows; if it throws, dialog keeps its null value,
            // which is what the method returns.
            dialog = builder.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return dialog;
    }

    /**
     * getString runs before the delegate's catch, so an unknown resource id throws out of this
     * method rather than returning null.
     */
    public static Dialog showOKDialog(Context context, int title, int content, DialogInterface.OnClickListener listener) {
        return showOKDialog(context, context.getString(title), context.getString(content), listener);
    }

    /**
     * Takes styled text (Spanned) as the message and builds via create() so buttons are set on the
     * dialog directly; btnStr1 becomes the negative button and btnStr2 the positive, and the
     * single listener tells them apart by its which argument (BUTTON_NEGATIVE or BUTTON_POSITIVE).
     */
    public static Dialog showTowButtonDialog(Context context, String title, Spanned content, String btnStr1, String btnStr2, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

            // The title is set only when CommonUtil.isNull(title) is false; otherwise the dialog
            // has no title text.
            if (!CommonUtil.isNull(title))
                dialog.setTitle(title);

            dialog.setMessage(content);

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, btnStr1, listener);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnStr2, listener);

            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
            // Discards the half-built dialog so that a failure yields null even if create()
            // succeeded.
            dialog = null;
        }
        return dialog;
    }

    /**
     * Plain-text variant with the same button mapping as the Spanned one, btnStr1 negative and
     * btnStr2 positive, but it always sets the title.
     */
    public static Dialog showTowButtonDialog(Context context, String title, String content, String btnStr1, String btnStr2, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(btnStr2,listener);
            builder.setNegativeButton(btnStr1,listener);
            dialog = builder.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return dialog;
    }

    public static Dialog showTowButtonDialog(Context context, int title, int content, int btnStr1, int btnStr2, DialogInterface.OnClickListener listener) {
        return showTowButtonDialog(context, context.getString(title), context.getString(content), context.getString(btnStr1), context.getString(btnStr2), listener);
    }

    /**
     * Single-button alert; unlike showOKDialog it stays cancelable, and the caller chooses the
     * button text.
     */
    public static Dialog showOneButtonDialog(Context context, String title, String content, String btnStr, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

            dialog.setTitle(title);
            dialog.setMessage(content);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnStr, listener);
            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * The button mapping is reversed compared with showTowButtonDialog: here button1 is the
     * positive button and button2 the negative one, and the title is skipped when
     * CommonUtil.isNull(title) is true.
     */
    public static Dialog showTwoButtonDialog(Context context, String title, String content, String button1, String button2, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (!CommonUtil.isNull(title))
                builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(button1, listener);
            builder.setNegativeButton(button2, listener);
            dialog = builder.show();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * 设置窗口属性
     */
    public static void setWindow(AlertDialog dlg,View view,int gravity){
        // show() runs before setContentView because AlertDialog installs its own layout when first
        // shown, which would otherwise replace view.
        Window window = dlg.getWindow();
        dlg.show();
        window.setContentView(view);
        // Padding is in pixels: 100 px on the left and right, none at the top and bottom.
        window.getDecorView().setPadding(100,0,100,0);
        WindowManager m = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
        //对话框宽度为屏幕宽度
        p.width = metrics.widthPixels;
        window.setGravity(gravity);
        dlg.setCanceledOnTouchOutside(true);
    }

    /**
     * Centered full-width variant for any Dialog; it also asks for the soft keyboard to be shown
     * when the window gets focus, and it applies the menu animation style.
     */
    public static void setWindow(Dialog dlg,View view){
        Window window = dlg.getWindow();
        dlg.show();
        window.setContentView(view);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager m = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
        //对话框宽度为屏幕宽度
        p.width = metrics.widthPixels;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
    }

    /**
     * 底部弹出对话框
     */
    public static void setBottomWindow(AlertDialog dlg, View view){
        // Same show-then-replace order as setWindow, pinned to the bottom edge with the decor
        // padding cleared so the view can reach the screen sides.
        Window window = dlg.getWindow();
        dlg.show();
        window.setContentView(view);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
        //对话框宽度为屏幕宽度
        p.width = metrics.widthPixels;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        dlg.setCanceledOnTouchOutside(true);
    }


    /**
     * Sizes the view itself rather than the window: the layout params it carries once set as
     * content get the screen width and the given height.
     */
    public static void setBottomWindow(AlertDialog dlg, View view,int height){
        Window window = dlg.getWindow();
        dlg.show();
        dlg.setContentView(view);
        WindowManager m = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        ViewGroup.LayoutParams linearParams =  view.getLayoutParams();
        linearParams.width = metrics.widthPixels;// 控件的宽强制设置
        // height is in pixels, not dp.
        linearParams.height = height;// 控件的高强制设置
        view.setLayoutParams(linearParams);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(R.style.main_menu_animstyle);

        dlg.setCanceledOnTouchOutside(true);
    }

    /**
     * 设置弹出窗口最大化
     */
    public static void setMaxWindow(Activity activity,AlertDialog dlg,View view){
        // Screen size comes from the activity; when activity is null the metrics keep their zero
        // defaults, so the view is given 0 by 0 pixels.
        DisplayMetrics metric = new DisplayMetrics();
        if (activity != null){
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        }
        Window window = dlg.getWindow();//获得窗口对象
        dlg.show();
        // Fresh params carry the full screen width and height in pixels and are passed along with
        // the view, so the content fills the display.
        WindowManager.LayoutParams para = new WindowManager.LayoutParams();
        para.width = metric.widthPixels;
        para.height = metric.heightPixels;
        window.setContentView(view,para);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        dlg.setCanceledOnTouchOutside(true);
    }


    /**
     * Delegates to showTwoButtonDialog, so the confirm text lands on the positive button and the
     * cancel text on the negative one; the listener's which argument is BUTTON_POSITIVE for
     * confirm.
     */
    public static Dialog showOKCancelDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        return showTwoButtonDialog(context, title, content,"确认", "取消", listener);
    }

    public static Dialog showOKCancelDialog(Context context, int title, int content, DialogInterface.OnClickListener listener) {
        return showOKCancelDialog(context, context.getString(title), context.getString(content), listener);
    }


    /**
     * The label is stored before show(); show() then triggers ProgressDialog.onCreate, which
     * copies that label into its view.
     */
    public static Dialog showProgressDialog(Context context, String content) {
        ProgressDialog dialog = null;

        try {
            // 创建ProgressDialog对象
            dialog = new ProgressDialog(context, R.style.dialog_touming);
            dialog.setLabel(content);
            // 让ProgressDialog显示
            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
            dialog = null;
        }

        return dialog;
    }

    /**
     * No label is passed here, so the label view stays hidden; cancelable decides whether back
     * press can close the dialog.
     */
    public static Dialog showProgressDialog(Context context, String content, boolean cancelable) {
        ProgressDialog dialog = null;
        try {
            // 创建ProgressDialog对象
            dialog = new ProgressDialog(context, R.style.dialog_touming);
            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    /**
     * Delegates to the labelled version and attaches listener only when a dialog came back, so a
     * failed show returns null with no listener set.
     */
    public static Dialog showProgressDialog(Context context, int title, int content, DialogInterface.OnCancelListener listener) {
        // The dialog has no title bar, so title is not shown.
        Dialog dialog = showProgressDialog(context, context.getString(content));
        if (dialog != null)
            dialog.setOnCancelListener(listener);
        return dialog;
    }

    /**
     * Reuses showOKDialog and adds the system alert icon; the cast holds because that method
     * returns either an AlertDialog or null.
     */
    public static Dialog showErrorDialog(Context context, String title, String content, DialogInterface.OnClickListener listener) {
        AlertDialog dialog = (AlertDialog) showOKDialog(context, title, content, listener);
        if (dialog != null)
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
        return dialog;
    }

    public static Dialog showErrorDialog(Context context, int title, int content, DialogInterface.OnClickListener listener) {
        return showErrorDialog(context, context.getString(title), context.getString(content), listener);
    }

    /**
     * Shows view as the body of a default, cancelable AlertDialog under the given title, and
     * returns null on any failure.
     */
    public static Dialog showCustomDialog(Context context, String title, View view) {
        AlertDialog dialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            dialog = builder.create();

            dialog.setTitle(title);
            dialog.setView(view);
            dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
            dialog = null;
        }
        return dialog;
    }

    public static Dialog showCustomDialog(Context context, int title, View view) {
        return showCustomDialog(context, context.getString(title), view);
    }

}
