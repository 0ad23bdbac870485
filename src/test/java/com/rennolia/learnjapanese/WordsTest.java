/*
 * Tests the word lists opened from the drawer's category list. A category shows its numbered words
 * with their text fields, and tapping a word plays its audio. Streamed audio is saved under the
 * word's id in the "Learn Japanese/word" folder of external storage, and the word plays from that
 * file afterward. A file is written only for the word whose download actually ran, and a dropped
 * connection leaves no file.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordActivity;
import com.rennolia.learnjapanese.model.NavDrawerItemList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WordsTest extends AppTest {
    private WordActivity openCategory(MainActivity main, int row) {
        // This drawer item replaces the main list with six categories; row 1 is food.
        selectDrawerItem(main, R.id.nav_notifications);
        ListView categories = (ListView) main.findViewById(android.R.id.list);
        assertEquals(6, categories.getAdapter().getCount());
        shadowOf(categories).performItemClick(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), intent.getComponent().getClassName());
        WordActivity words = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        idle();
        return words;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryListsNumberedWordsAndPlaysOne() {
        WordActivity words = openCategory(startMain(), 1);
        // Opening a category stores its name in global state, and the title shows it upper-cased.
        assertEquals("food", global().getMenu());
        assertEquals("FOOD", ((TextView) words.findViewById(R.id.title_word)).getText().toString());
        ListView list = (ListView) words.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Numbering starts at 1, so row 1 shows "2".
        assertEquals("2", text(row, R.id.equ));
        assertEquals("すし", text(row, R.id.jp));
        assertEquals("sushi", text(row, R.id.ro));
        assertEquals("sushi", text(row, R.id.en));

        shadowOf(list).performItemClick(0);
        idle();
        assertEquals(source("http://media.example.com/word/food_1.mp3"), playing());
    }

    private static File saved(ListView list, int row) {
        // The file name is the word's id from the adapter item, not its row position.
        String id = ((NavDrawerItemList) list.getAdapter().getItem(row)).getid();
        return new File(Environment.getExternalStorageDirectory(), "Learn Japanese/word/" + id);
    }

    @Test
    public void streamedWordIsSavedUnderItsOwnIdAndThenPlayedFromTheFile() throws Exception {
        byte[] audio = "a word's audio".getBytes(StandardCharsets.UTF_8);
        MainActivity main = startMain();
        String url = serve(audio, false);
        // Row 0 (ごはん) is served in full, while row 1 (すし) is served over a connection that drops.
        update(main, "UPDATE word SET AUDIO = ? WHERE TYPE = ? AND JP = ?", url, "food", "ごはん");
        update(main, "UPDATE word SET AUDIO = ? WHERE TYPE = ? AND JP = ?", serve(audio, true), "food", "すし");
        WordActivity words = openCategory(main, 1);
        ListView list = (ListView) words.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        idle();
        // The first tap plays the stream URL while its download is still pending.
        assertEquals(source(url), playing());

        // A tap on another word before the download runs leaves it to the first word's file.
        shadowOf(list).performItemClick(1);
        download();
        assertArrayEquals(audio, Files.readAllBytes(saved(list, 0).toPath()));
        assertFalse(saved(list, 1).exists());
        // A download whose connection drops leaves no file to be taken as the word's audio.
        shadowOf(list).performItemClick(1);
        download();
        assertFalse(saved(list, 1).exists());

        shadowOf(list).performItemClick(0);
        idle();
        // Once saved, row 0 plays from its file path instead of the stream.
        assertEquals(source(saved(list, 0).getPath()), playing());
    }
}
