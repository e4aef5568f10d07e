/*
 * Shows up to ten recommended albums in one RecyclerView row. getItemCount reports a single row
 * once setAlbums has supplied a non-empty list, so onBindViewHolder runs with position 0. The bind
 * counts how many full groups of ten the list holds. When there is one, it fills all ten slots
 * from the first group; otherwise it hides every slot, and a fall-through switch then fills the
 * first number % 10 slots. Each filled slot gets its name from setRecommendName, its cover from
 * setRecommendImage and a click handler from bindListener, which also makes the slot visible
 * again; a click opens either a mini program or the album screen.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HeaderRecommendViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.util.wechat.WechatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the album list by reference and shows only its first ten entries, because the item count
 * is capped at one and slot offsets start at position * 10. Example: with 25 albums, indices 0..9
 * are shown and indices 10..24 are never bound.
 */
public class RecommendPagerAdapter extends RecyclerView.Adapter<HeaderRecommendViewHolder> {

    /**
     * Slots per row. It is the divisor that turns the album count into full pages and the stride
     * for each row's first index. The holder has exactly ten slot fields, so changing this value
     * needs matching slot code in both bind blocks.
     */
    private static final int RECOMMEND_LIST_SIZE_OF_PAGER = 10;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives; setAlbums replaces it with
     * the caller's own list.
     */
    private List<Album> mAlbums = new ArrayList<>();
    /**
     * Serves as the inflater context and as the context for every navigation started from a slot
     * click.
     */
    private Activity mActivity;
    private Type type = Type.PLAYLIST;

    private enum Type {
        PLAYLIST, ALBUM
    }

