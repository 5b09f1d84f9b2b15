/*
 * Sends MRAID page events through H5MraidEventTracker to a StubServer and checks each request
 * line. Every event carries the request id, track id and ad type given to the constructor. Extras
 * hold the map's contents as they were when setExtras was called, and go out with the next page
 * event only. Error and exit-API events carry their own fields. Lines are picked out by their hex
 * token plus JSON fragments.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5MraidEventTrackerTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsReachServer() throws Exception {
        H5MraidEventTracker tracker = new H5MraidEventTracker("r1", "t1", "Banner");
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("x", "1");
        tracker.setExtras(extras);
        // Adding y after setExtras must not change what is sent: the line carries x but not y.
        extras.put("y", "2");
        tracker.trackPageStarted("p1");
        String line = server.await("9d54f91e", "\"request_id\":\"r1\"", "\"track_id\":\"t1\"",
                "\"ad_type\":\"Banner\"", "\"page_url\":\"p1\"", "\"x\":\"1\"");
        assertFalse(line.contains("\"y\""));
        tracker.trackPageStarted("p2");
        // Extras go out once: the next page event carries none.
        assertFalse(server.await("9d54f91e", "p2").contains("\"x\""));
        tracker.setExtras(extras);
        // The later, empty map replaces the earlier one, so p3 carries no x.
        tracker.setExtras(new HashMap<>());
        tracker.trackPageStarted("p3");
        assertFalse(server.await("9d54f91e", "p3").contains("\"x\""));
        tracker.trackError("bad", -2, "f1");
        server.await("0b24951c", "\"r1\"", "\"error_code\":-2", "\"error_description\":\"bad\"", "\"failing_url\":\"f1\"");
        tracker.trackGoogleExitApiCall("e1", "d1");
        server.await("ca283444", "\"t1\"", "\"exit_id\":\"e1\"", "\"destination_url\":\"d1\"");
    }
}
