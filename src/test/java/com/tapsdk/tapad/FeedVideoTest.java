/*
 * Checks FeedAdController's video view. Once attached to an activity, it holds one
 * AvatarSurfaceView that becomes presentedView and plays the ad's video_url. Detaching and
 * reattaching the same view still leaves a single child. In an activity that is already finishing,
 * attaching presents nothing and presentedView stays null.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FeedVideoTest {
    @Test
    public void attachedViewPlaysTheVideoOnce() throws Exception {
        String url = "http://localhost:1/v.mp4";
        // Robolectric's media player plays only registered sources; this one gets a 5000 ms
        // duration and no preparation delay, so it is playing once the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AdInfo ad = new AdInfo(new JSONObject("{\"track_id\":\"f\",\"video_url\":\"" + url + "\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedAdController controller = new FeedAdController(activity, ad);
        FeedAdVideoView view = controller.getAdView();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        AvatarSurfaceView avatar = (AvatarSurfaceView) view.getChildAt(0);
        assertSame(avatar, controller.presentedView);
        assertEquals(DataSource.toDataSource(url), shadowOf(avatar.player).getDataSource());
        assertTrue(avatar.player.isPlaying());
        ((ViewGroup) view.getParent()).removeView(view);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Reattaching must not add a second surface.
        assertEquals(1, view.getChildCount());

        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        FeedAdController other = new FeedAdController(finishing, ad);
        finishing.setContentView(other.getAdView());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(other.presentedView);
    }
}
