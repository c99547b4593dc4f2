package com.taltanix.daijia.consumer.zwyclient;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.observers.TestSubscriber;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the server replacement of stubs/ fresh from its data file, reached as the HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, "stubs/data.json");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Subscribes, waits for the end and checks that it came on the main thread. */
    protected static <T> TestSubscriber<T> await(Observable<T> observable) throws Exception {
        final TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        waitFor(() -> subscriber.getCompletions() + subscriber.getOnErrorEvents().size() > 0);
        assertSame(Looper.getMainLooper().getThread(), subscriber.getLastSeenThread());
        return subscriber;
    }
}
