package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class LessonTest extends AppTest {
    private static final String LINE_0 = "http://media.example.com/lesson1/line0.mp3";

    /** Opens a lesson as the home list does, by a tap on its row. */
    private ConversationActivity openLesson(int row) {
        MainActivity main = startMain();
        shadowOf((ListView) main.findViewById(android.R.id.list)).performItemClick(row);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), started.getComponent().getClassName());
        ConversationActivity lesson = Robolectric.buildActivity(ConversationActivity.class, started).setup().get();
        idle();
        return lesson;
    }

    private static ViewGroup page(ConversationActivity lesson, int id) {
        return (ViewGroup) ((ViewGroup) lesson.findViewById(id)).getChildAt(0);
    }

    @Test
    public void tapOnLessonOpensItsScreen() {
        ConversationActivity lesson = openLesson(1);
        assertEquals("2", global().getLesson());
        assertEquals("Lesson 2: Nice to meet you", ((TextView) lesson.findViewById(R.id.name_listening)).getText().toString());
    }

    @Test
    public void lessonShowsItsPagesAndPlaysALine() {
        ConversationActivity lesson = openLesson(0);
        assertTrue(((TextView) lesson.findViewById(R.id.description)).getText().length() > 0);
        assertEquals(4, page(lesson, R.id.main_content).getChildCount());
        assertEquals(4, page(lesson, R.id.main_content_en).getChildCount());
        assertEquals(2, page(lesson, R.id.main_content_gra).getChildCount());
        assertEquals(4, page(lesson, R.id.main_content_voc).getChildCount());

        lesson.findViewById(R.id.show_grammar).performClick();
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.main_content_gra).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.bot).getVisibility());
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
        File saved = new File(Environment.getExternalStorageDirectory() + "/Learn Japanese/mp3/1_0");
        saved.getParentFile().mkdirs();
        new FileOutputStream(saved).close();
        page(lesson, R.id.main_content).getChildAt(0).performClick();
        idle();
        assertEquals(source(saved.getPath()), playing());
    }

    private ShadowMediaPlayer playerOf(String url) {
        for (ShadowMediaPlayer player : players) {
            if (source(url).equals(player.getDataSource())) {
                return player;
            }
        }
        throw new AssertionError("no player for " + url);
    }

    @Test
    public void playAllAndFullLessonAudioWithTimer() {
        ConversationActivity lesson = openLesson(0);
        lesson.findViewById(R.id.play).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, playerOf("http://media.example.com/lesson1/play_all.mp3").getState());

        // The full lesson audio starts once prepared; the timer shows its length and position.
        ShadowMediaPlayer full = playerOf("http://media.example.com/lesson1/full.mp3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(45100));
        assertEquals("2:00", ((TextView) lesson.findViewById(R.id.song_duration)).getText().toString());
        assertEquals("0:45", ((TextView) lesson.findViewById(R.id.song_elapsed_time)).getText().toString());
        assertEquals(37, ((android.widget.SeekBar) lesson.findViewById(R.id.song_progress)).getProgress());

        lesson.findViewById(R.id.play_full).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, full.getState());
        lesson.findViewById(R.id.play_full).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, full.getState());
        int position = full.getCurrentPositionRaw();
        lesson.pre_10s(null);
        idle();
        assertEquals(position - 30000, full.getCurrentPositionRaw());
    }
}
