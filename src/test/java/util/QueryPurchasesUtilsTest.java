/*
 * Checks with real sleeps that timerPollingQuery runs its callback once, after its 1000 ms delay.
 * The count is still 0 at 300 ms and exactly 1 at 2000 ms, so there is no early run and no second
 * run within the next second.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class QueryPurchasesUtilsTest {

    @Test
    public void callbackRunsOnceAfterTheDelay() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        QueryPurchasesUtils.timerPollingQuery(runs::incrementAndGet, 1000);
        Thread.sleep(300);
        assertEquals(0, runs.get());
        Thread.sleep(1700);
        assertEquals(1, runs.get());
    }
}
