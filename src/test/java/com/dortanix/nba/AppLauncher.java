/*
 * Runs the app once under Robolectric against whatever the local server serves, as a manual check
 * rather than an asserting test. It pumps the main looper until events, the notice and the banner
 * id have all arrived, then adds 6 s of looper time so delayed work such as the notice check runs.
 * It prints each list row with its tag labels and any notice still showing. Finally it draws the
 * window's decor view into a bitmap and writes it as a PNG. Native graphics mode and the fixed
 * screen qualifiers give a real rendering at a known size.
 */
package com.dortanix.nba;

import static android.os.Looper.getMainLooper;
import static com.dortanix.nba.AppHarness.row;
import static com.dortanix.nba.AppHarness.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanix.nba.activity.AppController;
import com.dortanix.nba.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android would (`mvn -q test -Dtest=AppLauncher`, with
 * the backend stand-in running), prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppController app = AppController.getInstance();
        // 800 rounds of 25 ms cap the wait near 20 s. If something never arrives the test does not
        // fail; it prints whatever is there.
        for (int i = 0; i < 800 && (activity.getEvents().isEmpty() || app.getNotification() == null
                || app.getBannerAdsMob().isEmpty()); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

        ListView list = activity.findViewById(R.id.data);
        System.out.println(list.getCount() + " events");
        for (int i = 0; i < list.getCount(); i++) {
            View row = row(activity, i);
            ViewGroup tags = row.findViewById(R.id.tagview);
            StringBuilder labels = new StringBuilder();
            for (int t = 0; t < tags.getChildCount(); t++) {
                // The separator goes before every label except the first, so three tags print as
                // "A, B, C".
                labels.append(t == 0 ? "" : ", ").append(((TextView) tags.getChildAt(t)).getText());
            }
            System.out.printf("%s %s - %s %s | %s | %s | tags: %s%n", text(row, R.id.home_team_name),
                    text(row, R.id.home_team_score), text(row, R.id.away_team_score),
                    text(row, R.id.away_team_name), text(row, R.id.date), text(row, R.id.status), labels);
        }
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be an older one already dismissed, so it is printed only while
        // still showing.
        if (notice != null && notice.isShowing()) {
            System.out.println("Notice: " + shadowOf(notice).getTitle() + " | " + shadowOf(notice).getMessage());
        }
        View decor = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, which the qualifiers fix; createBitmap
        // throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
