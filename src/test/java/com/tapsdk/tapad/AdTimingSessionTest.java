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
        AdTimingSession s = new AdTimingSession(AdType.Banner, null, "r");
        s.startTime = SystemClock.elapsedRealtime();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        s.pauseTiming();
        assertEquals(500, s.totalDuration);
        assertEquals(-1, s.startTime);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        s.pauseTiming();
        assertEquals(500, s.totalDuration);
        s.startTime = SystemClock.elapsedRealtime() + 100;
        s.pauseTiming();
        assertEquals(500, s.totalDuration);
        assertEquals(-1, s.startTime);
    }
}
