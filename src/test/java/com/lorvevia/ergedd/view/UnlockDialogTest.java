/*
 * Shows an UnlockDialog on a bare activity and answers its multiplication question by clicking
 * digit keys, counting how often the pass callback runs. answer reads both factors from the
 * question text and type clicks one key per decimal digit, so each test answers whichever question
 * the dialog drew.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.lorvevia.ergedd.AppTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The parent check: only the right answer to its question, typed on its pad, lets through.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class UnlockDialogTest {

    private UnlockDialog dialog;
    /**
     * Raised by the pass callback; JUnit builds a new instance per test, so it starts at 0 in
     * each.
     */
    private int passes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new UnlockDialog(activity, "请确认您是家长", null, v -> passes++);
        dialog.show();
    }

    private String question() {
        return ((TextView) dialog.findViewById(R.id.unlock_question)).getText().toString();
    }

    private int answer() {
        // The question must be exactly two numbers around a multiplication sign: "7 × 8 = ?" gives
        // 56.
        Matcher m = Pattern.compile("(\\d+) × (\\d+) = \\?").matcher(question());
        assertTrue(question(), m.matches());
        return Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
    }

    private void type(int number) {
        int[] keys = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
                R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
        for (char digit : String.valueOf(number).toCharArray()) {
            // digit - '0' turns a character such as '5' into index 5 of the key ids.
            dialog.findViewById(keys[digit - '0']).performClick();
        }
    }

    @Test
    public void rightAnswerPasses() {
        type(answer());

        assertEquals(1, passes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongAnswerDoesNotPassAndAsksAgain() {
        int right = answer();
        // A wrong number with as many digits as the answer.
        type(right % 10 == 9 ? right - 1 : right + 1);

        assertEquals(0, passes);
        assertTrue(dialog.isShowing());
        // The input is emptied after a wrong answer, so the retry starts from nothing.
        assertEquals("", ((TextView) dialog.findViewById(R.id.unlock_input)).getText().toString());

        // The question is read again, since the dialog may have drawn a new one.
        type(answer());
        assertEquals(1, passes);
    }

    @Test
    public void closingDoesNotPass() {
        dialog.findViewById(R.id.close).performClick();

        assertEquals(0, passes);
        assertFalse(dialog.isShowing());
    }
}
