/*
 * Test helpers shared by MainActivityTest. serve writes a JSON file into a folder and, on its
 * first call per loaded class, starts a local HTTP server on that folder, so each test controls
 * what the app downloads. event builds one event's JSON with its start time relative to now.
 * waitFor, launch and notice pump the Robolectric main looper until the app's background responses
 * have been delivered. row, text, refresh and logged read or drive the screen.
 */
package com.dortanix.nba;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanix.nba.activity.AppController;
import com.dortanix.nba.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.JsonBackend;

/** Test helper: the backend stand-in serving each test's own data, and waits on the main looper. */
class AppHarness {
    /** The port that res/values/backend.xml names. */
    private static final int PORT = 8088;
    /**
     * Files stay on disk across tests and runs, so a file that a later test does not rewrite keeps
     * its last content.
     */
    private static final Path DIR = Paths.get("target/test-backend");
    private static boolean started;

    /** Serves json as the backend's file, or answers 404 for it when json is null. */
    static void serve(String file, String json) throws IOException {
        Files.createDirectories(DIR);
        if (json == null) {
            // deleteIfExists lets a test remove a file it never served without error.
            Files.deleteIfExists(DIR.resolve(file));
        } else {
            Files.write(DIR.resolve(file), json.getBytes(UTF_8));
        }
        // The flag is static, so only the first call starts the server and later calls just
        // rewrite files in DIR.
        if (!started) {
            started = true;
            try {
                JsonBackend.start(PORT, DIR);
            } catch (BindException e) {
                // Another sandbox's copy of this class already serves the same folder.
            }
        }
    }

    /** An event starting minutesFromNow from now; status is a quoted name or null. */
    static String event(String home, String status, long minutesFromNow, String more) {
        // The start time is epoch milliseconds and the away team is always AWY. The more argument
        // is pasted inside the object, so it must begin with a comma. For example, event("A",
        // "null", -60, "") starts an hour ago with no scores or links.
        return String.format("{\"homeTeam\":{\"shortName\":\"%s\"},\"awayTeam\":{\"shortName\":\"AWY\"},"
                        + "\"startDateTime\":%d,\"status\":%s%s}", home,
                System.currentTimeMillis() + minutesFromNow * 60000, status, more);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, roughly 10 s. The sleep gives Volley's network threads
        // time, and idle then runs what they posted to the main looper. The final assert fails the
        // test on timeout.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static MainActivity launch(int rows) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With rows of 0 the condition already holds before any response, so launch(0) does not
        // wait for the load.
        waitFor(() -> activity.getEvents().size() == rows);
        return activity;
    }

    /** Swipes the list down: the spinner shows and the listener runs. */
    static void refresh(MainActivity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.content_main);
        // setRefreshing alone does not call the refresh listener, so the listener is read from the
        // private field and invoked directly.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The notice dialog, once the notice has come and the 5 s check has run. */
    static AlertDialog notice(MainActivity activity) throws InterruptedException {
        waitFor(() -> AppController.getInstance().getNotification() != null);
        // idleFor advances the paused looper clock by five seconds, so the delayed work
        // MainActivity posted gets to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The dialog is found through its fragment tag "missiles"; if no such fragment was added,
        // this throws rather than returning null.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("missiles"))
                .getDialog();
    }

    static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.data);
        // A null convertView makes the adapter build a fresh row, so this also works for rows that
        // are not laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean logged(String tag, String message) {
        // Matches any log entry for the tag whose message contains the text, counting every entry
        // logged so far in the test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(message));
    }
}
