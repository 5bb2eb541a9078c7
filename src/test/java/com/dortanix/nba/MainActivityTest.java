/*
 * Robolectric tests of MainActivity, VideoPlayActivity and AppController's startup work, each
 * driven by the JSON the local server returns. @BeforeClass serves the ads list and the notice
 * once, and every test writes its own events.json before launching. Volley works on its own
 * threads, so the tests sleep and idle the main looper through AppHarness rather than assume an
 * order. They advance the looper clock with idleFor to reach delayed work such as ad setup, the
 * notice check and the one-minute poll. Ad and analytics calls are checked through their log
 * lines.
 */
package com.dortanix.nba;

import static android.os.Looper.getMainLooper;
import static com.dortanix.nba.AppHarness.event;
import static com.dortanix.nba.AppHarness.launch;
import static com.dortanix.nba.AppHarness.logged;
import static com.dortanix.nba.AppHarness.notice;
import static com.dortanix.nba.AppHarness.refresh;
import static com.dortanix.nba.AppHarness.row;
import static com.dortanix.nba.AppHarness.serve;
import static com.dortanix.nba.AppHarness.text;
import static com.dortanix.nba.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.dortanix.nba.activity.AppController;
import com.dortanix.nba.activity.MainActivity;
import com.dortanix.nba.activity.VideoPlayActivity;
import com.dortanix.nba.util.JSONUtils;
import com.github.tommykw.tagview.TagView;
import com.google.android.gms.ads.AdView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Four links: a mobile stream, a WEB page, a disabled link and a link with an empty url. Only
     * the first two are expected to become tags.
     */
    private static final String LINKS = ",\"links\":[{\"title\":\"Mobile\",\"url\":\"http://localhost/v.mp4\","
            + "\"platform\":\"mobile\"},{\"title\":\"Web\",\"url\":\"http://localhost/w.html\",\"platform\":\"WEB\"},"
            + "{\"title\":\"Off\",\"url\":\"http://localhost/o\",\"disabled\":true},{\"title\":\"NoUrl\",\"url\":\"\"}]";
    /**
     * Both scores set; the status test shows a row displays scores only when both are present.
     */
    private static final String SCORES = ",\"homeScore\":\"1\",\"awayScore\":\"2\"";

    @BeforeClass
    public static void backend() throws Exception {
        // Three ad units, one for each id field in AppController; the screen value decides which
        // interstitial field each one fills.
        serve("ads.json", "[{\"type\":\"BANNER\",\"adUnitId\":\"banner-1\"},"
                + "{\"type\":\"INTERSTITIAL\",\"adUnitId\":\"main-1\",\"screen\":\"MAIN\"},"
                + "{\"type\":\"INTERSTITIAL\",\"adUnitId\":\"video-1\",\"screen\":\"VIDEO\"}]");
        // The body contains HTML so the notice test can check that the tags are stripped in the
        // dialog.
        serve("notice.json", "{\"title\":\"New version\",\"body\":\"<b>2.0</b> is out\",\"type\":\"DOWNLOAD\","
                + "\"url\":\"https://example.com/dl\"}");
    }

    private static int drawableOf(View view) {
        // getCreatedFromResId returns the drawable resource a background was inflated from, so the
        // top-bar colour is checked by resource id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Full startup path: two events load, and the rows bind team names, scores, status text, link
     * tags and top-bar colour. Ads load after the delay, and a later events.json is picked up by
     * the minute poll without any user action.
     */
    @Test
    public void startShowsEventsAdsAndPollsEveryMinute() throws Exception {
        serve("events.json", "[" + event("LAL", "\"LIVE\"", -60, SCORES + LINKS) + ","
                + event("GSW", "\"ENDED\"", -300, SCORES) + "]");
        AppController app = AppController.getInstance();
        // The banner's unit id comes after the remote config fetch.
        waitFor(() -> !app.getBannerAdsMob().isEmpty());
        // The banner id is cleared before launch and restored afterwards. The later check that
        // banner-1 loads therefore shows the activity reads the id when its delayed ad setup runs,
        // not when it starts.
        ReflectionHelpers.setField(app, "bannerAdsMob", "");
        MainActivity activity = launch(2);
        ReflectionHelpers.setField(app, "bannerAdsMob", "banner-1");
        // The instance getInstance returns must be the Application that Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.GONE, activity.findViewById(R.id.NomatchFound).getVisibility());

        View first = row(activity, 0);
        assertEquals("LAL 1 2 AWY live", text(first, R.id.home_team_name) + " " + text(first, R.id.home_team_score)
                + " " + text(first, R.id.away_team_score) + " " + text(first, R.id.away_team_name)
                + " " + text(first, R.id.status));
        // The date text depends on locale and the current time, so only its presence is checked.
        assertFalse(text(first, R.id.date).isEmpty());
        ViewGroup tags = first.findViewById(R.id.tagview);
        assertEquals(2, tags.getChildCount());
        assertEquals("Mobile", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Web", ((TextView) tags.getChildAt(1)).getText().toString());
        View second = row(activity, 1);
        // ENDED is expected to read "final", just as LIVE reads "live".
        assertEquals("final", text(second, R.id.status));
        // Live rows get the blue top bar and ended rows get the green one.
        assertEquals(R.drawable.live_top_bar_blue, drawableOf(first.findViewById(R.id.top_bar)));
        assertEquals(R.drawable.live_top_bar_green, drawableOf(second.findViewById(R.id.top_bar)));

        // Three seconds of looper time reach the delayed ad setup. The banner view is added to
        // layout_ad, the main-screen interstitial loads, and the video ad setting becomes
        // "enable".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewGroup adLayout = activity.findViewById(R.id.layout_ad);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        assertTrue(logged("AdView", "load banner-1"));
        assertTrue(logged("InterstitialAd", "load main-1"));
        assertEquals("enable", app.getVideoAdsSetting());

        // Three new events; sixty seconds of looper time fire the poll, and waitFor gives its
        // request time to return.
        serve("events.json", "[" + event("A", "null", 0, "") + "," + event("B", "null", 0, "") + ","
                + event("C", "null", 0, "") + "]");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> activity.getEvents().size() == 3);
    }

    /**
     * Pins how a row's status text and scores depend on status, start and end. Each row is joined
     * as "name status home away", so blank fields show as runs of spaces.
     */
    @Test
    public void statusAndScoreRules() throws Exception {
        // W is WAITING, so it shows no status text but does show its scores. With no status, N0 (1
        // min ago) and N3 (239 min ago, under four whole hours) read live, while N4 (241 min ago)
        // and SOON (30 min ahead) stay blank. OVER and ON both began an hour ago: a past end time
        // blanks the status and a future one keeps it live. HALF is LIVE with only homeScore, so
        // it shows no scores.
        serve("events.json", "[" + event("W", "\"WAITING\"", -10, SCORES) + ","
                + event("N0", "null", -1, "") + "," + event("N3", "null", -239, "") + ","
                + event("N4", "null", -241, "") + "," + event("SOON", "null", 30, "") + ","
                + event("OVER", "null", -60, ",\"endDateTime\":" + (System.currentTimeMillis() - 60000)) + ","
                + event("ON", "null", -60, ",\"endDateTime\":" + (System.currentTimeMillis() + 3600000)) + ","
                + event("HALF", "\"LIVE\"", -10, ",\"homeScore\":\"3\"") + "]");
        MainActivity activity = launch(8);
        String[] expected = {"W  1 2", "N0 live  ", "N3 live  ", "N4   ", "SOON   ", "OVER   ", "ON live  ",
                "HALF live  "};
        for (int i = 0; i < expected.length; i++) {
            View row = row(activity, i);
            assertEquals(expected[i], text(row, R.id.home_team_name) + " " + text(row, R.id.status) + " "
                    + text(row, R.id.home_team_score) + " " + text(row, R.id.away_team_score));
        }
    }

    /**
     * A manual pull must fetch again and clear the spinner once the longer list is shown.
     */
    @Test
    public void pullToRefreshReloads() throws Exception {
        serve("events.json", "[" + event("A", "null", 0, "") + "]");
        MainActivity activity = launch(1);
        serve("events.json", "[" + event("A", "null", 0, "") + "," + event("B", "null", 0, "") + "]");
        refresh(activity);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.content_main);
        waitFor(() -> activity.getEvents().size() == 2 && !swipe.isRefreshing());
    }

    /**
     * A 404 for the deleted file logs the server error, stops the spinner and shows the no-match
     * view. A body that is not JSON also ends the spinner and leaves the list empty.
     */
    @Test
    public void loadFailureStopsSpinner() throws Exception {
        serve("events.json", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.content_main);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(logged("MainActivity", "The server could not be found"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NomatchFound).getVisibility());

        serve("events.json", "not json");
        refresh(activity);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(activity.getEvents().isEmpty());
    }

    /**
     * Stopping the activity must drop the pending refresh, and destroying it must end the poll.
     */
    @Test
    public void stopCancelsPendingRequestsAndDestroyEndsPolling() throws Exception {
        serve("events.json", "[" + event("A", "null", 0, "") + "]");
        MainActivity activity = launch(1);
        serve("events.json", "[" + event("A", "null", 0, "") + "," + event("B", "null", 0, "") + "]");
        refresh(activity);
        // Stopped before the main looper runs again, so the response can't have been delivered yet.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        // The sleep lets the network thread finish, so if the request had not been dropped, this
        // idle would deliver the two-event list.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.getEvents().size());

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        // A full poll interval of looper time plus a real second for any request; the count stays
        // at one, so no poll ran after destroy.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.getEvents().size());
    }

    /**
     * Tags follow link order after the skipped links are dropped. The first tag, whose platform is
     * lowercase "mobile", starts VideoPlayActivity with a videoUrl extra. The second starts a VIEW
     * intent on the page url. A link with an empty url shows a toast and starts nothing.
     */
    @Test
    public void tagsOpenStreams() throws Exception {
        serve("events.json", "[" + event("A", "\"LIVE\"", 0, LINKS) + "]");
        MainActivity activity = launch(1);
        TagView<?> tags = row(activity, 0).findViewById(R.id.tagview);

        tags.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost/v.mp4", video.getStringExtra("videoUrl"));

        tags.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost/w.html", web.getDataString());

        // The empty-url link never gets a tag, so the listener is read from TagView's private
        // field to reach that branch.
        TagView.TagClickListener<Object> listener = ReflectionHelpers.getField(tags, "clickListener");
        listener.onTagClick(JSONUtils.getInstance().convertToSportMatch(
                "{\"links\":[{\"title\":\"X\",\"url\":\"\"}]}").getLinks().get(0));
        assertEquals("The video is not available!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    private static VideoView playerOf(ActivityController<VideoPlayActivity> controller) {
        // The VideoView is the first child of the container whose id is player.
        return (VideoView) ((ViewGroup) controller.get().findViewById(R.id.player)).getChildAt(0);
    }

    /**
     * VideoPlayActivity must trim the URL, turn the header extra into request headers, go
     * fullscreen and pause the video with the activity. It may load the video interstitial only
     * once both the setting and the unit id are known.
     */
    @Test
    public void videoPlaysWithHeadersAndVideoAd() throws Exception {
        serve("events.json", "[]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
        // Before MainActivity has read is_video_ads: no video ad.
        VideoView plain = playerOf(Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(intent).putExtra("videoUrl", "http://localhost/p.mp4")).setup());
        assertEquals("http://localhost/p.mp4", shadowOf(plain).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(plain).getCurrentVideoState());

        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's startup fills both values the player reads, but MainActivity must not
        // load the video interstitial itself, as the next assert checks.
        waitFor(() -> !AppController.getInstance().getVideoActivityIntertestial().isEmpty()
                && !AppController.getInstance().getVideoAdsSetting().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(logged("InterstitialAd", "load video-1"));

        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                intent.putExtra("videoUrl", " http://localhost/v.mp4 ").putExtra("header", "a=1;b=c=d;e")).setup();
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        VideoView video = playerOf(controller);
        assertEquals("http://localhost/v.mp4", ReflectionHelpers.getField(video, "mUri").toString());
        assertEquals(Map.of("a", "1", "b", "c=d", "e", ""), ReflectionHelpers.getField(video, "mHeaders"));
        assertTrue(logged("InterstitialAd", "load video-1"));
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
    }

    /**
     * The notice's delayed check must survive the activity being stopped. The dialog is added
     * while the activity is stopped and shows once it resumes, with the HTML body reduced to text
     * and the positive button opening the notice url.
     */
    @Test
    public void noticeShowsWithUpdate() throws Exception {
        serve("events.json", "[]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Left before the notice's 5 s check: it shows on return.
        controller.pause().saveInstanceState(new Bundle()).stop();
        AlertDialog dialog = notice(activity);
        controller.restart().resume();
        assertTrue(dialog.isShowing());
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("2.0 is out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://example.com/dl", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Finds a drawer entry by its visible text and clicks the parent view of the first match; this
     * throws if no entry has that title.
     */
    private static void clickNav(MainActivity activity, String title) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ArrayList<View> found = new ArrayList<>();
        nav.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
    }

    /**
     * Each drawer entry opens a link taken from the app's resources. Rate opens a store URI, and
     * Share wraps an intent in a chooser whose EXTRA_TEXT is the store page. Back closes an open
     * drawer first and finishes the activity only when the drawer is closed.
     */
    @Test
    public void drawerMenuOpensConfiguredLinks() throws Exception {
        serve("events.json", "[]");
        MainActivity activity = launch(0);
        shadowOf(getMainLooper()).idle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so its state changes at once.
        drawer.openDrawer(GravityCompat.START, false);
        clickNav(activity, "Facebook");
        assertEquals("https://example.com/facebook", shadowOf(activity).getNextStartedActivity().getDataString());
        clickNav(activity, "Apps");
        assertEquals("https://example.com/apps", shadowOf(activity).getNextStartedActivity().getDataString());
        clickNav(activity, "Rate");
        assertEquals("market://details?id=com.dortanix.nba", shadowOf(activity).getNextStartedActivity().getDataString());
        clickNav(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dortanix.nba",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The disclaimer menu item must show a dialog holding the disclaimer string, and
     * logSentFriendRequestEvent must reach the analytics logger, checked through its log tag.
     */
    @Test
    public void disclaimerMenuAndAnalyticsEvent() throws Exception {
        serve("events.json", "[]");
        MainActivity activity = launch(0);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_disclaimer));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.disclaimer), shadowOf(dialog).getMessage().toString());

        activity.logSentFriendRequestEvent();
        assertTrue(logged("AppEventsLogger", "sentFriendRequest"));
    }

    /**
     * With no active network the ad area is hidden, the content loses its bottom margin and no
     * interstitial loads, even though the ads response has arrived.
     */
    @Test
    public void offlineHidesAdArea() throws Exception {
        serve("events.json", "[]");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activity sees as being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = launch(0);
        waitFor(() -> !AppController.getInstance().getBannerAdsMob().isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ad).getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.content_main).getLayoutParams()).bottomMargin);
        assertFalse(logged("InterstitialAd", "load"));
    }
}
