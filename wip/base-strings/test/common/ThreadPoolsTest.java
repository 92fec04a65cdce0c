package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ThreadPoolsTest {

    // The GIF audio progress ticker runs until its task answers false.
    @Test
    public void scheduledTaskRepeatsUntilItAnswersFalse() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        ThreadPools.INSTANCE.schedule(() -> {
            if (runs.incrementAndGet() < 3) {
                return true;
            }
            done.countDown();
            return false;
        }, 5);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(3, runs.get());
    }
}
