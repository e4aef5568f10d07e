/*
 * Parses a short lyric text with DefaultLrcBuilder and checks the resulting rows, then loads them
 * into an LrcView and checks which row is current after each seek. currentRow finds that row by
 * its text color among the children of the view's first child.
 */
package com.lorvevia.ergedd.view.lrc;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvevia.ergedd.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Lyric text becomes rows sorted by time, and the row shown as current is the last one whose
 * time has come.
 */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LrcTest {

    /**
     * The title tag and the untimed line give no rows, while the line with two time tags gives one
     * row per tag, so five lines yield 4 rows.
     */
    private static final String LYRICS = "[ti:小星星]\n"
            + "[00:01.00]一闪一闪亮晶晶\n"
            + "[00:03.50]满天都是小星星\n"
            + "[00:02.00][00:05.25]挂在天上放光明\n"
            + "没有时间的行\n";

    @Test
    public void lyricTextBecomesTimedRowsInTimeOrder() {
        List<LrcRow> rows = new DefaultLrcBuilder().getLrcRows(LYRICS);

        assertEquals(4, rows.size());
        // Times are in milliseconds: [00:01.00] is 1000 and [00:05.25] is 5 * 1000 + 250 = 5250.
        assertEquals(1000, rows.get(0).time);
        assertEquals("一闪一闪亮晶晶", rows.get(0).content);
        // The double-tagged line's first row sorts ahead of the 3.5-second row, so order follows
        // time, not position in the text.
        assertEquals(2000, rows.get(1).time);
        assertEquals("挂在天上放光明", rows.get(1).content);
        assertEquals(3500, rows.get(2).time);
        assertEquals("满天都是小星星", rows.get(2).content);
        assertEquals(5250, rows.get(3).time);
        assertEquals("挂在天上放光明", rows.get(3).content);
    }

    @Test
    public void currentRowFollowsThePlayTime() {
        LrcView view = new LrcView(RuntimeEnvironment.getApplication());
        view.setLrc(new DefaultLrcBuilder().getLrcRows(LYRICS));

        // At 3600 ms the last row whose time has passed is the one at 3500, index 2.
        view.seekTime(3600);
        assertEquals(2, currentRow(view));

        // A time equal to a row's time already makes that row current, and seeking backwards moves
        // the current row back.
        view.seekTime(1000);
        assertEquals(0, currentRow(view));

        view.seekTime(500);
        // Before the first row's time no row is current.
        assertEquals(-1, currentRow(view));
    }

    /** Index of the row drawn in the current color, or -1 when there is none. */
    private static int currentRow(LrcView view) {
        // Only rows drawn in main_color count; the assertion in the loop fails when two rows share
        // it.
        int currentColor = view.getResources().getColor(R.color.main_color);
        // The row views are the children of the view's first child.
        LinearLayout rows = (LinearLayout) view.getChildAt(0);
        int current = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getCurrentTextColor() == currentColor) {
                assertEquals("only one row is current", -1, current);
                current = i;
            }
        }
        return current;
    }
}
