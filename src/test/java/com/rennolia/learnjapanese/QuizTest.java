/*
 * Exercises the katakana quiz, opened through the drawer's go_test button. Each question shows an
 * image and four choices with distinct names. The first answer updates the score text and marks
 * the right choice in the highlight colour, and a wrong answer also vibrates; later taps on the
 * same question change nothing. next() finishes the screen and starts it again with the same
 * intent, keeping the running totals in global state, and back() resets those totals.
 */
package com.rennolia.learnjapanese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.rennolia.learnjapanese.activity.MainActivity;
import com.rennolia.learnjapanese.activity.WordCheckActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

public class QuizTest extends AppTest {
    /** The katakana names by rowid, as the shipped Content table holds them. */
    private static final String[] KATAKANA = {"a", "i", "u", "e", "o"};

    private WordCheckActivity startQuiz() {
        MainActivity main = startMain();
        // The quiz is started through the go_test button on the page this drawer item opens.
        selectDrawerItem(main, R.id.nav_movies);
        main.findViewById(R.id.go_test).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WordCheckActivity quiz = Robolectric.buildActivity(WordCheckActivity.class, intent).setup().get();
        idle();
        return quiz;
    }

    private static RadioGroup choices(WordCheckActivity quiz) {
        return (RadioGroup) ((RelativeLayout) quiz.findViewById(R.id.button_check)).getChildAt(0);
    }

    private static boolean marked(View choice) {
        // A choice counts as marked only when its background is a plain colour equal to the
        // highlight colour; any other drawable counts as unmarked.
        return choice.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) choice.getBackground()).getColor() == Color.parseColor("#005a6e");
    }

    /** The choices of the question, the right one first. */
    private static RadioButton[] rightAndWrong(WordCheckActivity quiz) {
        String image = ((SliderLayout) quiz.findViewById(R.id.slider)).getCurrentSlider().getUrl();
        // Takes the number from the current slide's URL, so ".../check/8.png" gives 8, and 8 - 6 =
        // 2 selects "u".
        String answer = KATAKANA[Integer.parseInt(image.replaceAll(".*/check/(\\d+)\\.png", "$1")) - 6];
        RadioGroup group = choices(quiz);
        assertEquals(4, group.getChildCount());
        Set<String> names = new HashSet<>();
        // If no choice matches, right stays null; wrong ends as the last choice that does not
        // match.
        RadioButton right = null, wrong = null;
        for (int i = 0; i < 4; i++) {
            RadioButton choice = (RadioButton) group.getChildAt(i);
            names.add(choice.getText().toString());
            if (choice.getText().toString().equals(answer)) {
                right = choice;
            } else {
                wrong = choice;
            }
        }
        // Four distinct texts among the four choices show that no choice repeats.
        assertEquals(4, names.size());
        return new RadioButton[]{right, wrong};
    }

    @Test
    public void theFirstAnswerCountsAWrongOneVibratesAndTheRightOneIsMarked() {
        WordCheckActivity quiz = startQuiz();
        RadioButton[] choices = rightAndWrong(quiz);
        TextView score = (TextView) quiz.findViewById(R.id.check_score);
        assertEquals("Score: 0/0", score.getText().toString());
        Vibrator vibrator = (Vibrator) quiz.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

        choices[1].performClick();
        assertEquals("Score: 0/1", score.getText().toString());
        assertTrue(marked(choices[0]));
        assertFalse(marked(choices[1]));
        // A wrong first answer vibrates for 500 ms.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        // The question is answered: a later tap changes nothing.
        choices[0].performClick();
        assertEquals("Score: 0/1", score.getText().toString());
    }

    @Test
    public void aRightAnswerScoresNextAsksAgainAndBackResetsTheScore() {
        WordCheckActivity quiz = startQuiz();
        rightAndWrong(quiz)[0].performClick();
        // The right answer raises the current count at once, and next() adds the question to the
        // total.
        assertEquals(1, global().getHiragana_current());
        quiz.next(null);
        assertTrue(quiz.isFinishing());
        assertEquals(WordCheckActivity.class.getName(),
                shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, global().getHiragana_total());

        // The restarted screen is built from the same intent, and its score text must reflect the
        // kept totals rather than 0/0.
        WordCheckActivity again = Robolectric.buildActivity(WordCheckActivity.class, quiz.getIntent()).setup().get();
        assertNotEquals("Score: 0/0", ((TextView) again.findViewById(R.id.check_score)).getText().toString());
        // back() clears both totals and finishes the screen.
        again.back(null);
        assertEquals(0, global().getHiragana_total());
        assertEquals(0, global().getHiragana_current());
        assertTrue(again.isFinishing());
    }
}
