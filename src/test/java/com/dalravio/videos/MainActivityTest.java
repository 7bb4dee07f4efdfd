/*
 * Robolectric tests that start MainActivity against a local YouTubeServer on a free port and drive
 * the screens through their views. They cover navigation titles, connectivity broadcasts, video
 * paging, offline and failed fetches, favourites, category filtering and a DBConnection round
 * trip. startServer points Constants.ROOT_URL at the server before each test; stop shuts the
 * server down and clears Picasso's singleton afterwards. Fetches run on real background threads,
 * so tests poll with waitFor, which alternates sleeping with advancing the main looper until a
 * condition holds.
 */
package com.dalravio.videos;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.dalravio.videos.model.BeanFavourite;
import com.dalravio.videos.parsing.CheckConnectivity;
import com.dalravio.videos.parsing.Constants;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.YouTubeServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from MainActivity with the stubs/ YouTube server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application the activity runs in; its shadow lists receivers registered at
     * runtime, and it supplies the connectivity manager the tests alter.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private YouTubeServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reports.
        server = new YouTubeServer(0);
        // Static and set before start(), so anything that reads it while the activity starts
        // already targets this server.
        Constants.ROOT_URL = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Picasso's singleton outlives the Application that MyApplication sets it from.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the private static field lets the next test's application set its own instance;
        // setSingletonInstance throws IllegalStateException once one exists.
        singleton.set(null, null);
    }

    private void start() {
        // setup() runs create, start, resume and makes the activity visible; idle then runs the
        // main-looper work these posted, such as the first fragment transaction.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks the condition first, then runs up to 500 rounds of a 20 ms real sleep followed by a
     * 20 ms looper advance. The sleep lets the HTTP fetch progress on its own thread; the advance
     * delivers its result. The 501st false check fails with "timed out", after about 10 s of
     * sleeping.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void open(int navigationItem) {
        // Clicking the item's view fires MainActivity's listener; idle commits the resulting
        // fragment replace.
        activity.findViewById(navigationItem).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Uses the adapter's count, so rows off screen count too; it throws while no adapter is set.
     */
    private int count(int id) {
        return list(id).getAdapter().getItemCount();
    }

    private String title(int id, int position) {
        RecyclerView list = list(id);
        // Works only for a laid-out position, since findViewHolderForAdapterPosition returns null
        // for others.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    private void scrollToEnd(int id) {
        // Scrolling to the last row binds it, and in AdapterVideo that asks for the next page when
        // a token exists; 100 ms of looper time lets layout run.
        list(id).scrollToPosition(count(id) - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void startsOnVideosAndNavigatesBetweenTheScreens() throws Exception {
        // Success here would mean nothing set Picasso's singleton during startup.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
            fail("MyApplication sets Picasso's singleton");
        } catch (IllegalStateException expected) {
        }
        start();
        // Waits for a receiver registered at runtime for CONNECTIVITY_ACTION, then checks that the
        // first one is a CheckConnectivity.
        waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).get(0) instanceof CheckConnectivity);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle());
        // The banner ad is asked for a second after the screen opens; the stand-in never loads one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each tab is recognised by the title its screen sets.
        open(R.id.navigation_categories);
        assertEquals("Choose Category", activity.getTitle());
        open(R.id.navigation_favourites);
        assertEquals("Favourites", activity.getTitle());
        open(R.id.navigation_videos);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle());
    }

    @Test
    public void connectivityBroadcastsKeepTheFlagCurrent() throws Exception {
        start();
        waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so it can be restored; each broadcast is delivered on the main looper, hence the
        // idle before the flag is read.
        NetworkInfo up = connectivity.getActiveNetworkInfo();
        // A null active network makes isConnectingToInternet return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertFalse(Constants.IS_INTERNET);
        shadowOf(connectivity).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertTrue(Constants.IS_INTERNET);
    }

    @Test
    public void videosShowTheFirstPageAndAppendTheNextAtTheLastRow() throws Exception {
        start();
        // The server holds 16 matches for the default query, so the first page is 10 rows with
        // nextPageToken "10"; binding row 9 fetches rows 10 to 15, and that page has no token.
        waitFor(() -> count(R.id.recyclerViewVideo) == 10);
        assertEquals("GYM Workout for Beginners", title(R.id.recyclerViewVideo, 0));
        scrollToEnd(R.id.recyclerViewVideo);
        waitFor(() -> count(R.id.recyclerViewVideo) == 16);
        // The second page is the last one: reaching its end asks for nothing more.
        scrollToEnd(R.id.recyclerViewVideo);
        // Gives any further fetch time to finish, so a stray third page would show in the count.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(16, count(R.id.recyclerViewVideo));
        assertEquals("Overhead Press Workout", title(R.id.recyclerViewVideo, 15));
    }

    @Test
    public void videosOfflineSayCheckTheConnectionAndFetchNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the network before start makes onCreate set IS_INTERNET false, so the Videos
        // screen shows a toast and never sets an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertEquals("Can't Connect to server.Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(list(R.id.recyclerViewVideo).getAdapter());
    }

    @Test
    public void videosSayTryAgainLaterWhenTheFetchFails() throws Exception {
        // With the server stopped, the request throws IOException and GetVideoAsyncTask returns
        // null; the screen then shows the try-again toast and keeps an empty adapter.
        server.stop();
        start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't Connect to server.Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(R.id.recyclerViewVideo));
    }

    @Test
    public void favouritesListWhatTheVideoRowsToggleAndRemoveIt() throws Exception {
        start();
        waitFor(() -> count(R.id.recyclerViewVideo) == 10);
        // Taps the toggles of the first two rows; AdapterVideo stores each with addToFav and marks
        // it selected.
        for (int position = 0; position < 2; position++) {
            list(R.id.recyclerViewVideo).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.favourite).performClick();
        }
        assertTrue(list(R.id.recyclerViewVideo).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.favourite).isSelected());
        open(R.id.navigation_favourites);
        // The Favourites screen reuses the recyclerViewVideo id and lists the two stored rows in
        // the order they were added.
        assertEquals(2, count(R.id.recyclerViewVideo));
        assertEquals("GYM Workout for Beginners", title(R.id.recyclerViewVideo, 0));
        assertEquals("GYM Workout for Men", title(R.id.recyclerViewVideo, 1));
        // Untoggling row 0 deletes v01 from both the database and the list; the last checks
        // confirm that only v02 remains stored.
        list(R.id.recyclerViewVideo).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favourite).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, count(R.id.recyclerViewVideo));
        assertEquals("GYM Workout for Men", title(R.id.recyclerViewVideo, 0));
        DBConnection db = new DBConnection(app);
        assertFalse(db.checkIsFav("v01"));
        assertTrue(db.checkIsFav("v02"));
    }

    @Test
    public void favouritesSayThereIsNoDataWhenNoneIsStored() {
        start();
        // A fresh test's database holds no favourites, so the screen shows the no-data toast.
        open(R.id.navigation_favourites);
        assertEquals("There is no data to display :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesFilterAsTypedAndOpenTheirVideos() throws Exception {
        start();
        open(R.id.navigation_categories);
        assertEquals(16, count(R.id.recyclerViewCategory));
        SearchView search = activity.findViewById(R.id.action_search);
        // Spaces and capitals are expected to be dropped before filter, so "  PushUp " matches
        // only "Pushup" out of the 16 categories.
        search.setQuery("  PushUp ", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, count(R.id.recyclerViewCategory));
        assertEquals("Pushup", title(R.id.recyclerViewCategory, 0));
        // An empty query is contained in every title, so all 16 return; no idle is needed, because
        // the count changes during setQuery itself.
        search.setQuery("", false);
        assertEquals(16, count(R.id.recyclerViewCategory));
        search.setQuery("no such workout", false);
        assertEquals(0, count(R.id.recyclerViewCategory));
        search.setQuery("plank", false);
        shadowOf(getMainLooper()).idle();
        // Tapping the single plank row pushes a Videos screen that searches its keyword, for which
        // the server has one match.
        list(R.id.recyclerViewCategory).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        waitFor(() -> count(R.id.recyclerViewVideo) == 1);
        assertEquals("Plank Workout", title(R.id.recyclerViewVideo, 0));
        // The category tap went onto the back stack, so Back returns to Categories, which again
        // lists all 16.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Choose Category", activity.getTitle());
        assertEquals(16, count(R.id.recyclerViewCategory));
        // Turning the device makes a new Categories screen that resumes before it is in a window.
        activity = controller.recreate().get();
        // After recreation, all 16 categories must still be listed.
        shadowOf(getMainLooper()).idle();
        assertEquals(16, count(R.id.recyclerViewCategory));
    }

    @Test
    public void dbConnectionKeepsEachFieldOfAFavouriteInItsPlace() {
        DBConnection db = new DBConnection(app);
        // Distinct values for all eight fields, joined with spaces below, mean any column read
        // back in the wrong place shows up as words out of order.
        db.addToFav(new BeanFavourite("id", "title", "description", "PT1M", "1", "2", "3", "image"));
        assertTrue(db.checkIsFav("id"));
        List<BeanFavourite> stored = db.getFavourites();
        assertEquals(1, stored.size());
        BeanFavourite fav = stored.get(0);
        assertEquals("id title description PT1M 1 2 3 image", String.join(" ", fav.getVideo_id(), fav.getTitle(),
                fav.getDescription(), fav.getDuration(), fav.getView_count(), fav.getLike_count(), fav.getDislike_count(), fav.getImage()));
        db.removedFromFav("id");
        assertFalse(db.checkIsFav("id"));
        assertTrue(db.getFavourites().isEmpty());
    }
}
