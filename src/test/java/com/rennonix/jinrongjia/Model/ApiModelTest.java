/*
 * Checks ApiModel against the mock web server that the base test case provides. Queued responses
 * are answered in order, so each assert pairs a model call with the request path or POST body it
 * produced and with the value it parsed. The second test runs a failing call through RxManager and
 * an RxObserver and records the order of its callbacks.
 */
package com.rennonix.jinrongjia.Model;

import android.os.Looper;

import com.rennonix.jinrongjia.AppTestCase;
import com.rennonix.jinrongjia.bean.Version;
import com.rennonix.jinrongjia.rx.RxManager;
import com.rennonix.jinrongjia.rx.RxObserver;

import io.reactivex.disposables.Disposable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ApiModelTest extends AppTestCase {

    @Test
    public void siteCallsReachTheSiteAtTheBaseUrlSetting() throws Exception {
        // MockWebServer answers requests in the order the responses are queued, so this order must
        // match the calls below: jpush, getVersion, getStart, then userJtman.
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(json("{\"version\":3,\"download_url\":\"http://dl.example/app.apk\"}"));
        server.enqueue(json("{\"data\":{\"icon\":\"http://img.example/start.png\"}}"));
        server.enqueue(new MockResponse().setBody("done"));
        ApiModel model = new ApiModel();

        assertEquals("ok", model.jpush().blockingFirst().string());
        assertEquals("/app.php/Jpush/get_client", server.takeRequest().getPath());
        Version version = model.getVersion().blockingFirst();
        assertEquals(3, version.getVersion());
        assertEquals("http://dl.example/app.apk", version.getDownload_url());
        assertEquals("/index.php/download/version", server.takeRequest().getPath());
        assertEquals("http://img.example/start.png", model.getStart().blockingFirst().getData().getIcon());
        assertEquals("/app.php/Api/startuppic?type=4", server.takeRequest().getPath());
        assertEquals("done", model.userJtman("7", "rc-1").blockingFirst().string());
        // takeRequest returns the next recorded request, which the blockingFirst call above has
        // already sent.
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /app.php/Login/user_jtman HTTP/1.1", post.getRequestLine());
        // The two arguments go out as a form-encoded body in argument order, id before jtman.
        assertEquals("id=7&jtman=rc-1", post.getBody().readUtf8());
    }

    @Test
    public void aFailedSiteCallEndsInOnErrorThenDismissOnTheMainThread() throws Exception {
        // A 500 status with no body makes getVersion fail, so "next" must never appear in calls.
        server.enqueue(new MockResponse().setResponseCode(500));
        final List<String> calls = new ArrayList<>();
        RxManager.getInstance().doSubscribe(new ApiModel().getVersion(), new RxObserver<Version>(true) {
            @Override
            protected void _onNext(Version version) {
                calls.add("next");
            }

            @Override
            protected void _onError() {
                // The thread is recorded too, so the assert below shows that the error callback
                // was delivered on the main looper.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "error on main" : "error elsewhere");
            }

            @Override
            protected void _showDialog() {
                calls.add("show");
            }

            @Override
            protected void _dialogDismiss() {
                calls.add("dismiss");
            }

            // Left empty, so subscribing does nothing extra for this observer.
            @Override
            public void onSubscribe(Disposable d) {
            }
        });
        // The callbacks arrive asynchronously, so the test waits until "dismiss", the last
        // expected entry, has been recorded.
        await(() -> calls.contains("dismiss"));
        assertEquals(Arrays.asList("show", "error on main", "dismiss"), calls);
    }
}
