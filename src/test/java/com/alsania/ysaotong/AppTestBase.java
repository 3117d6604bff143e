package com.alsania.ysaotong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ysaotong.utils.MyToast;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.AppServer;
import stubs.Host;
import stubs.WeChatServer;

/** Starts the stand-ins for each test class and gives each test a clean app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by all tests of a class; per-user data is keyed by wxId, so each test signs in with
     * its own id.
     */
    protected static AppServer server;
    protected static WeChatServer weChat;
    protected Application app;

    @BeforeClass
    public static void startStandIns() throws Exception {
        server = AppServer.start();
        weChat = WeChatServer.start();
    }

    @AfterClass
    public static void stopStandIns() {
        // Stopped in the reverse order of starting.
        weChat.stop();
        server.stop();
    }

    @Before
    public void cleanApp() {
        app = RuntimeEnvironment.getApplication();
        utils.HTTP = server.baseUrl();
        // The app's OkHttpUtils calls go through this client for every test.
        OkHttpUtils.initClient(weChat.client());
        // static state that outlives one test's application
        utils.sp = null;
        PublicWay.activityList.clear();
        MyToast.cancel();
    }

    /** A user signed in on the server, with the session stored as the app stores it. */
    protected String signIn(String wxId) {
        String session = server.signIn(wxId, "name-" + wxId, weChat.url() + "/avatar.png", "union-" + wxId);
        utils.setString(app, "session", session);
        return session;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, resume and visible; Host.settle then lets
        // its requests finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.settle();
        return activity;
    }

    /** Opens the screen that the app started last, as Android would. */
    protected Activity follow() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started screen, or null if there is none.
        Intent next = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return start(screen, next);
    }

    protected String startedScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the last MyToast shown. */
    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message))
                .getText().toString();
    }

    /** Pulls a MyRefreshListView down past its header and lets go: its Refresh. */
    protected static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        // All three events share one down time. The 1500px move reaches far past the header, so
        // the release counts as a pull.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        Host.settle();
    }

    /** Stops scrolling with a MyRefreshListView's footer in view: its LoadMore. */
    protected static void loadMore(ListView list) {
        assertEquals(list.getAdapter().getCount() - 1, list.getLastVisiblePosition()); // the footer is in view
        // Reads the listener stored in AbsListView's private field; calling it with IDLE stands
        // for a scroll coming to rest.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.settle();
    }

    /** Waits for work of the app's own threads (the splash, image downloads). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time so posted
        // callbacks run.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
