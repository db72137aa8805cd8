package com.raldavex.leadsmall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldavex.leadsmall.controllers.VolleyController;
import com.raldavex.leadsmall.data.RepoDatabase;
import com.raldavex.leadsmall.stubs.ApiServer;
import com.raldavex.leadsmall.utilities.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app against the server's stand-in in stubs/: a fresh server per
 * test, the app's static state reset, and helpers to wait for answers and to read the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        Constants.domain = server.baseUrl();
        Constants.apiKey = "api-token-1";
        Constants.teamId = 1;
        Constants.teamAgeGroupId = 1;
        Constants.ageGroupId = 1;
        Constants.groupId = -1;
        Constants.userId = 0;
        Application.notifCount = 0;
        // singletons made from an earlier test's application
        clearStatic(VolleyController.class, "mInstance");
        clearStatic(RepoDatabase.class, "instance");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs a job on another thread, as the app's database refuses the main one, and waits for it. */
    protected static <T> T offMain(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** Sends a request straight to the server, as the test's own setup or check. */
    protected String call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path
                + "?api_token=" + Constants.apiKey).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    protected JSONArray getArray(String path) throws Exception {
        return new JSONArray(call("GET", path, null));
    }

    protected JSONObject post(String path, String body) throws Exception {
        return new JSONObject(call("POST", path, body));
    }
}
