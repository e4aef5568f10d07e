/*
 * Checks the two static holders of current state: User's current user, whose VIP flag is read from
 * the is_vip string, and AudioPlayerState's saved list, index and position.
 */
package com.lorvevia.ergedd.data;

import com.google.gson.Gson;
import com.lorvevia.ergedd.data.audio.AudioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class CurrentStateTest {

    @Test
    public void theCurrentUserIsKeptUntilLogoutAndOnlyIsVip1IsVip() {
        // No user is current before one is set.
        assertNull(User.getCurrent());
        User.setCurrent(new Gson().fromJson("{\"uid\":\"u1\",\"is_vip\":\"0\"}", User.class));
        User user = User.getCurrent();
        assertEquals("u1", user.getUid());
        assertFalse(user.isVip());
        // isVip turns true only after is_vip becomes "1" and the user is stored again.
        user.setIs_vip("1");
        User.setCurrent(user);
        assertTrue(User.getCurrent().isVip());

        User.logout();
        assertNull(User.getCurrent());
    }

    @Test
    public void theSavedAudioStateSurvivesThePlayerRefillingItsOwnList() {
        List<AudioModel> playing = new ArrayList<>(
                Arrays.asList(new Gson().fromJson("[{\"id\":1},{\"id\":2}]", AudioModel[].class)));
        AudioPlayerState state = new AudioPlayerState();
        state.setAudios(playing);
        state.setIndex(1);
        state.setCurrentPlayPosition(42000L);
        AudioPlayerState.setCurrent(state);

        // The player resumes by clearing its own list and refilling it from the saved state.
        AudioPlayerState saved = AudioPlayerState.getCurrent();
        // Clearing the caller's list after saving must leave the saved state with both items,
        // which the assertions below require.
        playing.clear();
        playing.addAll(saved.getAudios());
        assertEquals(2, playing.size());
        // Index 1 points at the second item, whose id is 2.
        assertEquals(2, playing.get(saved.getIndex()).getId());
        assertEquals(42000L, saved.getCurrentPlayPosition());
    }
}
