/*
 * Opens the partner album by its app link and checks that a partner episode plays in a web page. A
 * tap on the named episode starts IqiyiVideoActivity, which loads the partner page from the
 * replacement server. Once the WebViewClient reports the page finished, the activity loads the
 * play info's script as a javascript: URL.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.IqiyiVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A partner's episode (job 12): the replacement server's album 合作剧场 (105) is a partner album,
 * whose episodes play in the partner's page.
 */
@RunWith(AppTestRunner.class)
public class PartnerVideoTest {

    @Test
    public void aPartnerEpisodePlaysInItsPageWithTheScriptOfItsPlayInfo() {
        AppRunner.onWifi();
        AppRunner runner = new AppRunner();
        AppRunner.agreeAndAllow();
        Activity album = runner.open("ergedd://album/105");
        RecyclerView list = album.findViewById(R.id.rview_phone_playlist_list);
        View episode = null;
        // Scans the shown rows for the second episode by name; if no row matches, episode stays
        // null and the click throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.video_name);
            if (name != null && "合作剧场 第2集".equals(name.getText().toString())) {
                episode = list.getChildAt(i);
            }
        }
        episode.performClick();
        Activity page = runner.follow(album, 3);
        assertTrue(page instanceof IqiyiVideoActivity);

        WebView web = page.findViewById(R.id.WebView);
        String url = System.getProperty("ergedd.server") + "media/page/partner-211.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // once the page has loaded, the play info's script is run in it
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:document.querySelector('video').play();", shadowOf(web).getLastLoadedUrl());
    }
}
