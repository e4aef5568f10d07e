package com.lorvevia.ergedd.data.video;

/**
 * Where a video plays from: its sections (URLs with their durations and the MD5 of the file),
 * the headers to send, the script injected into a partner page, and a mark copied into the play
 * report.
 */
public class PlayInfo {
    private Section[] sections;
    private Header[] headers;
    private String javascript;
    private String mark;

    public Section[] getSections() {
        return sections;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public String getJavascript() {
        return javascript;
    }

    public String getMark() {
        return mark;
    }

    public static class Section {
        private String url;
        private long duration;
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public long getDuration() {
            return duration;
        }
    }

    public static class Header {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
