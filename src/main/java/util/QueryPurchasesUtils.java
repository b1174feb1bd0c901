/*
 * Runs a callback once, after a delay, on one static Timer shared by all callers, and counts the
 * runs in a static counter across calls.
 */
package util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class QueryPurchasesUtils {

    public static Timer timer = new Timer();
    public static TimerTask task;
    public static int count = 0;

    public static void timerPollingQuery(final RunnableCallback callback, long timeDelay) {
        task = new TimerTask() {
            @Override
            public void run() {
                count++;
                final Object syncLock = new Object();
                synchronized (syncLock) {
                    callback.run();
                }
                Log.e("tag", "请求次数：" + count);
            }
        };
        // The task runs only once, not repeatedly; each call overwrites the task field.
        timer.schedule(task, timeDelay);
    }

    public static void timerCancel() {
        if (timer != null) {
            // A cancelled Timer rejects any later schedule call with IllegalStateException, and
            // the timer is never recreated here.
            timer.cancel();
        }
    }

}
