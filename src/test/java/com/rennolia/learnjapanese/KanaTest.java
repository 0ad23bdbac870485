/*
 * Checks the Hiragana page and its screen with the local servers, media players and paused
 * downloads set up by AppTest. The first test points the first two entries' audio at local
 * servers, one of which drops the connection. It then checks which source plays as the slider
 * moves, which downloads leave a file, and that a pick in the list dialog jumps to that entry. It
 * also checks that the quiz button starts WordCheckActivity for hiragana. The second test checks
 * that HiraganaActivity's first player reaches END once the screen is destroyed after a list pick.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.rennolia.learnjapanese.activity.HiraganaActivity;
import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class KanaTest extends AppTest {
    /**
     * Base of the audio URLs the bundled data keeps for entries the tests leave unchanged, such as
     * the one at position 3.
     */
    private static final String KANA = "http://media.example.com/kana/";

    /**
     * The file a download for the given row is expected to be saved as, under the external storage
     * folder.
     */
    private static File saved(int rowid) {
        return new File(Environment.getExternalStorageDirectory(), "Learn Japanese/image/" + rowid);
    }

    @Test
    public void hiraganaPageSlidesPlaysJumpsAndOpensItsQuiz() throws Exception {
        byte[] audio = "kana audio".getBytes(StandardCharsets.UTF_8);
        MainActivity main = startMain();
        // first answers with the whole body; second announces twice its length and then resets, so
        // its download fails.
        String first = serve(audio, false), second = serve(audio, true);
        // Only rows 1 and 2 are changed, so the other entries keep their KANA audio URLs.
        update(main, "UPDATE Content SET AUDIO = ? WHERE rowid = 1", first);
        update(main, "UPDATE Content SET AUDIO = ? WHERE rowid = 2", second);
        selectDrawerItem(main, R.id.nav_photos);
        assertEquals("Hiragana", main.getSupportActionBar().getTitle().toString());
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Opening the page plays the first entry's audio straight from its URL.
        assertEquals(source(first), playing());

        main.findViewById(R.id.next).performClick();
        idle();
        assertEquals(1, slider.getCurrentPosition());
        assertEquals(source(second), playing());
        // Each download keeps to the file of its own entry; one whose connection drops leaves none.
        download();
        assertArrayEquals(audio, Files.readAllBytes(saved(1).toPath()));
        // The failed download must not leave a partial file behind.
        assertFalse(saved(2).exists());
        main.findViewById(R.id.prev).performClick();
        idle();
        assertEquals(0, slider.getCurrentPosition());
        // Once saved, the first entry plays from its file instead of its URL.
        assertEquals(source(saved(1).getPath()), playing());

        main.findViewById(R.id.show_list).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) list.findViewById(R.id.dialoglist);
        assertEquals(5, rows.getAdapter().getCount());
        // Picking row 3 stores position 3 in Global, and the slider opens at that entry.
        shadowOf(rows).performItemClick(3);
        idle();
        assertEquals(3, global().get_position());
        // The view is looked up again because the pick rebuilds the page and the old slider
        // reference is stale.
        slider = (SliderLayout) main.findViewById(R.id.slider);
        assertEquals(3, slider.getCurrentPosition());
        // A tap on the slide plays the entry shown.
        slider.getCurrentSlider().getView().performClick();
        idle();
        assertEquals(source(KANA + "hiragana_e.mp3"), playing());

        // The quiz button starts WordCheckActivity and records hiragana as the quiz type in
        // Global.
        main.findViewById(R.id.go_test).performClick();
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(WordCheckActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("hiragana", global().getType_test());
    }

    @Test
    public void hiraganaScreenReleasesItsPlayerWhenAListPickRestartsIt() {
        MainActivity main = startMain();
        update(main, "UPDATE Content SET DRAW = ?", "{}");
        // The screen is built directly, so the type that a drawer choice would set is put in
        // Global by hand.
        global().setType("hiragana");
        // Players made before this point belong to MainActivity; the new screen's first one is at
        // this index.
        int first = players.size();
        ActivityController<HiraganaActivity> screen = Robolectric.buildActivity(HiraganaActivity.class).setup();
        idle();
        // Dialog 0 is the kana list that the list button opens.
        screen.get().showDialog(0);
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        shadowOf(rows).performItemClick(2);
        idle();
        assertEquals(2, global().get_position());
        screen.pause().stop().destroy();
        // The first player must reach END even though the list pick replaced what the screen was
        // showing.
        assertEquals(ShadowMediaPlayer.State.END, players.get(first).getState());
    }
}
