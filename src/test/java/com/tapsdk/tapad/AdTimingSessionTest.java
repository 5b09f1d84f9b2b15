/*
 * Checks pauseTiming's accounting with a controlled clock. After 500 ms it adds 500 to
 * totalDuration and resets startTime to -1. A second pause while startTime is -1 adds nothing, and
 * a startTime 100 ms in the future also adds nothing, although it is still reset to -1.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AdTimingSessionTest {
    @Test
    public void pauseAddsElapsedOnce() {
        AdTimingSession session = new AdTimingSession(AdType.Banner, null, "r");
        session.startTime = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        session.pauseTiming();
        assertEquals(500, session.totalDuration);
        assertEquals(-1, session.startTime);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        session.pauseTiming();
        assertEquals(500, session.totalDuration);
        session.startTime = SystemClock.elapsedRealtime() + 100;
        session.pauseTiming();
        assertEquals(500, session.totalDuration);
        assertEquals(-1, session.startTime);
    }
}
