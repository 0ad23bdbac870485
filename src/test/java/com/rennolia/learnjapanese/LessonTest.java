/*
 * Drives the lesson screen after opening it from the home list. It switches between the dialog and
 * grammar pages and plays audio for a single line, for the whole lesson in sequence, and for the
 * full lesson recording. Players are checked through Robolectric's ShadowMediaPlayer. Line
 * downloads are checked as files under the external storage's "Learn Japanese/mp3" folder, named
 * by lesson and line. The screen's controller is kept in a field so the timer test can take it
 * through pause, stop and destroy.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolia.learnjapanese.activity.ConversationActivity;
import com.rennolia.learnjapanese.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class LessonTest extends AppTest {
    private static final String LINE_0 = "http://media.example.com/lesson1/line0.mp3";
    private static final String PLAY_ALL = "http://media.example.com/lesson1/play_all.mp3";
    /**
     * Controller of the lesson most recently opened; openLesson sets it and the last test destroys
     * the screen through it.
     */
    private ActivityController<ConversationActivity> screen;

    /** Opens a lesson as the home list does, by a tap on its row. */
    private ConversationActivity openLesson(int row) {
        return openLesson(startMain(), row);
    }

    /**
     * Taps the row the way a user would and asserts the started intent targets
     * ConversationActivity. It then builds the screen from that same intent, so whatever the list
     * put into it reaches the lesson. setup() runs create, start and resume before pending work is
     * idled.
     */
    private ConversationActivity openLesson(MainActivity main, int row) {
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(row);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(ConversationActivity.class, started).setup();
        idle();
        return screen.get();
    }

    private static ViewGroup page(ConversationActivity lesson, int id) {
        // Each content area holds one inner layout whose children are the page's entries; this
        // returns that inner layout, and the cast fails if the first child is not a ViewGroup.
        return (ViewGroup) ((ViewGroup) lesson.findViewById(id)).getChildAt(0);
    }

    @Test
    public void tapOnLessonOpensItsScreen() {
        ConversationActivity lesson = openLesson(1);
        // Row 1 is the second lesson, so the lesson stored in global state is "2".
        assertEquals("2", global().getLesson());
        assertEquals("Lesson 2: Nice to meet you", ((TextView) lesson.findViewById(R.id.name_listening)).getText().toString());
    }

    @Test
    public void lessonShowsItsPagesAndPlaysALine() {
        ConversationActivity lesson = openLesson(0);
        assertTrue(((TextView) lesson.findViewById(R.id.description)).getText().length() > 0);
        // The expected counts are those of lesson 1: four dialog lines, four translations, two
        // grammar entries and four vocabulary entries.
        assertEquals(4, page(lesson, R.id.main_content).getChildCount());
        assertEquals(4, page(lesson, R.id.main_content_en).getChildCount());
        assertEquals(2, page(lesson, R.id.main_content_gra).getChildCount());
        assertEquals(4, page(lesson, R.id.main_content_voc).getChildCount());

        // Showing grammar hides both the dialog page and the bottom bar.
        lesson.findViewById(R.id.show_grammar).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.main_content_gra).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.bot).getVisibility());
        // Running the main looper for 100 ms lets the window lay out, so the width checked next is
        // a real measure and not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The second entry has no picture; its header still has a width.
        assertTrue(page(lesson, R.id.main_content_gra).getChildAt(1).findViewById(R.id.header_grammar).getWidth() > 0);
        lesson.findViewById(R.id.show_dialog).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.main_content).getVisibility());

        page(lesson, R.id.main_content).getChildAt(0).performClick();
        idle();
        assertEquals(source(LINE_0), playing());
    }

    @Test
    public void savedLineAudioPlaysInsteadOfTheStream() throws Exception {
        ConversationActivity lesson = openLesson(0);
        File saved = saved("1_0");
        saved.getParentFile().mkdirs();
        new FileOutputStream(saved).close();
        page(lesson, R.id.main_content).getChildAt(0).performClick();
        idle();
        assertEquals(source(saved.getPath()), playing());
    }

    /**
     * Looks up a player by its data source rather than by list index, and fails the test if no
     * player has that source.
     */
    private ShadowMediaPlayer playerOf(String url) {
        for (ShadowMediaPlayer player : players) {
            if (source(url).equals(player.getDataSource())) {
                return player;
            }
        }
        throw new AssertionError("no player for " + url);
    }

    private static File saved(String name) {
        // Builds the path by plain string joining, so name must not begin with a slash.
        return new File(Environment.getExternalStorageDirectory() + "/Learn Japanese/mp3/" + name);
    }

    @Test
    public void aDownloadKeepsToItsLineAndPlayAllWaitsForIt() throws Exception {
        byte[] audio = "line audio".getBytes(StandardCharsets.UTF_8);
        MainActivity main = startMain();
        update(main, "UPDATE conversation SET CONTENT = replace(CONTENT, ?, ?) WHERE rowid = 1", LINE_0, serve(audio, false));
        ConversationActivity lesson = openLesson(main, 0);
        page(lesson, R.id.main_content).getChildAt(0).performClick();
        page(lesson, R.id.main_content).getChildAt(1).performClick();
        lesson.findViewById(R.id.play).performClick();
        download();
        assertArrayEquals(audio, Files.readAllBytes(saved("1_0").toPath()));
        assertFalse(saved("1_1").exists());

        // Play-all had no source while the line downloaded; the next press prepares it.
        lesson.findViewById(R.id.play).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, playerOf(PLAY_ALL).getState());
    }

    @Test
    public void aDroppedDownloadLeavesNoFile() throws Exception {
        MainActivity main = startMain();
        update(main, "UPDATE conversation SET CONTENT = replace(CONTENT, ?, ?) WHERE rowid = 1",
                LINE_0, serve(new byte[4096], true));
        page(openLesson(main, 0), R.id.main_content).getChildAt(0).performClick();
        download();
        assertFalse(saved("1_0").exists());
    }

    @Test
    public void playAllAndFullLessonAudioWithTimer() {
        ConversationActivity lesson = openLesson(0);
        // The first press prepares play-all, which starts once prepared and not before.
        players.get(1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        lesson.findViewById(R.id.play).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, playerOf(PLAY_ALL).getState());

        // The full lesson audio waits for its button; the timer shows its length and position.
        ShadowMediaPlayer full = playerOf("http://media.example.com/lesson1/full.mp3");
        assertEquals(ShadowMediaPlayer.State.PREPARED, full.getState());
        lesson.findViewById(R.id.play_full).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, full.getState());
        // 45.1 s of looper time moves the full recording to 45 s. Against its 2:00 length (120000
        // ms), 45000 * 100 / 120000 = 37.5, which is truncated to a seek-bar progress of 37.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45100));
        assertEquals("2:00", ((TextView) lesson.findViewById(R.id.song_duration)).getText().toString());
        assertEquals("0:45", ((TextView) lesson.findViewById(R.id.song_elapsed_time)).getText().toString());
        assertEquals(37, ((android.widget.SeekBar) lesson.findViewById(R.id.song_progress)).getProgress());

        lesson.findViewById(R.id.play_full).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, full.getState());
        lesson.findViewById(R.id.play_full).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, full.getState());
        // The position is read after resuming, so the step back is measured from the same point
        // pre_10s starts from.
        int position = full.getCurrentPositionRaw();
        lesson.pre_10s(null);
        idle();
        // pre_10s is expected to move the position back exactly 30000 ms from the value read
        // before it.
        assertEquals(position - 30000, full.getCurrentPositionRaw());

        // The players and the timer go with the screen.
        screen.pause().stop().destroy();
        // Every player the screen created, whether for a line, for play-all or for the full
        // recording, must be released, which puts it in END.
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        // The handler and task are reached through the class rather than the instance, so a
        // callback left posted would outlive the destroyed screen.
        assertFalse(ConversationActivity.mHandler.hasCallbacks(ConversationActivity.mUpdateTimeTask));
    }
}
