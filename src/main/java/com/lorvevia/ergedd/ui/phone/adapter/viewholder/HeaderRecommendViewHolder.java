/*
 * Wraps an already inflated header view and looks up ten recommendation slots and one container,
 * so the adapter can fill slots by field instead of by id. Each slot is three views: a layout that
 * takes the click, an image and a name. The holder sets nothing itself. Which slots are filled or
 * hidden, and what a tap does, is left to the code that binds it.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * Page of up to ten recommended albums (item_remmend_header) in two lines of five: per slot a
 * clickable layout with a round image and a name. line1 is the second line.
 */
public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is a container view looked up by row1, not a slot. Hiding it hides every view inside it
     * at once.
     */
    public View line1;

    /**
     * Every slot follows one pattern. Slot n uses recommend_layout_n for the Layout field,
     * recommend_image_n for the Image field and recommend_name_n for the Txt field.
     */
    public View mFirstRecommendLayout;
    public ImageView mFirstRecommendImage;
    public TextView mFirstRecommendTxt;
    public View mSecondRecommendLayout;
    public ImageView mSecondRecommendImage;
    public TextView mSecondRecommendTxt;
    public View mThirdRecommendLayout;
    public ImageView mThirdRecommendImage;
    public TextView mThirdRecommendTxt;
    public View mFourthRecommendLayout;
    public ImageView mFourthRecommendImage;
    public TextView mFourthRecommendTxt;
    public View mFifthRecommendLayout;
    public ImageView mFifthRecommendImage;
    public TextView mFifthRecommendTxt;
    public View mSixthRecommendLayout;
    public ImageView mSixthRecommendImage;
    public TextView mSixthRecommendTxt;
    public View mSeventhRecommendLayout;
    public ImageView mSeventhRecommendImage;
    public TextView mSeventhRecommendTxt;
    public View mEighthRecommendLayout;
    public ImageView mEighthRecommendImage;
    public TextView mEighthRecommendTxt;
    /**
     * Slots nine and ten are named Nine and Ten rather than Ninth and Tenth. They map to the ids
     * ending in 9 and 10, like the other slots.
     */
    public View mNineRecommendLayout;
    public ImageView mNineRecommendImage;
    public TextView mNineRecommendTxt;
    public View mTenRecommendLayout;
    public ImageView mTenRecommendImage;
    public TextView mTenRecommendTxt;

    /**
     * Unlike most holders in this package, this one takes a view made by the caller. Every id
     * looked up below must exist in that view, or its field is null.
     */
    public HeaderRecommendViewHolder(View itemView) {
        super(itemView);
        line1 = itemView.findViewById(R.id.row1);
        mFirstRecommendLayout = itemView.findViewById(R.id.recommend_layout_1);
        mFirstRecommendImage = itemView.findViewById(R.id.recommend_image_1);
        mFirstRecommendTxt = itemView.findViewById(R.id.recommend_name_1);
        mSecondRecommendLayout = itemView.findViewById(R.id.recommend_layout_2);
        mSecondRecommendImage = itemView.findViewById(R.id.recommend_image_2);
        mSecondRecommendTxt = itemView.findViewById(R.id.recommend_name_2);
        mThirdRecommendLayout = itemView.findViewById(R.id.recommend_layout_3);
        mThirdRecommendImage = itemView.findViewById(R.id.recommend_image_3);
        mThirdRecommendTxt = itemView.findViewById(R.id.recommend_name_3);
        mFourthRecommendLayout = itemView.findViewById(R.id.recommend_layout_4);
        mFourthRecommendImage = itemView.findViewById(R.id.recommend_image_4);
        mFourthRecommendTxt = itemView.findViewById(R.id.recommend_name_4);
        mFifthRecommendLayout = itemView.findViewById(R.id.recommend_layout_5);
        mFifthRecommendImage = itemView.findViewById(R.id.recommend_image_5);
        mFifthRecommendTxt = itemView.findViewById(R.id.recommend_name_5);
        mSixthRecommendLayout = itemView.findViewById(R.id.recommend_layout_6);
        mSixthRecommendImage = itemView.findViewById(R.id.recommend_image_6);
        mSixthRecommendTxt = itemView.findViewById(R.id.recommend_name_6);
        mSeventhRecommendLayout = itemView.findViewById(R.id.recommend_layout_7);
        mSeventhRecommendImage = itemView.findViewById(R.id.recommend_image_7);
        mSeventhRecommendTxt = itemView.findViewById(R.id.recommend_name_7);
        mEighthRecommendLayout = itemView.findViewById(R.id.recommend_layout_8);
        mEighthRecommendImage = itemView.findViewById(R.id.recommend_image_8);
        mEighthRecommendTxt = itemView.findViewById(R.id.recommend_name_8);
        mNineRecommendLayout = itemView.findViewById(R.id.recommend_layout_9);
        mNineRecommendImage = itemView.findViewById(R.id.recommend_image_9);
        mNineRecommendTxt = itemView.findViewById(R.id.recommend_name_9);
        // The ids 1 to 10 map in order to First through Ten. If a layout, image and name of one
        // slot came from different numbers, a name would sit under another slot's image.
        mTenRecommendLayout = itemView.findViewById(R.id.recommend_layout_10);
        mTenRecommendImage = itemView.findViewById(R.id.recommend_image_10);
        mTenRecommendTxt = itemView.findViewById(R.id.recommend_name_10);
    }
}
