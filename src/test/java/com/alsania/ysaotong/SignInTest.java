/*
 * Robolectric tests of app start-up and sign-in. They check splash routing with and without a
 * stored session, WeChat sign-in answered through WeChatApp into WXEntryActivity, the main
 * screen's session check against the server, and the message shown when WeChat is missing. Results
 * are read from stored preferences, from the server's user records and from the next started
 * activity.
 */
package com.alsania.ysaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.alsania.ysaotong.activity.LoginActivity;
import com.alsania.ysaotong.utils.utils;
import com.alsania.ysaotong.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AppServer;
import stubs.WeChatApp;

/** Splash, WeChat sign-in and the session check. */
public class SignInTest extends AppTestBase {

    /** Starts the launcher's entry as a launcher does and returns the screen it opens after the splash. */
    private String launch() throws Exception {
        // The component is taken from the first launcher activity in the manifest, while the
        // activity built is WelcomeActivity, so the two are expected to be the same.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(entry.packageName, entry.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        // The splash opens its next screen later, so the test polls until some activity start is
        // recorded before reading it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return startedScreen();
    }

    @Test
    public void splashOpensLoginWithoutSessionAndMainWithOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch());
        signIn("splash");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void weChatSignInStoresTheSessionAndOpensMain() throws Exception {
        WeChatApp weChatApp = WeChatApp.install();
        weChatApp.user = "signer";
        click(start(LoginActivity.class), R.id.wxlogin_btn);
        // WXEntryActivity is started with the answer WeChatApp builds for user "signer". The
        // server then knows that user under the wxId "openid-signer".
        start(WXEntryActivity.class, weChatApp.answer());

        AppServer.User user = server.user("openid-signer");
        assertEquals("signer", user.name);
        assertEquals(user.name, utils.getString(app, "UserName"));
        assertEquals(weChat.url() + "/avatar.png", user.photo);
        assertEquals(user.photo, utils.getString(app, "UserPhoto"));
        String session = utils.getString(app, "session");
        // the main screen checks the stored session with the server: a known one leaves it in place
        assertEquals(MainActivity.class.getName(), follow().getClass().getName());
        assertNull(startedScreen());
        assertEquals(session, utils.getString(app, "session"));
    }

    @Test
    public void unknownSessionIsClearedAndLoginOpens() {
        // "unknown" matches no server session, so checkrd_session answers status "2". The main
        // screen must then clear the stored session and open login.
        utils.setString(app, "session", "unknown");
        start(MainActivity.class);
        assertEquals("", utils.getString(app, "session"));
        assertEquals(LoginActivity.class.getName(), startedScreen());
    }

    @Test
    public void signInWithoutWeChatSaysSo() {
        // WeChatApp is not installed in this test, so the button is expected only to toast and
        // start nothing.
        click(start(LoginActivity.class), R.id.wxlogin_btn);
        assertEquals("未安装微信", toast());
        assertNull(startedScreen());
    }
}
