/*
 * Runs the app's start-up path under Robolectric and prints each album row the main screen first
 * loads. The welcome screen is set up, and the looper clock then moves three seconds so that its
 * delayed start of the main screen fires. The intent it started builds the main screen. Once the
 * first page of albums arrives, each row after the banner is bound and printed as name, count and
 * introduction.
 */
package com.fendevel.story;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fendevel.story.activity.QTMainActivity;
import com.fendevel.story.activity.QTWelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storyserver.StoryServer;

/**
 * Starts the app as Android would, against the stub story server, and prints what the main screen
 * lists: mvn test -Dtest=StoryLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StoryLauncher {

    @Test
    public void launch() throws Exception {
        StoryServer.start();
        QTWelcomeActivity welcome = Robolectric.setupActivity(QTWelcomeActivity.class);
        // Three seconds of looper time covers the welcome screen's delay, which
        // QTWelcomeActivityTest places between 2.9 and 3.1 s; with less, getNextStartedActivity
        // gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        RecyclerView list = main.findViewById(R.id.template_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Position 0 is the banner, so more than one item means albums have arrived; only the
        // first page is printed, since nothing scrolls.
        StoryTests.waitUntil(() -> adapter.getItemCount() > 1);
        for (int i = 1; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position because findViewByPosition
            // only reaches rows already laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            System.out.println(((TextView) holder.itemView.findViewById(R.id.item_story_name)).getText() + "  "
                    + ((TextView) holder.itemView.findViewById(R.id.item_story_count)).getText() + "  "
                    + ((TextView) holder.itemView.findViewById(R.id.item_story_introduce)).getText());
        }
    }
}
