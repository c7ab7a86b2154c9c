/*
 * Chrome client for a Tencent web view. It dismisses the given loading dialog when a page reaches
 * 100 and answers the page's file inputs. Either kind of chooser callback is stored and a system
 * picker is started on the activity with FILE_CHOOSER_REQUEST. The activity must then pass its
 * result to onActivityResult, which hands the picked URI to the waiting callback and clears it.
 */
package com.rennonix.jinrongjia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载完成后关闭加载框，并处理X5监听不到的文件选择
 */
public class MyWebChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST = 10001;

    private final Activity activity;
    private final Dialog dialog;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessages;

    public MyWebChromeClient(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // The dialog may be null, in which case the progress is only passed up.
        if (newProgress == 100 && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        pickFile();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        uploadMessages = callback;
        pickFile();
        // Returning true tells the web view that this client handles the chooser and will answer
        // the callback.
        return true;
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST);
    }

    //把选中的文件交给等待中的页面，取消时交null
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        // A cancelled pick or a null intent yields null, which is still delivered. For example,
        // RESULT_CANCELED with data present still gives null.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
        if (uploadMessages != null) {
            // The array callback gets a one-element array, or null rather than an empty array when
            // nothing was picked.
            uploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessages = null;
        }
    }
}
