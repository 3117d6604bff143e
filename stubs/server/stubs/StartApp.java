/*
 * Not a stand-in: the start command (README: mvn -B test -Dtest=StartApp). Starts the stand-ins,
 * launches the app from its launcher entry, follows the splash to the next screen, prints that
 * screen's visible texts and saves a picture of it to target/start/screen.png.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.ysaotong.utils.utils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        WeChatServer weChatServer = WeChatServer.start();
        WeChatApp.install();
        utils.HTTP = server.baseUrl();
        OkHttpUtils.initClient(weChatServer.client());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // As a launcher does: the app's MAIN/LAUNCHER activity from the package manager.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
            if (entries.isEmpty()) {
                throw new IllegalStateException("no launcher activity in " + app.getPackageName());
            }
            // A launcher offers every MAIN/LAUNCHER entry; this start command opens only the first
            // one the package manager returns.
            ActivityInfo entry = entries.get(0).activityInfo;
            launcher.setClassName(entry.packageName, entry.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity screen = Robolectric.buildActivity(activityClass(entry.name), launcher).setup().get();
            System.out.println("Started " + entry.name);

            // The splash holds for 3 s on a plain thread, then starts the next screen.
            long end = System.currentTimeMillis() + 10_000;
            while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next)
                        .setup().get();
            }
            Host.settle();

            View decor = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(decor);
            File png = new File("target/start/screen.png");
            png.getParentFile().mkdirs();
            Bitmap picture = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getPath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
        } finally {
            weChatServer.stop();
            server.stop();
        }
    }

    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return Class.forName(name).asSubclass(Activity.class);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
