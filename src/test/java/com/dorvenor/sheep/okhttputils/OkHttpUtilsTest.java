/*
 * Robolectric tests for OkHttpUtils requests against a LocalServer. They check the method, how
 * params are encoded for GET and POST, that JSON bodies reach onSuccess as BaseEntity on the main
 * thread, that an HTTP 500 reaches onError and shows a toast, and that cancelling by tag stops all
 * callbacks. Each test keeps what the callback received in fields and waits with idleUntil, and
 * tearDown stops the server the test started.
 */
package com.dorvenor.sheep.okhttputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dorvenor.sheep.LocalServer;
import com.dorvenor.sheep.R;
import com.dorvenor.sheep.SheepTestApp;
import com.dorvenor.sheep.common.application.AbsAppContext;
import com.dorvenor.sheep.common.base.BaseEntity;
import com.dorvenor.sheep.okhttputils.callback.JsonCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = SheepTestApp.class)
public class OkHttpUtilsTest {
    private LocalServer server;
    /**
     * Set by onSuccess; null means it has not run.
     */
    private BaseEntity entity;
    /**
     * Recorded so a test can check which thread delivered the result.
     */
    private Thread successThread;
    private Exception error;

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonCallback<BaseEntity> callback() {
        return new JsonCallback<BaseEntity>(BaseEntity.class) {
            @Override
            public void onSuccess(BaseEntity baseEntity, Call call, Response response) {
                entity = baseEntity;
                successThread = Thread.currentThread();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Calling super keeps the library's own error handling, which the 500 test relies
                // on for the toast.
                super.onError(call, response, e);
                error = e;
            }
        };
    }

    @Test
    public void getSendsParamsInQueryAndParsesBodyOnMainThread() throws Exception {
        server = new LocalServer(200, "application/json", "{\"code\":1}".getBytes("UTF-8"));
        OkHttpUtils.get(server.url("/other/init/")).tag(this).params("env", "lrzm").params("ctype", "modify").execute(callback());
        // Either field ends the wait, so an error shows up in the assertions below rather than as
        // a long wait.
        LocalServer.idleUntil(() -> entity != null || error != null);
        assertEquals("GET", server.method);
        // GET params go into the query in the order they were added.
        assertEquals("env=lrzm&ctype=modify", server.query);
        assertEquals(1, entity.getCode());
        // The parsed result is delivered on the main looper's thread, not on a network thread.
        assertSame(Looper.getMainLooper().getThread(), successThread);
    }

    @Test
    public void postSendsParamsAsForm() throws Exception {
        server = new LocalServer(200, "application/json", "{\"code\":0}".getBytes("UTF-8"));
        OkHttpUtils.post(server.url("/team")).tag(this).params("phone", "13800000000").params("msg", "a b").execute(callback());
        LocalServer.idleUntil(() -> entity != null || error != null);
        assertEquals("POST", server.method);
        // The form body encodes the space as %20, not +.
        assertEquals("phone=13800000000&msg=a%20b", server.body);
        assertEquals(0, entity.getCode());
    }

    @Test
    public void serverErrorReachesOnErrorAndToasts() throws Exception {
        server = new LocalServer(500, "text/plain", "down".getBytes("UTF-8"));
        OkHttpUtils.get(server.url("/x")).execute(callback());
        LocalServer.idleUntil(() -> error != null || entity != null);
        assertNull(entity);
        // The error message carries the status code.
        assertTrue(error.getMessage().contains("500"));
        String toast = ShadowToast.getTextOfLatestToast();
        // Either of the two network messages passes.
        assertTrue(toast.equals(AbsAppContext.resources().getString(R.string.common_check_network))
                || toast.equals(AbsAppContext.resources().getString(R.string.common_net_error)));
    }

    @Test
    public void cancelledRequestReachesNoCallback() throws Exception {
        server = new LocalServer(200, "application/json", "{\"code\":1}".getBytes("UTF-8"));
        OkHttpUtils.get(server.url("/x")).tag("screen").execute(callback());
        // Cancelled straight after execute, before the looper runs, so nothing may be delivered
        // for that tag.
        OkHttpUtils.getInstance().cancelTag("screen");
        Thread.sleep(300);
        LocalServer.idleUntil(() -> true);
        assertNull(entity);
        assertNull(error);
    }
}
