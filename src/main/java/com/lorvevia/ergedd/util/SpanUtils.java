/*
 * Builds a SpannableStringBuilder over given text and attaches TextClickSpan links, either over an
 * explicit index range or over two ranges whose positions are computed from the length of the
 * defaultFlag text.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.lorvevia.ergedd.view.TextClickSpan;

public class SpanUtils {


    public static SpannableStringBuilder makeSpan(Context context,String content, String url, int startPosition, int endPosition) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // An empty or null url leaves the text plain, with no span. Otherwise the positions must
        // lie inside content, or setSpan throws.
        if (!TextUtils.isEmpty(url)) {
            TextClickSpan textClickSpan = new TextClickSpan(context,url);
            spannableStringBuilder.setSpan(textClickSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }
    /**
     * Both spans share the same url. policyFlag only gates the first span; its length is not used.
     */
    public static SpannableStringBuilder makeSpan(Context context,String content, String url, String defaultFlag, String policyFlag, String privacyFlag) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Worked example: a defaultFlag of length 4 gives a policy range of 24 to 30 and a privacy
        // start of 31. A privacyFlag of length 4 then ends the privacy range at 31 + 4 + 2 = 37.
        int policyStartPosition = defaultFlag.length() +20;
        int policyEndPosition = policyStartPosition+6;
        int privacyStartPosition = policyEndPosition+1;
        if (!TextUtils.isEmpty(policyFlag)) {
            TextClickSpan textClickSpan = new TextClickSpan(context,url);
            spannableStringBuilder.setSpan(textClickSpan, policyStartPosition, policyEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacyFlag)) {
            int privacyEndPosition = privacyStartPosition+ privacyFlag.length()+2;
            TextClickSpan textClickSpan = new TextClickSpan(context,url);
            spannableStringBuilder.setSpan(textClickSpan, privacyStartPosition, privacyEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

}
