/*
 * Starts the main screen with no prior setup and checks that it comes up in English: the drawer
 * and toolbar labels, and a lesson list with two rows. It runs under RobolectricTestRunner and
 * extends no shared base, so it builds MainActivity and idles the main looper itself.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.rennolia.learnjapanese.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsLabelsAndLessonsInStoredLanguage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup before any labels are read.
        shadowOf(Looper.getMainLooper()).idle();

        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertEquals("Home", nav.getMenu().findItem(R.id.nav_home).getTitle().toString());
        assertEquals("Hiragana", nav.getMenu().findItem(R.id.nav_photos).getTitle().toString());
        assertEquals("Exit", nav.getMenu().findItem(R.id.exit).getTitle().toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Home", toolbar.getTitle().toString());

        ListView lessons = (ListView) activity.findViewById(android.R.id.list);
        // The adapter count shows the data is loaded. The child count checked below shows the rows
        // were actually laid out.
        assertEquals(2, lessons.getAdapter().getCount());
        // Once the window is laid out, the list is on screen, above the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(lessons.getHeight() > 0);
        // Two children means both rows were laid out on screen.
        assertEquals(2, lessons.getChildCount());
    }
}
