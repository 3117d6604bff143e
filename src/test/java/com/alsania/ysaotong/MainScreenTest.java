/*
 * Robolectric tests of the main screen's bottom tab bar, its profile tab and the help screen. Each
 * test signs in under its own WeChat id, starts a screen, clicks through it, and then checks which
 * fragments are visible, which activity the app started next, and what sits in stored preferences.
 * The tab and tap helpers find bar entries by child index, and every tap is followed by
 * Host.settle before the test reads the screen.
 */
package com.alsania.ysaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.ysaotong.activity.AppHelpActivity;
import com.alsania.ysaotong.activity.InvoiceActivity;
import com.alsania.ysaotong.activity.InvoiceListActivity;
import com.alsania.ysaotong.activity.LoginActivity;
import com.alsania.ysaotong.activity.MyMoneyActivity;
import com.alsania.ysaotong.activity.TaxiListActivity;
import com.alsania.ysaotong.fragment.FragmentHome;
import com.alsania.ysaotong.fragment.FragmentMyInfo;
import com.alsania.ysaotong.fragment.FragmentScanning;
import com.alsania.ysaotong.utils.PublicWay;
import com.alsania.ysaotong.utils.utils;

import org.junit.Test;

import stubs.Host;

/** Main screen, profile and help. */
public class MainScreenTest extends AppTestBase {

    /**
     * Icon resources indexed by tab position 0 to 2; after a tap only the tapped index is expected
     * to show its SELECTED icon, and every other index its NORMAL one.
     */
    private static final int[] SELECTED = {R.mipmap.homeselect, R.mipmap.listselect, R.mipmap.mineselect};
    private static final int[] NORMAL = {R.mipmap.homenormal, R.mipmap.listnormal, R.mipmap.minenormal};

    /**
     * Each bar entry is read as a ViewGroup holding the icon ImageView at child 0 and the label
     * TextView at child 1. An index outside the bar makes getChildAt return null, and the caller
     * then fails with a NullPointerException.
     */
    private static ViewGroup tab(MainActivity main, int i) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(i);
    }

    private static void tap(MainActivity main, int i) {
        tab(main, i).performClick();
        Host.settle();
    }

    @Test
    public void tabsSwitchFragmentsAndOpenTheirScreens() {
        signIn("tabs");
        MainActivity main = start(MainActivity.class);
        // Labels are checked in bar order, so reordering the tabs in the layout breaks this loop
        // as well as the index-based taps below.
        String[] titles = {"首页", "识别信息", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tab(main, i).getChildAt(1)).getText().toString());
        }
        tap(main, 1);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(FragmentScanning.class.getName()).isVisible());
        // Switching tabs is expected to hide the home fragment rather than remove it, so it can
        // still be found by its class-name tag and must report isHidden.
        assertTrue(fm.findFragmentByTag(FragmentHome.class.getName()).isHidden());
        for (int i = 0; i < 3; i++) {
            // Worked case for tap(main, 1): tab 1 expects colour #0080ff and SELECTED[1], while
            // tabs 0 and 2 expect #bbbbbb with NORMAL[0] and NORMAL[2].
            assertEquals(Color.parseColor(i == 1 ? "#0080ff" : "#bbbbbb"),
                    ((TextView) tab(main, i).getChildAt(1)).getCurrentTextColor());
            // getCreatedFromResId on the Robolectric drawable shadow gives the resource the
            // drawable was loaded from, so the icon is compared by resource id and not by pixels.
            assertEquals(i == 1 ? SELECTED[i] : NORMAL[i],
                    shadowOf(((ImageView) tab(main, i).getChildAt(0)).getDrawable()).getCreatedFromResId());
        }
        click(main, R.id.scan_invoice_list);
        assertEquals(InvoiceListActivity.class.getName(), startedScreen());
        click(main, R.id.scan_taxi_list);
        assertEquals(TaxiListActivity.class.getName(), startedScreen());
        // Returning to tab 0 must show the same home fragment again, and its scan button is
        // expected to open InvoiceActivity.
        tap(main, 0);
        assertTrue(fm.findFragmentByTag(FragmentHome.class.getName()).isVisible());
        click(main, R.id.home_scan);
        assertEquals(InvoiceActivity.class.getName(), startedScreen());
    }

    @Test
    public void profileShowsTheUserAndLinksOnThenLogsOut() throws Exception {
        signIn("profile");
        // Name and photo URL go into preferences before MainActivity starts, so the profile tab is
        // expected to read them from there.
        utils.setString(app, "UserName", "Profile Name");
        utils.setString(app, "UserPhoto", weChat.url() + "/avatar.png");
        MainActivity main = start(MainActivity.class);
        tap(main, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentMyInfo.class.getName()).isVisible());
        assertEquals("Profile Name", text(main, R.id.user_name));
        ImageView photo = (ImageView) main.findViewById(R.id.user_photo);
        // The photo arrives asynchronously, so the test polls until the decoded bitmap is 64
        // pixels wide instead of asserting straight away.
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64); // the stand-in's avatar

        click(main, R.id.apphelp);
        assertEquals(AppHelpActivity.class.getName(), startedScreen());
        click(main, R.id.contactwe);
        // Only the action and the URI scheme of the dial intent are checked, so any phone number
        // passes.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        click(main, R.id.myaccount);
        assertEquals(MyMoneyActivity.class, follow().getClass());

        // Logging out is expected to empty the stored session, finish every activity listed in
        // PublicWay.activityList, and open the login screen.
        click(main, R.id.outlogin);
        assertEquals("", utils.getString(app, "session"));
        assertEquals(2, PublicWay.activityList.size());
        for (Activity screen : PublicWay.activityList) {
            assertTrue(screen.isFinishing());
        }
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }

    @Test
    public void helpShowsItsTextAndBackCloses() {
        signIn("help");
        AppHelpActivity help = start(AppHelpActivity.class);
        // The whole decor view is searched, so the help text is found whatever layout or nesting
        // holds it.
        assertTrue(showsText(help.getWindow().getDecorView(), app.getString(R.string.help_text)));
        click(help, R.id.apphelp_back);
        assertTrue(help.isFinishing());
    }

    /**
     * Depth-first search that stops at the first TextView whose text equals the given one exactly.
     * isShown also requires every ancestor to be visible. The loop condition tests instanceof
     * ViewGroup, so a leaf view ends the loop at once and the result is false.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
