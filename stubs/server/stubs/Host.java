/*
 * Not a stand-in: the waiting helper that tests and the start command share. The app's requests
 * run on OkHttp's threads and hand their answers to the main looper; settle() waits for both.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.robolectric.shadows.ShadowLooper;

public final class Host {

    private Host() {
    }

    /**
     * Runs the main looper until no request of the client handed to OkHttpUtils is running or
     * queued and nothing more is due on the main looper (at most 20 s). Call on the test thread.
     */
    public static void settle() {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            main.idle();
            boolean busy = calls.runningCallsCount() + calls.queuedCallsCount() > 0;
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("app requests still running after 20 s");
            }
            try {
                Thread.sleep(busy ? 10 : 50); // 50 ms: a short settle once nothing runs
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (!busy && calls.runningCallsCount() + calls.queuedCallsCount() == 0 && main.isIdle()) {
                return;
            }
        }
    }
}
