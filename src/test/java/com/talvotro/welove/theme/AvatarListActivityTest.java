/*
 * Runs the hat picker for a logged-in user with a peer of the other gender. Picking grid position
 * 3 must finish the screen, put the gendered hat-3 images on both previews and store hat 3 through
 * HatInfoManager. The second test checks that the stored hat belongs to one user id and that an
 * unknown id leaves the stored hat as it was. tearDown clears the session singleton so the peer
 * and genders do not reach other tests.
 */
package com.talvotro.welove.theme;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A hat picked from the list is put on both avatars and kept for this user.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarListActivityTest {

    @Before
    public void setUp() {
        Answers.logIn(7);
        // With current gender 1 and peer gender 0, the test expects hat_3_male_right on my side
        // and hat_3_female_left on the peer's.
        UserSpaceData.getInstance().setCurGender(1);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(12L);
        peer.setGender(0);
        UserSpaceData.getInstance().setPeerUser(peer);
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void aPickedHatIsWornByBothAndKept() {
        AvatarListActivity activity = Robolectric.buildActivity(AvatarListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.theme_grid_view);
        // Advancing the clock 100 ms lets layout run, so the heights checked next are real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(grid.getChildAt(0).findViewById(R.id.avatar_decorate_item).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.my_hat).getHeight() > 0 && activity.findViewById(R.id.peer_hat).getHeight() > 0);
        // getView builds a fresh row for position 3 from the adapter, so the click does not depend
        // on that row being laid out in the grid.
        View third = grid.getAdapter().getView(3, null, grid);
        third.findViewById(R.id.avatar_decorate_item).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(R.drawable.hat_3_male_right, shadowOf(((ImageView) activity.findViewById(R.id.my_hat)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.hat_3_female_left, shadowOf(((ImageView) activity.findViewById(R.id.peer_hat)).getDrawable()).getCreatedFromResId());
        // A new HatInfoManager reads what was stored, which proves the pick was kept and not just
        // held in memory.
        assertEquals(3, new HatInfoManager(RuntimeEnvironment.getApplication()).getCurrentHat().getId());
    }

    @Test
    public void eachUserKeepsTheirOwnHatAndUnknownIdsAreIgnored() {
        HatInfoManager hats = new HatInfoManager(RuntimeEnvironment.getApplication());
        hats.setCurrentHat(2);
        // 99 is not a hat id, so setCurrentHat leaves hat 2 in place.
        hats.setCurrentHat(99);
        assertEquals(2, hats.getCurrentHat().getId());

        // After logging in again, the user id is changed to 13. A new manager must then report id
        // 0, which is what a user with no stored hat gets.
        Answers.logIn(7);
        UserSpaceData.SpaceUser other = UserSpaceData.getInstance().getCurUser();
        other.setUserId(13L);
        UserSpaceData.getInstance().setCurUser(other);
        assertEquals(0, new HatInfoManager(RuntimeEnvironment.getApplication()).getCurrentHat().getId());
    }
}
