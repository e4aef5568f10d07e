/*
 * Walks an album's comment flow end to end. The album's top-bar action opens the comment list, the
 * list's post button opens the posting screen, and posting while signed out goes through sign-in
 * before the comment is sent. Results are handed back by hand with receiveResult, first from login
 * to the post screen and then from the post screen to the list. The last checks read the new
 * comment back from the server's API.
 */
package com.lorvevia.ergedd.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.CommentListActivity;
import com.lorvevia.ergedd.ui.phone.activity.LoginActivity;
import com.lorvevia.ergedd.ui.phone.activity.PostCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import static com.lorvevia.ergedd.settings.Steps.tap;
import static com.lorvevia.ergedd.settings.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An album's comments, read and written (job 38 of the survey).
 */
@RunWith(AppTestRunner.class)
public class AlbumCommentsTest {
    private final AppRunner runner = new AppRunner();

    @Test
    public void anAlbumsCommentsShowAndOnePostedAfterSigningInReachesTheServer() {
        // Signing out first makes submit route through the login screen.
        User.setCurrent(null);
        Activity album = runner.open("ergedd://album/101");
        tap(album.findViewById(R.id.topbar_right_action_image));
        Activity list = runner.follow(album, 2);
        assertTrue(list instanceof CommentListActivity);
        // The album's description, then its comments, newest first.
        assertTrue(Steps.waitFor(() -> AppRunner.describe(list).contains("孩子很喜欢，天天要听。"), 5));
        String shows = AppRunner.describe(list);
        // The first indexOf must be above 0, so the newer comment sits after the description. It
        // must also come before the older comment, which means newest first.
        assertTrue(shows, shows.indexOf("画面清楚，歌也好听。") > 0 && shows.indexOf("画面清楚，歌也好听。") < shows.indexOf("孩子很喜欢，天天要听。"));

        tap(list.findViewById(R.id.btn_post_comment));
        PostCommentActivity post = (PostCommentActivity) runner.follow(list, 2);
        // Kept so that the list can later receive the post screen's result against this same
        // request intent.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // No star chosen: nothing is sent.
        tap(post.findViewById(R.id.submit));
        // Submitting without a star shows only this toast and sends nothing.
        assertEquals("请先选择评分", toast());

        // Four stars reach the server as a score of 80, as the last assertions check.
        tap(post.findViewById(R.id.starView4));
        ((EditText) post.findViewById(R.id.edittext)).setText("宝宝每天都要看");
        // Not signed in: the sign-in screen asks WeChat, and once signed in the comment is posted.
        tap(post.findViewById(R.id.submit));
        // The login screen was started by submit, and is run here from that intent.
        Intent signIn = shadowOf(AppRunner.app()).getNextStartedActivity();
        LoginActivity login = (LoginActivity) runner.start(signIn);
        runner.follow(login, 3);
        assertTrue(login.isFinishing());
        // After sign-in, the current user has the uid "10001".
        assertEquals("10001", User.getCurrent().getUid());
        // Returning the login result lets the post screen send the comment, and it finishes once
        // that is done.
        shadowOf(post).receiveResult(signIn, shadowOf(login).getResultCode(), new Intent());
        assertTrue(Steps.waitFor(post::isFinishing, 5));

        // The list hears that a comment was posted, and puts it at the top.
        shadowOf(list).receiveResult(request.intent, shadowOf(post).getResultCode(), new Intent());
        assertTrue(Steps.waitFor(() -> AppRunner.describe(list).indexOf("宝宝每天都要看") > 0
                && AppRunner.describe(list).indexOf("宝宝每天都要看") < AppRunner.describe(list).indexOf("画面清楚，歌也好听。"), 5));
        // The first element of the server's data array is the comment just posted.
        JsonObject newest = Steps.api("GET", "albums/101/comments", null).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("宝宝每天都要看", newest.get("description").getAsString());
        assertEquals(80, newest.get("score").getAsInt());
        // Receiving the result refreshes the list without closing it.
        assertFalse(list.isFinishing());
    }
}