    public RecommendPagerAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public HeaderRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_remmend_header, null);
        return new HeaderRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderRecommendViewHolder mRecommendViewHolder, int position) {

        // With position fixed at 0, the album count alone decides every branch below.
        int number = mAlbums.size();
        // Number of full groups of ten, by integer division: 23 albums gives 2 and 9 albums gives
        // 0. With position 0, the full-page block runs exactly when there are at least ten albums.
        int count = number / RECOMMEND_LIST_SIZE_OF_PAGER;

        // With position 0, this hides line1 when there are four or fewer albums: 4 albums gives 4
        // - 0 = 4, so GONE, and 5 albums gives VISIBLE. Both branches set the value, so a recycled
        // holder never keeps a stale one.
        if (number - position <= 4) {
            mRecommendViewHolder.line1.setVisibility(View.GONE);
        } else {
            mRecommendViewHolder.line1.setVisibility(View.VISIBLE);
        }

        // Nothing in this method sets itemView back to VISIBLE. A recycled holder keeps it hidden
        // if it was hidden during an earlier bind.
        if ((number - position) == 0){
            mRecommendViewHolder.itemView.setVisibility(View.GONE);
        }

        // Guarded by position < count, so the highest index, position * 10 + 9, stays below number
        // and mAlbums.get cannot run past the end. Example: 12 albums gives count 1, and indices
        // 0..9 are bound.
        if (position < count) {
            mRecommendViewHolder.mFirstRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mSecondRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mThirdRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mFourthRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mFifthRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mSixthRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mSeventhRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mEighthRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mNineRecommendTxt.setVisibility(View.VISIBLE);
            mRecommendViewHolder.mTenRecommendTxt.setVisibility(View.VISIBLE);
            int firstRecommendPosition = position * RECOMMEND_LIST_SIZE_OF_PAGER;
            int secondRecommendPosition = firstRecommendPosition + 1;
            int thirdRecommendPosition = firstRecommendPosition + 2;
            int fourthRecommendPosition = firstRecommendPosition + 3;
            int fifthRecommendPosition = firstRecommendPosition + 4;
            int sixthRecommendPosition = firstRecommendPosition + 5;
            int seventhRecommendPosition = firstRecommendPosition + 6;
            int eighthRecommendPosition = firstRecommendPosition + 7;
            int nineRecommendPosition = firstRecommendPosition + 8;
            int tenRecommendPosition = firstRecommendPosition + 9;
            setRecommendName(mRecommendViewHolder.mFirstRecommendTxt, firstRecommendPosition);
            setRecommendName(mRecommendViewHolder.mSecondRecommendTxt, secondRecommendPosition);
            setRecommendName(mRecommendViewHolder.mThirdRecommendTxt, thirdRecommendPosition);
            setRecommendName(mRecommendViewHolder.mFourthRecommendTxt, fourthRecommendPosition);
            setRecommendName(mRecommendViewHolder.mFifthRecommendTxt, fifthRecommendPosition);
            setRecommendName(mRecommendViewHolder.mSixthRecommendTxt, sixthRecommendPosition);
            setRecommendName(mRecommendViewHolder.mSeventhRecommendTxt, seventhRecommendPosition);
            setRecommendName(mRecommendViewHolder.mEighthRecommendTxt, eighthRecommendPosition);
            setRecommendName(mRecommendViewHolder.mNineRecommendTxt, nineRecommendPosition);
            setRecommendName(mRecommendViewHolder.mTenRecommendTxt, tenRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mFirstRecommendImage, firstRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mSecondRecommendImage, secondRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mThirdRecommendImage, thirdRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mFourthRecommendImage, fourthRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mFifthRecommendImage, fifthRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mSixthRecommendImage, sixthRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mSeventhRecommendImage, seventhRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mEighthRecommendImage, eighthRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mNineRecommendImage, nineRecommendPosition);
            setRecommendImage(mRecommendViewHolder.mTenRecommendImage, tenRecommendPosition);
            // bindListener sets each layout VISIBLE, which undoes any INVISIBLE left on this
            // holder by an earlier bind of a short list.
            bindListener(mRecommendViewHolder.mFirstRecommendLayout, mAlbums.get(firstRecommendPosition));
            bindListener(mRecommendViewHolder.mSecondRecommendLayout, mAlbums.get(secondRecommendPosition));
            bindListener(mRecommendViewHolder.mThirdRecommendLayout, mAlbums.get(thirdRecommendPosition));
            bindListener(mRecommendViewHolder.mFourthRecommendLayout, mAlbums.get(fourthRecommendPosition));
            bindListener(mRecommendViewHolder.mFifthRecommendLayout, mAlbums.get(fifthRecommendPosition));
            bindListener(mRecommendViewHolder.mSixthRecommendLayout, mAlbums.get(sixthRecommendPosition));
            bindListener(mRecommendViewHolder.mSeventhRecommendLayout, mAlbums.get(seventhRecommendPosition));
            bindListener(mRecommendViewHolder.mEighthRecommendLayout, mAlbums.get(eighthRecommendPosition));
            bindListener(mRecommendViewHolder.mNineRecommendLayout, mAlbums.get(nineRecommendPosition));
            bindListener(mRecommendViewHolder.mTenRecommendLayout, mAlbums.get(tenRecommendPosition));
        }

        // Without a full page, every slot starts hidden and bindListener shows the bound ones again.
        if (position >= count) {
            mRecommendViewHolder.mFirstRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mSecondRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mThirdRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mFourthRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mFifthRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mSixthRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mSeventhRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mEighthRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mNineRecommendLayout.setVisibility(View.INVISIBLE);
            mRecommendViewHolder.mTenRecommendLayout.setVisibility(View.INVISIBLE);
        }

        // The remaining items fall through from the last one down to the first
        switch (number % 10) {
            // Cases deliberately fall through from number % 10 down to 1. Each case binds one
            // slot, so a remainder of r fills slots 1..r. Example: 7 albums skips the block above
            // and binds indices 6 down to 0. Offsets are taken from position * 10, the same start
            // as the full-page block. Slots above r stay hidden from the block above.
            case 9:
                // When there are ten or more albums and a nonzero remainder, these cases rebind
                // slots the full-page block already filled, with the same albums. Example: 17
                // albums binds 0..9 above and then 6 down to 0 here, so the row looks the same.
                mRecommendViewHolder.mNineRecommendTxt.setVisibility(View.VISIBLE);
                // Index position * 10 + 8 is within the list here: with position 0 it needs at
                // least nine albums, and a remainder of 9 means the count is 9, 19 and so on.
                int nineRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 8;
                setRecommendName(mRecommendViewHolder.mNineRecommendTxt, nineRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mNineRecommendImage, nineRecommendPosition);
                bindListener(mRecommendViewHolder.mNineRecommendLayout, mAlbums.get(nineRecommendPosition));
            case 8:
                mRecommendViewHolder.mEighthRecommendTxt.setVisibility(View.VISIBLE);
                int eighthRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 7;
                setRecommendName(mRecommendViewHolder.mEighthRecommendTxt, eighthRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mEighthRecommendImage, eighthRecommendPosition);
                bindListener(mRecommendViewHolder.mEighthRecommendLayout, mAlbums.get(eighthRecommendPosition));
            case 7:
                mRecommendViewHolder.mSeventhRecommendTxt.setVisibility(View.VISIBLE);
                int seventhRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 6;
                setRecommendName(mRecommendViewHolder.mSeventhRecommendTxt, seventhRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mSeventhRecommendImage, seventhRecommendPosition);
                bindListener(mRecommendViewHolder.mSeventhRecommendLayout, mAlbums.get(seventhRecommendPosition));
            case 6:
                mRecommendViewHolder.mSixthRecommendTxt.setVisibility(View.VISIBLE);
                int sixthRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 5;
                setRecommendName(mRecommendViewHolder.mSixthRecommendTxt, sixthRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mSixthRecommendImage, sixthRecommendPosition);
                bindListener(mRecommendViewHolder.mSixthRecommendLayout, mAlbums.get(sixthRecommendPosition));
            case 5:
                mRecommendViewHolder.mFifthRecommendTxt.setVisibility(View.VISIBLE);
                int fifthRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 4;
                setRecommendName(mRecommendViewHolder.mFifthRecommendTxt, fifthRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mFifthRecommendImage, fifthRecommendPosition);
                bindListener(mRecommendViewHolder.mFifthRecommendLayout, mAlbums.get(fifthRecommendPosition));
            case 4:
                mRecommendViewHolder.mFourthRecommendTxt.setVisibility(View.VISIBLE);
                int fourthRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 3;
                setRecommendName(mRecommendViewHolder.mFourthRecommendTxt, fourthRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mFourthRecommendImage, fourthRecommendPosition);
                bindListener(mRecommendViewHolder.mFourthRecommendLayout, mAlbums.get(fourthRecommendPosition));
            case 3:
                mRecommendViewHolder.mThirdRecommendTxt.setVisibility(View.VISIBLE);
                int thirdRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 2;
                setRecommendName(mRecommendViewHolder.mThirdRecommendTxt, thirdRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mThirdRecommendImage, thirdRecommendPosition);
                bindListener(mRecommendViewHolder.mThirdRecommendLayout, mAlbums.get(thirdRecommendPosition));
            case 2:
                mRecommendViewHolder.mSecondRecommendTxt.setVisibility(View.VISIBLE);
                int secondRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER + 1;
                setRecommendName(mRecommendViewHolder.mSecondRecommendTxt, secondRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mSecondRecommendImage, secondRecommendPosition);
                bindListener(mRecommendViewHolder.mSecondRecommendLayout, mAlbums.get(secondRecommendPosition));
            case 1:
                // Every remainder from 1 to 9 ends up in this case, so index position * 10 is
                // bound whenever the count is not a multiple of ten.
                mRecommendViewHolder.mFirstRecommendTxt.setVisibility(View.VISIBLE);
                int firstRecommendPosition = (position) * RECOMMEND_LIST_SIZE_OF_PAGER;
                setRecommendName(mRecommendViewHolder.mFirstRecommendTxt, firstRecommendPosition);
                setRecommendImage(mRecommendViewHolder.mFirstRecommendImage, firstRecommendPosition);
                bindListener(mRecommendViewHolder.mFirstRecommendLayout, mAlbums.get(firstRecommendPosition));
                break;
            // A multiple of ten binds nothing here. Either the full-page block already filled the
            // row, or the list is empty, getItemCount returns 0 and no bind happens.
            case 0:
                break;
            // The count is a list size and never negative, so number % 10 is always 0..9 and this
            // branch is not reached.
            default:
        }
    }

    @Override
    public int getItemCount() {
        // Returns at most one row: 0 for an empty list, otherwise 1 whatever the size. This is why
        // binds always see position 0.
        return mAlbums.size() == 0 ? 0 : 1;
    }

    /**
     * position here is an index into mAlbums, not an adapter position; callers pass position * 10
     * plus the slot offset.
     */
    private void setRecommendName(TextView nameTxt, int position) {
        nameTxt.setText(mAlbums.get(position).getName());
    }

    private void setRecommendImage(ImageView imgView, int position) {
        String url = mAlbums.get(position).getIcon_url();
        // The URL is kept in the view's tag, and a view already tagged with the same URL returns
        // early. Rebinding the same album, as the switch does after the full-page block, therefore
        // does not issue a second display request. A null URL never matches, so it always goes
        // through.
        if (imgView.getTag() != null && imgView.getTag().equals(url)) {
            return;
        }
        imgView.setTag(url);
        // Asks ImageDisplayer for a 65dp square, center-cropped image: webp on JELLY_BEAN_MR2 (API
        // 18) and later, jpg before that. The default circle drawable is passed as the fallback
        // resource.
        ImageDisplayer.displayImage(url, Utility.dp2px(65), Utility.dp2px(65), "center_crop", Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? "webp" : "jpg", imgView, ImageView.ScaleType.CENTER_INSIDE, true, R.drawable.default_audeo_image_circle);
    }

    /**
     * Sets the view VISIBLE before attaching the listener, which is how slots hidden by the
     * short-list branch come back. Each call replaces the view's previous listener, so a recycled
     * slot does not keep an old album.
     */
    public void bindListener(View view, final Album album) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Albums with a non-null extend value go to WechatHelper.navigateToMiniProgram.
                // They skip the album screen and the tracking event.
                if (album.getExtend() != null) {
                    WechatHelper.navigateToMiniProgram(mActivity, album);
                } else {
                    String albumName = album.getName();
                    int count = album.getVideo_count();
                    // Fixed source string passed to VideoAlbumActivity.start for clicks from this
                    // row.
                    String source = "pagesource_videohome_collection_recommendpager";
                    VideoAlbumActivity.start(mActivity, album, albumName, count, source);
                    // The tracked index comes from indexOf at click time. It reflects the list
                    // held then, gives the first equal album and is -1 if the album is no longer
                    // in the list.
                    TrackUtil.trackEvent("video.home.selected", "album.click", albumName, mAlbums.indexOf(album));
                }
            }
        });
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show up on the next bind.
     * The argument must be non-null, because getItemCount and every bind call size() on it. A full
     * notifyDataSetChanged is used because the single row may appear, vanish or change entirely.
     */
    public void setAlbums(List<Album> mAlbums) {
        this.type = Type.ALBUM;
        this.mAlbums = mAlbums;
        this.notifyDataSetChanged();
    }
}
