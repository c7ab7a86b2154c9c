/*
 * Tests the splash screen. On start it registers with WeChat by a broadcast, asks the site for the
 * start picture and shows the downloaded image, then starts HomeActivity and finishes. The second
 * test shows that an answer without an icon still leads to HomeActivity, with the splash image
 * left empty.
 */
package com.rennonix.jinrongjia.ui.activitys;

import android.widget.ImageView;

import com.rennonix.jinrongjia.AppTestCase;
import com.rennonix.jinrongjia.R;

import okhttp3.mockwebserver.MockResponse;

import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppTestCase {

    @Test
    public void registersWithWeChatShowsTheStartPictureThenOpensHome() throws Exception {
        installWeChat();
        // The icon URL points back at the mock server, so the image fetch is the second recorded
        // request; the second response holds a bundled drawable's bytes.
        server.enqueue(json("{\"data\":{\"icon\":\"" + server.url("/start.png") + "\"}}"));
        server.enqueue(new MockResponse().setBody(new Buffer().readFrom(app.getResources().openRawResource(R.drawable.home_index))));

        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The timeout stops the test from hanging if the start request never arrives.
        assertEquals("/app.php/Api/startuppic?type=4", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        final ImageView splash = welcome.findViewById(R.id.iv_splash);
        await(() -> splash.getDrawable() != null);
        assertEquals("/start.png", server.takeRequest().getPath());
        await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aStartAnswerWithoutAPictureStillOpensHome() throws Exception {
        server.enqueue(json("{}"));
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The test waits for both conditions: the single request answered and HomeActivity
        // started.
        await(() -> server.getRequestCount() == 1 && shadowOf(welcome).peekNextStartedActivity() != null);
        idle();
        assertNull(((ImageView) welcome.findViewById(R.id.iv_splash)).getDrawable());
        assertTrue(welcome.isFinishing());
    }
}
