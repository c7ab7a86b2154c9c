/*
 * Checks that MyWebChromeClient hands a file-picker result to the callback given to
 * openFileChooser only when the result carries its own request code and arrives after the picker
 * was opened, and only once. A result before the picker, one with request code 7 and a repeated
 * matching result are all dropped, so exactly one Uri arrives.
 */
package com.rennonix.jinrongjia.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.rennonix.jinrongjia.AppTestCase;
import com.rennonix.jinrongjia.ui.activitys.HelpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWebChromeClientTest extends AppTestCase {

    @Test
    public void aResultReachesOnlyTheCallbackWaitingForThisClientsPicker() {
        Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        MyWebChromeClient client = new MyWebChromeClient(activity, null);
        Intent picked = new Intent().setData(Uri.parse("file:///sdcard/b.png"));
        List<Uri> received = new ArrayList<>();

        // This result arrives before any chooser is open, so there is no callback to receive it.
        client.onActivityResult(MyWebChromeClient.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, picked);
        client.openFileChooser(received::add, "image/*", "");
        // Opening the chooser starts an activity for result under FILE_CHOOSER_REQUEST.
        assertEquals(MyWebChromeClient.FILE_CHOOSER_REQUEST, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        client.onActivityResult(7, Activity.RESULT_OK, picked);
        assertTrue(received.isEmpty());
        client.onActivityResult(MyWebChromeClient.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, picked);
        // The repeated matching result is not delivered a second time, so received holds a single
        // Uri.
        client.onActivityResult(MyWebChromeClient.FILE_CHOOSER_REQUEST, Activity.RESULT_OK, picked);
        assertEquals(Collections.singletonList(picked.getData()), received);
        client.onProgressChanged(null, 100);
    }
}
