/*
 * getKeywords hands out the stored array itself, null when absent.
 */
package com.lorvevia.ergedd.data;

/**
 * Hot search words.
 */
public class RecommendVideoHotWords {
    private String[] keywords;

    public String[] getKeywords() {
        return keywords;
    }
}
