package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.daimajia.slider.library.SliderLayout;
import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordCheckActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KanaTest extends AppTest {
    private static final String KANA = "http://media.example.com/kana/";

    @Test
    public void hiraganaPageSlidesPlaysJumpsAndOpensItsQuiz() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.nav_photos);
        assertEquals("Hiragana", main.getSupportActionBar().getTitle().toString());
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        assertEquals(source(KANA + "hiragana_a.mp3"), playing());

        main.findViewById(R.id.next).performClick();
        idle();
        assertEquals(1, slider.getCurrentPosition());
        assertEquals(source(KANA + "hiragana_i.mp3"), playing());
        main.findViewById(R.id.prev).performClick();
        idle();
        assertEquals(0, slider.getCurrentPosition());

        main.findViewById(R.id.show_list).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) list.findViewById(R.id.dialoglist);
        assertEquals(5, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(3);
        idle();
        assertEquals(3, global().get_position());
        assertEquals(3, ((SliderLayout) main.findViewById(R.id.slider)).getCurrentPosition());

        main.findViewById(R.id.go_test).performClick();
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(WordCheckActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals("hiragana", global().getType_test());
    }
}
