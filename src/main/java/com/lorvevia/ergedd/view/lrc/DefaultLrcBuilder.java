package com.lorvevia.ergedd.view.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns LRC text into rows sorted by time. A line "[01:02.50]text" becomes a row at 62500 ms
 * with that text; a line with several time tags ("[00:10.00][01:10.00]text") gives a row for
 * each. Lines without a time tag, such as "[ti:title]" or plain text, are skipped.
 */
public class DefaultLrcBuilder {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    /**
     * Returns the rows, or an empty list when the text is null or has no timed line.
     */
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (rawLrc == null) {
            return rows;
        }
        for (String line : rawLrc.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(line);
            List<String> tags = new ArrayList<>();
            List<Integer> times = new ArrayList<>();
            int end = 0;
            // Only tags at the start of the line, one right after another, are time tags.
            while (matcher.find() && matcher.start() == end) {
                int minutes = Integer.parseInt(matcher.group(1));
                int seconds = Integer.parseInt(matcher.group(2));
                int millis = 0;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    // ".5" is half a second, ".50" too, ".500" as well.
                    millis = Integer.parseInt(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                tags.add(line.substring(matcher.start() + 1, matcher.end() - 1));
                times.add((minutes * 60 + seconds) * 1000 + millis);
                end = matcher.end();
            }
            String content = line.substring(end).trim();
            for (int i = 0; i < tags.size(); i++) {
                rows.add(new LrcRow(tags.get(i), times.get(i), content));
            }
        }
        Collections.sort(rows);
        return rows;
    }
}
