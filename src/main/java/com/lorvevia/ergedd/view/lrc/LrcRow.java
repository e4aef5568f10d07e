package com.lorvevia.ergedd.view.lrc;

/**
 * One line of lyrics: its time tag as written ("mm:ss.xx"), that time in milliseconds, and its
 * text. Rows sort by time.
 */
public class LrcRow implements Comparable<LrcRow> {

    public String strTime;
    public int time;
    public String content;

    public LrcRow(String strTime, int time, String content) {
        this.strTime = strTime;
        this.time = time;
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Integer.compare(time, another.time);
    }

    @Override
    public String toString() {
        return "[" + strTime + "]" + content;
    }
}
