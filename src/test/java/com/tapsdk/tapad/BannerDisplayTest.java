package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerDisplayTest {
    @Test
    public void createLayoutShowsTheCard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo adInfo = new AdInfo(new JSONObject("{\"track_id\":\"t\",\"title\":\"标题\",\"package_name\":\"p\"}"));
        BannerViewComponent component = new BannerViewComponent(new BannerViewComponent.Builder(activity, adInfo));
        RelativeLayout layout = component.createLayout();
        assertEquals("标题", component.contentView.textInfo.title);
        assertEquals("下载", component.contentView.actionButton.getText().toString());
    }
}
