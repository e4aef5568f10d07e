/*
 * Clickable text span that draws in a fixed color without an underline. On click it passes its URL
 * and the privacy agreement string to Utility.toWebPage, using the context given at construction.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.util.Utility;

public class TextClickSpan extends ClickableSpan {
    private Context mContext;
    private String url;

    public TextClickSpan(Context mContext, String url) {
        this.mContext = mContext;
        this.url = url;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The color is set after super, so it overrides the link color that the base span applies.
        ds.setColor(mContext.getResources().getColor(R.color.color_1E85A4));
        //去掉下划线
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        Utility.toWebPage(mContext, url,
                mContext.getString(R.string.user_privacy_agreement));
    }
}
