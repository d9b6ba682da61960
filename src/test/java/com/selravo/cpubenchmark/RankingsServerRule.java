package com.selravo.cpubenchmark;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.selravo.cpubenchmark.scores.RankingsService;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs a fresh stand-in rankings service (stubs/server) for each test, on the port of the
 * rankings.url that the build gives the app.
 */
public class RankingsServerRule extends ExternalResource {

    private final int port = URI.create(RankingsService.BASE_URL).getPort();
    private Process process;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws Exception {
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/RankingsServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            assertTrue("the rankings service stopped", process.isAlive());
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What the service answers to a query, as the app would send it. */
    public String get(String query) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(RankingsService.BASE_URL + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A callback for the app's requests that counts down each answer. */
    public static Callback counting(CountDownLatch answered) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                answered.countDown();
            }
        };
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** The text of the snackbar shown on the activity, or null. */
    public static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text != null ? text.getText().toString() : null;
    }
}
