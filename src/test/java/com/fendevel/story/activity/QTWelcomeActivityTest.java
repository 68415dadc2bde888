/*
 * Checks that the welcome screen starts the main screen about three seconds after it opens, and
 * starts nothing when it is finished earlier. It also checks that the market icon depends on the
 * static QTApplication.CHANNEL_ID.
 */
package com.fendevel.story.activity;

import static com.fendevel.story.StoryTests.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QTWelcomeActivityTest {

    @Test
    public void opensMainScreenAfterThreeSeconds() {
        QTWelcomeActivity activity = Robolectric.setupActivity(QTWelcomeActivity.class);
        // Nothing at 2900 ms and the main screen by 3100 ms puts the delay between the two.
        idle(2900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(200);
        assertEquals(QTMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingFirstOpensNothing() {
        QTWelcomeActivity activity = Robolectric.setupActivity(QTWelcomeActivity.class);
        // After an early finish, nothing starts even 4000 ms later.
        activity.finish();
        idle(4000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void marketIconFollowsChannel() {
        // CHANNEL_ID is read when the screen is set up, so it is set before each setupActivity: 6
        // shows ic_market_mi, 7 hides the icon.
        QTApplication.CHANNEL_ID = 6;
        ImageView market = Robolectric.setupActivity(QTWelcomeActivity.class).findViewById(R.id.welcome_market);
        assertEquals(View.VISIBLE, market.getVisibility());
        assertEquals(R.drawable.ic_market_mi, shadowOf(market.getDrawable()).getCreatedFromResId());
        QTApplication.CHANNEL_ID = 7;
        market = Robolectric.setupActivity(QTWelcomeActivity.class).findViewById(R.id.welcome_market);
        assertEquals(View.GONE, market.getVisibility());
    }
}
