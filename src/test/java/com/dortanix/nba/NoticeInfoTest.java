/*
 * Checks under Robolectric that an INFO notice renders its HTML body as plain text, offers no
 * positive button and closes from the negative one, and that no ad is set up afterwards.
 */
package com.dortanix.nba;

import static android.os.Looper.getMainLooper;
import static com.dortanix.nba.AppHarness.launch;
import static com.dortanix.nba.AppHarness.logged;
import static com.dortanix.nba.AppHarness.serve;
import static com.dortanix.nba.AppHarness.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.dortanix.nba.activity.AppController;
import com.dortanix.nba.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A backend with an INFO notice and no ads accounts. */
@RunWith(RobolectricTestRunner.class)
public class NoticeInfoTest {

    @BeforeClass
    public static void backend() throws Exception {
        serve("ads.json", null);
        serve("events.json", "[]");
        // The italic markup must be dropped: the body <i>Welcome</i> is expected to show as
        // Welcome.
        serve("notice.json", "{\"title\":\"Hello\",\"body\":\"<i>Welcome</i>\",\"type\":\"INFO\"}");
    }

    @Test
    public void infoNoticeClosesWithoutUpdateAndAdsWait() throws Exception {
        MainActivity activity = launch(0);
        AlertDialog dialog = notice(activity);
        assertTrue(dialog.isShowing());
        assertEquals("Welcome", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Drains the work the click queued on the main looper, the dialog's dismissal included,
        // before isShowing is read.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        assertTrue(logged("AppController", "Could not load the ads"));
        // Moves the main looper's clock nine seconds on, so any task delayed up to then has run
        // before the checks below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("", AppController.getInstance().getBannerAdsMob());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_ad)).getChildCount());
        assertFalse(logged("InterstitialAd", "load"));
    }
}
