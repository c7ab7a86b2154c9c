/*
 * Checks that the dialog helpers build, show and wire dialogs inside a live activity run by
 * Robolectric. Before each test a fresh HelpActivity is set up. The alert tests take the dialog on
 * screen from ShadowAlertDialog, confirm it is the one the helper returned, press a button through
 * press and record the button code the shared listener receives. The other tests check the error
 * icon, the content and size of custom and progress dialogs, and the gravity, animation and layout
 * sizes that the window helpers set.
 */
package com.rennonix.jinrongjia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.jinrongjia.AppTestCase;
import com.rennonix.jinrongjia.R;
import com.rennonix.jinrongjia.ui.activitys.HelpActivity;
import com.rennonix.jinrongjia.widget.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogUtilTest extends AppTestCase {
    private Activity activity;
    /**
     * Collects each listener's which value in click order. BUTTON_POSITIVE is -1 and
     * BUTTON_NEGATIVE is -2, which is why the expected list holds only those two numbers.
     */
    private final List<Integer> pressed = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> pressed.add(which);

    @Before
    public void openScreen() {
        // setup() drives the activity through create, start and resume, so the dialogs have a
        // running window to attach to.
        activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    /** The dialog returned is the one on screen; presses the button and gives the label it carried. */
    private String press(Dialog returned, int button) {
        // assertSame proves the helper returned the dialog it showed rather than building another
        // one. The label is read before the click because a pressed alert button dismisses its
        // dialog by default.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(shown, returned);
        assertTrue(shown.isShowing());
        String label = shown.getButton(button).getText().toString();
        shown.getButton(button).performClick();
        idle();
        return label;
    }

    @Test
    public void alertDialogsShowTheirTextsAndReportTheButtonPressed() {
        Dialog ok = DialogUtil.showOKDialog(activity, "提示", "已保存", listener);
        assertEquals("已保存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The OK dialog labels its button 确定, while showOKCancelDialog below uses 确认, so the two
        // helpers are checked separately.
        assertEquals("确定", press(ok, DialogInterface.BUTTON_POSITIVE));
        assertEquals("确认", press(DialogUtil.showOKCancelDialog(activity, "", "删除？", listener), DialogInterface.BUTTON_POSITIVE));
        assertEquals("取消", press(DialogUtil.showOKCancelDialog(activity, "", "删除？", listener), DialogInterface.BUTTON_NEGATIVE));
        // The first text goes to the negative button and the second to the positive one, so "一" is
        // negative and "二" is positive.
        assertEquals("二", press(DialogUtil.showTowButtonDialog(activity, "", "选", "一", "二", listener), DialogInterface.BUTTON_POSITIVE));
        // The message may also be Spanned text from Html.fromHtml, not only a plain String.
        assertEquals("一", press(DialogUtil.showTowButtonDialog(activity, "", Html.fromHtml("<b>选</b>"), "一", "二", listener), DialogInterface.BUTTON_NEGATIVE));
        assertEquals("好", press(DialogUtil.showOneButtonDialog(activity, "", "完成", "好", listener), DialogInterface.BUTTON_POSITIVE));
        // Traced in press order: OK positive -1, OK/Cancel positive -1, then negative -2,
        // two-button positive -1, then negative -2, and one-button positive -1.
        assertEquals(java.util.Arrays.asList(-1, -1, -2, -1, -2, -1), pressed);

        Dialog shown = DialogUtil.showTwoButtonDialog(activity, "", "选", "甲", "乙", listener);
        // Dismissing the returned dialog hides the latest one, which shows showTwoButtonDialog
        // also returns the dialog on screen.
        shown.dismiss();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theErrorDialogCarriesTheAlertIcon() {
        AlertDialog error = (AlertDialog) DialogUtil.showErrorDialog(activity, "出错", "网络错误", listener);
        assertSame(ShadowAlertDialog.getLatestAlertDialog(), error);
        // The alert layout's built-in icon view is visible and holds a drawable only when the
        // dialog was given an icon.
        ImageView icon = error.findViewById(android.R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.getDrawable() != null);
    }

    @Test
    public void customAndProgressDialogsShowTheirViewLabelAndSize() {
        TextView custom = new TextView(activity);
        Dialog dialog = DialogUtil.showCustomDialog(activity, "自定义", custom);
        assertTrue(dialog.isShowing());
        // The custom view's root equals the dialog's decor view, which proves the view was placed
        // inside the dialog window.
        assertSame(dialog.getWindow().getDecorView(), custom.getRootView());

        ProgressDialog progress = (ProgressDialog) DialogUtil.showProgressDialog(activity, "加载中");
        assertTrue(progress.isShowing());
        assertEquals("加载中", ((TextView) progress.findViewById(R.id.label)).getText().toString());
        View inside = new View(activity);
        progress.setView(inside);
        // setView puts the given view into the dialog's container view.
        assertSame(progress.findViewById(R.id.container), inside.getParent());
        progress.setSize(activity, 100, 50);
        ViewGroup.LayoutParams box = progress.findViewById(R.id.background).getLayoutParams();
        // Only the ratio is asserted: 100 / 50 = 2, so the background's width must be twice its
        // height.
        assertEquals(box.width, 2 * box.height);

        ProgressDialog plain = (ProgressDialog) DialogUtil.showProgressDialog(activity, "", false);
        // An empty message with false leaves the label GONE instead of showing an empty line.
        assertEquals(View.GONE, plain.findViewById(R.id.label).getVisibility());
    }

    @Test
    public void windowHelpersPlaceTheDialogAndItsView() {
        View view = new View(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        DialogUtil.setWindow(dialog, view, Gravity.TOP);
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        assertSame(dialog.getWindow().getDecorView(), view.getRootView());

        Dialog plain = new Dialog(activity);
        // The two-argument form defaults to CENTER gravity and the main_menu_animstyle window
        // animation.
        DialogUtil.setWindow(plain, new View(activity));
        assertEquals(Gravity.CENTER, plain.getWindow().getAttributes().gravity);
        assertEquals(R.style.main_menu_animstyle, plain.getWindow().getAttributes().windowAnimations);

        dialog = new AlertDialog.Builder(activity).create();
        DialogUtil.setBottomWindow(dialog, new View(activity));
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);

        View sized = new View(activity);
        sized.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
        DialogUtil.setBottomWindow(new AlertDialog.Builder(activity).create(), sized, 300);
        assertEquals(300, sized.getLayoutParams().height);
        // The view's 10×10 params are replaced by the given height of 300 and the full display
        // width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, sized.getLayoutParams().width);

        View full = new View(activity);
        dialog = new AlertDialog.Builder(activity).create();
        DialogUtil.setMaxWindow(activity, dialog, full);
        // setMaxWindow stretches the view to the full screen width and anchors the window at the
        // bottom.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, full.getLayoutParams().width);
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
    }
}
