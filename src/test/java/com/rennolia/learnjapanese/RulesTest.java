/*
 * Checks rules that can be tested apart from normal screen use. These are the time-text and
 * seek-bar conversions in UtilFunctions, how French title rows map to labels, and that kana rows
 * keep audio and image URLs separate. The last test checks that a banner is bound only while the
 * show_ad preference allows ads, reading each screen's private mAdView field by reflection.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.rennolia.learnjapanese.activity.ConversationActivity;
import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordActivity;
import com.rennolia.learnjapanese.model.Convert;
import com.rennolia.learnjapanese.model.DatabaseHandler;
import com.rennolia.learnjapanese.model.JapaneseContent;
import com.rennolia.learnjapanese.other.UtilFunctions;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class RulesTest extends AppTest {
    @Test
    public void timerTextAndSeekBarConversions() {
        // A negative duration reads as 0:00, like zero.
        assertEquals("0:00", UtilFunctions.getDuration(0));
        assertEquals("0:00", UtilFunctions.getDuration(-1));
        // 65999 ms is truncated to 65 s, which gives 1:05; past an hour an hours field is added,
        // so 3723000 ms gives 1:02:03.
        assertEquals("1:05", UtilFunctions.getDuration(65999));
        assertEquals("1:02:03", UtilFunctions.getDuration(3723000));
        // position * 100 / duration, truncated: 30000 * 100 / 120000 = 25.
        assertEquals(25, UtilFunctions.getProgressPercentage(30000, 120000));
        // A zero or negative duration gives 0 instead of a division by zero.
        assertEquals(0, UtilFunctions.getProgressPercentage(500, 0));
        assertEquals(0, UtilFunctions.getProgressPercentage(500, -1));
        // Converts back the other way: 25 percent of 120000 ms is 30000.
        assertEquals(30000, UtilFunctions.progressToTimer(25, 120000));
        assertEquals(0, UtilFunctions.progressToTimer(50, -1));
        // 1 * 2147483647 / 100 truncates to 21474836.
        assertEquals(21474836, UtilFunctions.progressToTimer(1, Integer.MAX_VALUE));
    }

    @Test
    public void labelsFollowTheTitleRowsInOrder() {
        MainActivity main = startMain();
        Convert french = new DatabaseHandler(main).getConvert("conversation_french");
        assertEquals("Dialogue", french.getDialog());
        assertEquals("Accueil", french.getHome());
        assertEquals("Quitter", french.getExit());
        assertEquals("Score", french.getScores());
        assertEquals("Tout lire", french.getPlayAll());
    }

    @Test
    public void kanaRowsKeepAudioAndImageApart() {
        MainActivity main = startMain();
        JapaneseContent first = new DatabaseHandler(main).getAll().get(0);
        assertEquals("http://media.example.com/kana/hiragana_a.mp3", first.getAudio());
        assertEquals("http://media.example.com/kana/hiragana_a.png", first.getImage());
    }

    /**
     * Reads the field declared on the screen's own class; throws NoSuchFieldException if that
     * class declares none.
     */
    private static Object banner(Object screen) throws Exception {
        Field field = screen.getClass().getDeclaredField("mAdView");
        field.setAccessible(true);
        return field.get(screen);
    }

    @Test
    public void bannersLoadOnlyWhileAdsAreAllowed() throws Exception {
        MainActivity main = startMain();
        UtilFunctions util = new UtilFunctions(main);
        // With no preference stored, both ads and popups start allowed.
        assertTrue(util.isShowAd());
        assertTrue(util.isShowPopup());
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(0);
        ConversationActivity lesson = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // While ads are allowed, the lesson screen's field holds the adView from its layout.
        assertSame(lesson.findViewById(R.id.adView), banner(lesson));

        // commit() writes synchronously, so isShowAd on the next line already reads false.
        main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("show_ad", false).commit();
        assertFalse(util.isShowAd());
        // WordActivity takes its category from global state, so the category is set before the
        // screen is built.
        global().setMenu("food");
        WordActivity words = Robolectric.buildActivity(WordActivity.class,
                new Intent(main, WordActivity.class)).setup().get();
        // With ads turned off, the word screen leaves its banner field null.
        assertNull(banner(words));
    }
}
