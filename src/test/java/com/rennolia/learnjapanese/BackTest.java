/*
 * Drives MainActivity's back button through its three stages. With the drawer open, back only
 * closes it. On another page such as Katakana, back returns to Home without finishing. On Home,
 * back shows a rating dialog whose negative button finishes the activity.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.rennolia.learnjapanese.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackTest extends AppTest {
    @Test
    public void backClosesTheDrawerThenGoesHomeThenAsksForARating() {
        MainActivity main = startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // false opens the drawer without its slide, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // A second of looper time lets the drawer's closing slide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the closing slide
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // This drawer entry opens the Katakana page, as the title check shows.
        selectDrawerItem(main, R.id.nav_movies);
        assertEquals("Katakana", main.getSupportActionBar().getTitle().toString());
        main.onBackPressed();
        idle();
        assertEquals("Home", main.getSupportActionBar().getTitle().toString());
        // Going home must not finish the activity; only the rating dialog's answer below does.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Back on Home does not finish at once but first shows this dialog.
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        rating.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
