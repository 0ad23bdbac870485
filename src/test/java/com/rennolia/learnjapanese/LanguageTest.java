/*
 * Checks that choosing a language in the settings dialog stores the choice in the database, then
 * finishes and restarts the main screen. The dialog can be reached from the navigation drawer or
 * from the options menu. The restarted screen then shows French drawer labels and lesson titles.
 * Both tests expect English to be the checked language when the app starts, since each checks the
 * English button before switching.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.model.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LanguageTest extends AppTest {
    /**
     * Builds a new DatabaseHandler on each call and reads the first entry returned for id "1", so
     * it sees whatever the dialog has written by the time it is called.
     */
    private static String storedLanguage(MainActivity main) {
        return new DatabaseHandler(main).getLanguage("1").get(0).getLang();
    }

    @Test
    public void drawerChoiceIsStoredAndTheAppReloadsInThatLanguage() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_settings);
        // Cancelling the first dialog sets up the case checked next, where the same item must
        // still bring up a showing dialog.
        ShadowDialog.getLatestDialog().cancel();
        // The item opens the dialog again after one was cancelled.
        selectDrawerItem(main, R.id.nav_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RadioGroup languages = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        assertEquals(R.id.english, languages.getCheckedRadioButtonId());

        // Checking a radio button is enough to store the choice and restart; no confirm button is
        // pressed before the stored value and the finishing state are asserted.
        languages.check(R.id.french);
        assertEquals("conversation_french", storedLanguage(main));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh MainActivity is built, not the recorded intent, so the French labels can only
        // come from the stored language.
        MainActivity reloaded = startMain();
        NavigationView nav = (NavigationView) reloaded.findViewById(R.id.nav_view);
        assertEquals("Accueil", nav.getMenu().findItem(R.id.nav_home).getTitle().toString());
        assertEquals("Quitter", nav.getMenu().findItem(R.id.exit).getTitle().toString());
        ListView lessons = (ListView) reloaded.findViewById(android.R.id.list);
        // The row view is taken straight from the adapter, so the check does not wait on the list
        // laying out its children.
        String title = ((TextView) lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.title))
                .getText().toString();
        assertTrue(title, title.startsWith("Leçon 1"));
    }

    @Test
    public void optionsMenuChoiceIsStoredToo() {
        MainActivity main = startMain();
        // Options item 1 opens the same language dialog as the drawer's settings item.
        assertTrue(shadowOf(main).clickMenuItem(1));
        RadioGroup languages = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup);
        assertEquals(R.id.english, languages.getCheckedRadioButtonId());
        languages.check(R.id.vietnamese);
        assertEquals("conversation_vietnamese", storedLanguage(main));
        assertTrue(main.isFinishing());
    }
}
