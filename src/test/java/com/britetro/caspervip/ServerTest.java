/*
 * Sets up and tears down each test in a fixed order. The server starts first, its URL is committed
 * to preferences, and only then is the DataManager built. await is the shared way to wait on
 * background work between steps.
 */
package com.britetro.caspervip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import data.DataManager;
import server.StubServer;

/**
 * Runs each test against the stand-in server, with the app's server_url setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    protected DataManager dataManager;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("server_url", server.url()).commit();
        dataManager = new DataManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Lets the io threads and the main looper run until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        // Each round runs the tasks queued on the main looper, then sleeps 10 ms so io threads can
        // progress. The condition is checked first, so a condition that already holds costs
        // nothing. After 500 rounds, about 5 s of sleep, the final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
