/*
 * Adds image tabs to a tab strip and recolors the text tabs of a SmartTabLayout. The image helpers
 * append an ImageView to the end of the given LinearLayout, either from a drawable or, in one
 * variant, from a URL with the drawable as fallback. The color helpers cast every tab view to
 * TextView and set a base color before marking the selected tab.
 */
package com.lorvevia.ergedd.util;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class SmartTabLayoutUtils {

    public static void generateTabImageView(LinearLayout tabLayout, @DrawableRes int resId, ViewGroup.LayoutParams params) {
        ImageView imageView = new ImageView(tabLayout.getContext());
        // addView appends to the end of the row, so the order of calls sets the tab order.
        tabLayout.addView(imageView, params);
        imageView.setImageResource(resId);
    }

    public static void generateTabImageView(LinearLayout tabLayout, @DrawableRes int resId, ViewGroup.LayoutParams params,
                                            @Nullable View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(tabLayout.getContext());
        tabLayout.addView(imageView, params);
        imageView.setImageResource(resId);
        imageView.setOnClickListener(onClickListener);
    }

    public static void generateTabImageView(LinearLayout tabLayout, String iconUrl, int resId, ViewGroup.LayoutParams params,
                                            @Nullable View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(tabLayout.getContext());
        tabLayout.addView(imageView, params);
        imageView.setOnClickListener(onClickListener);
        // With a URL, Glide skips the memory cache but keeps both source and result on disk; resId
        // is used only when the URL is empty, not as a placeholder.
        if (!StringUtils.isEmpty(iconUrl)) {
            Glide.with(tabLayout.getContext())
                    .load(iconUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .into(imageView);
        } else {
            imageView.setImageResource(resId);
        }
    }


    public static void setSelectTabTvColor(SmartTabLayout tabLayout, int position, @ColorInt int normalColor, @ColorInt int selectColor) {
        // Resetting every tab first clears the previously selected color, so the old selection
        // never needs tracking.
        setAllTabTvColor(tabLayout,normalColor);
        TextView tab = (TextView) tabLayout.getTabAt(position);
        tab.setTextColor(selectColor);
    }

    public static void setAllTabTvColor(SmartTabLayout tabLayout,@ColorInt int color){
        // The tab count comes from the parent of tab 0, so every child of that container must be a
        // TextView tab, or the cast below fails.
        ViewParent tabParentView = tabLayout.getTabAt(0).getParent();
        if (tabParentView != null) {
            int tabNums = ((ViewGroup)tabParentView).getChildCount();
            for (int i = 0; i < tabNums; ++i) {
                TextView tab = (TextView) tabLayout.getTabAt(i);
                tab.setTextColor(color);
            }
        }
    }

    public static void setSelectTabTvColorForVideo(SmartTabLayout tabLayout, int position,int[] colors,@ColorInt int selectColor){
        // colors holds one color per tab by index and must not be longer than the tab count; the
        // selected tab's color is overwritten afterwards.
        for (int i = 0; i < colors.length; ++i) {
            TextView tab = (TextView) tabLayout.getTabAt(i);
            tab.setTextColor(colors[i]);
        }
        TextView tab1 = (TextView) tabLayout.getTabAt(position);
        tab1.setTextColor(selectColor);
    }
}
