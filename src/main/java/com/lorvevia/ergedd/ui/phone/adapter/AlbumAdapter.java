/*
 * Adapts a list of albums for a RecyclerView, with an optional header of recommended posters and
 * ads mixed into chosen rows. When the nested recommendation adapter has items, adapter positions
 * 0 and 1 become a three-column poster grid and a thin divider, and every album row shifts down by
 * two; getOtherTypeCount supplies that offset to counting, view typing and binding. Rows at
 * positions 4, 14 and 29 can show an ad inside the album holder, using the ad list given through
 * setnResList. Holders are recycled, so each bind either enlarges a row for an ad or restores its
 * remembered default height.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.brironix.ergedd.data.model.video.VideoRecommendPoster;
import com.brironix.ergedd.ui.video.view.adapter.VideoCategoryRecommendAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 儿歌 RecyclerViewAdapter
 */
public class AlbumAdapter extends BaseRecyclerAdapter<Album> {

    public static final int CONTROLLER_SHOW_ALL = 0;
    public static final int CONTROLLER_SHOW_IMAGE = 1;
    public static final int CONTROLLER_NOT_SHOW_IMAGE = 2;

    /**
     * View type 0 is a plain album row; VIEW_TYPE_AD rows still get an AlbumViewHolder, because
     * onCreateViewHolder sends every type except the recommend and divider types to the default
     * case.
     */
    public static final int VIEW_TYPE_AD = 1;
    public static final int VIEW_TYPE_CATEGORY_RECOMMEND = 2;
    public static final int VIEW_TYPE_DIVIDER = 3;


    private String pageName;
    private Random random = new Random();
    private int mShowType = CONTROLLER_SHOW_ALL;
    private boolean mImageShowed;
    private String ad_pv = "";

    /**
     * These are adapter positions that include the two header rows, not album indexes: with a
     * header, position 4 shows album index 2.
     */
    private static final int AD_POSITION_ONE = 4;
    private static final int AD_POSITION_TWO = 14;
    private static final int AD_POSITION_THREE = 29;

    private List<Album> mHideItems = new ArrayList<>();

    /**
     * Responses are matched to ad slots by index: 0 for position 4, 1 for position 14 and 2 for
     * position 29.
     */
    private List<NativeResponse> nResList = new ArrayList<>();
    private final VideoCategoryRecommendAdapter mVideoCategoryRecommendAdapter;

    private static final int RECOMMEND_COUNT = 6;

    /**
     * Null until the first ad row is bound; it then keeps that holder's original layout height so
     * that rows can be shrunk back after being enlarged for an ad.
     */
    private Integer mDefaultItemHeight;


    public AlbumAdapter(Activity activity) {
        super(activity);
        mVideoCategoryRecommendAdapter = new VideoCategoryRecommendAdapter();
    }

    @Override
    public int getItemCount() {
        // Adds the header rows to the album count, e.g. 20 albums with recommendations present
        // gives 22.
        return mDataList.size() + getOtherTypeCount();
    }


    @Override
    public int getItemViewType(int position) {

        if (position == 0 && mVideoCategoryRecommendAdapter.getItemCount() != 0) {
            return VIEW_TYPE_CATEGORY_RECOMMEND;
        } else if (position == 1 && mVideoCategoryRecommendAdapter.getItemCount() != 0) {
            return VIEW_TYPE_DIVIDER;
        }

        // Ad rows only exist while the stored info-flow flag equals "1"; otherwise positions 4, 14
        // and 29 are plain album rows.
        if ("1".equals(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow())){
            if (position == AD_POSITION_ONE || position == AD_POSITION_TWO || position == AD_POSITION_THREE) {
                return VIEW_TYPE_AD;
            }
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_CATEGORY_RECOMMEND:
                // The header is a nested RecyclerView built in code, sharing the single
                // recommendation adapter owned by this adapter.
                final RecyclerView recommendList = new RecyclerView(context);
                final GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
                recommendList.setLayoutManager(linearLayoutManager);
                recommendList.setPadding(AutoSizeUtils.dp2px(context, 13.5f),
                        AutoSizeUtils.dp2px(context, 7.5f),
                        AutoSizeUtils.dp2px(context, 13.5f),
                        AutoSizeUtils.dp2px(context, 7.5f));
                recommendList.setAdapter(mVideoCategoryRecommendAdapter);
                return new RecyclerView.ViewHolder(recommendList) {
                };
            case VIEW_TYPE_DIVIDER:
                View divider = new View(context);
                divider.setBackgroundColor(0xFFF2F9FC);
                divider.setLayoutParams(new ViewGroup.LayoutParams(-1, AutoSizeUtils.dp2px(context, 4F)));
                return new RecyclerView.ViewHolder(divider) {
                };
            default:
                return new AlbumViewHolder(context, parent);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-applies the 360dp width-based density before each bind, because the dp2px sizes used
        // while binding depend on the current density.
        AutoSize.autoConvertDensity(mActivity, 360, true);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_CATEGORY_RECOMMEND:
            case VIEW_TYPE_DIVIDER:
                break;
            default:
                // Converts the adapter position to an album index, e.g. position 5 with a header
                // binds album 3.
                onBindViewHolder(holder, position - getOtherTypeCount(), false);
                break;
        }

    }

    private int getOtherTypeCount() {
        // Both header rows appear or disappear together, so the offset is either 0 or 2.
        if (getCategoryRecommendSelfCount() == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    private int getCategoryRecommendSelfCount() {
        return mVideoCategoryRecommendAdapter.getItemCount() == 0 ? 0 : 1;
    }

    public void setAd_pv(String ad_pv) {
        this.ad_pv = ad_pv;
    }

    public void setnResList(List<NativeResponse> nResList) {
        this.nResList = nResList;
        // Rebinds every row so that ad slots pick up the new responses or fall back to normal
        // height.
        notifyDataSetChanged();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean hideDivider) {

        final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        final Album album = mDataList.get(position);
        final String albumName = album.getName();
        String albumImageUrl = album.getImage_url();
        final int videoCount = album.getVideo_count();
        album.getId();
        String albumDescription = album.getDescription();
        // Maps the album index back to its adapter position so the ad check uses the same
        // positions as getItemViewType; album 2 with a header becomes position 4, the first ad
        // slot.
        int adapterPosition = position + getOtherTypeCount();
        if (getItemViewType(adapterPosition) == VIEW_TYPE_AD) {
            operaAd(albumHolder, adapterPosition);
        } else {
            // A recycled holder may have been enlarged for an ad, so its height is restored and
            // the ad layout hidden.
            itemHeight(holder);
            albumHolder.adLayout.setVisibility(View.GONE);
        }
        //加载专辑信息。
        loadLocalInformation(hideDivider, albumHolder, albumName, videoCount, albumDescription);

        //加载图片
        albumHolder.renderFolderImage(albumImageUrl);
        albumHolder.itemView.setOnClickListener(view -> {
            //跳转专辑页并埋点
            VideoAlbumActivity.start(mActivity, album, albumName, videoCount, "pagesource_videohome_category_album");
            // The tracked position is the album index, not the adapter position.
            TrackUtil.trackEvent(pageName, "album.click", albumName, position);

            TrackUtil.trackEvent("video.home", "categroy.album.click", "", "");
        });

        // Albums of type 2 show a tag image; every other type hides it so a recycled holder does
        // not keep a stale tag.
        if (album.getType() == 2) {
            // 爱奇艺专辑
            albumHolder.mAlbumTag.setImageResource(R.drawable.icon_iqiyi_logo);
            albumHolder.mAlbumTag.setVisibility(View.VISIBLE);
        } else {
            albumHolder.mAlbumTag.setVisibility(View.GONE);
        }

    }

    private void itemHeight(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Before any ad has been bound there is no remembered height, so the layout height is left
        // unchanged.
        if (mDefaultItemHeight != null && layoutParams != null) {
            layoutParams.height = mDefaultItemHeight;
        }
        holder.itemView.setVisibility(View.VISIBLE);
    }

    private void itemAdHeight(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Records the height only once, from the first holder bound as an ad, before overriding it
        // with 220dp.
        if (mDefaultItemHeight == null) {
            mDefaultItemHeight = layoutParams.height;
        }
        layoutParams.height = AutoSizeUtils.dp2px(mActivity, 220);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    private void operaAd(AlbumViewHolder holder, int position) {
        String imageUrl = "";
        String pName = "";
        String adLogo = "";
        // With no ad responses the slot behaves like a normal album row.
        if (nResList == null || nResList.isEmpty()) {
            itemHeight(holder);
            holder.adLayout.setVisibility(View.GONE);
            return;
        }
        NativeResponse iFlyDataBean = null;
        switch (position) {
            case AD_POSITION_ONE:
                // Each slot reads its response only if the list is long enough, e.g. two responses
                // fill positions 4 and 14 while position 29 gets no image and stays a normal row.
                if (nResList.size() > 0) {
                    iFlyDataBean = nResList.get(0);
                }
                if (iFlyDataBean != null) {
                    imageUrl = iFlyDataBean.getImageUrl();
                    pName = iFlyDataBean.getBaiduLogoUrl();
                    adLogo = iFlyDataBean.getAdLogoUrl();
                }
                break;
            case AD_POSITION_TWO:
                if (nResList.size() > 1) {
                    iFlyDataBean = nResList.get(1);
                }
                if (iFlyDataBean != null) {
                    imageUrl = iFlyDataBean.getImageUrl();
                    pName = iFlyDataBean.getBaiduLogoUrl();
                    adLogo = iFlyDataBean.getAdLogoUrl();
                }
                break;
            case AD_POSITION_THREE:
                if (nResList.size() > 2) {
                    iFlyDataBean = nResList.get(2);
                }
                if (iFlyDataBean != null) {
                    imageUrl = iFlyDataBean.getImageUrl();
                    pName = iFlyDataBean.getBaiduLogoUrl();
                    adLogo = iFlyDataBean.getAdLogoUrl();
                }
                break;
        }
        // A slot counts as an ad only when its response has an image URL; otherwise the row is
        // restored and the ad layout hidden.
        if (TextUtils.isEmpty(imageUrl)) {
            itemHeight(holder);
            holder.adLayout.setVisibility(View.GONE);
            return;
        }
        itemAdHeight(holder);
        holder.adLayout.setVisibility(View.VISIBLE);
        ImageDisplayer.displayImage(imageUrl, holder.adView);
        // Loads the Baidu logo and the ad logo from the response into their own views beside the
        // ad image.
        ImageDisplayer.displayImage(pName, holder.baiduLogo);
        ImageDisplayer.displayImage(adLogo, holder.adLogo);
        holder.adView.setOnClickListener(view -> {
            // The click is forwarded to the same response index that supplied the image, letting
            // the SDK handle the ad click, and is then tracked under the ad page value.
            switch (position) {
                case AD_POSITION_ONE:
                    if (nResList != null) {
                        nResList.get(0).handleClick(view);
                    }
                    break;
                case AD_POSITION_TWO:
                    if (nResList != null) {
                        nResList.get(1).handleClick(view);
                    }
                    break;
                case AD_POSITION_THREE:
                    if (nResList != null) {
                        nResList.get(2).handleClick(view);
                    }
                    break;
            }
            TrackUtil.trackEvent(ad_pv, "baidu.ad.click", "info.flow", position);
        });
    }


    private void loadLocalInformation(boolean hideDivider, final AlbumViewHolder albumHolder, String albumName, int videoCount, String albumDescription) {
        albumHolder.mListName.setText(albumName);
        // Shows the episode count, e.g. 12 videos gives "共12集".
        albumHolder.mListCounts.setText("共" + videoCount + "集");
        //本地专辑进行专辑描述的加载。
        //加载分割线
        albumHolder.mDividerView.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
        // A null or empty description hides the text view, so a recycled holder does not show the
        // previous album's text.
        if (TextUtils.isEmpty(albumDescription)) {
            albumHolder.mListDesc.setVisibility(View.GONE);
        } else {
            albumHolder.mListDesc.setVisibility(View.VISIBLE);
            albumHolder.mListDesc.setText(albumDescription);
        }
    }

    public void setShowImageType(int mShowType) {
        this.mShowType = mShowType;
        // Only the first call refreshes the list; later calls only store the new mode.
        if (!mImageShowed) {
            this.notifyDataSetChanged();
            mImageShowed = true;
        }
    }

    @Override
    public String getPv() {
        return pageName;
    }

    @Override
    public void setPv(String pv) {
        this.pageName = pv;
    }

    @Override
    public void setDataList(@NonNull List<Album> list) {
        // Replaces the whole list rather than appending to it.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setRecommendList(@NonNull List<VideoRecommendPoster> list) {
        // Refreshes only the nested grid; the header rows of this adapter appear as soon as the
        // nested adapter reports a non-zero count.
        mVideoCategoryRecommendAdapter.setItems(list);
        mVideoCategoryRecommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void addDataList(@NonNull List<Album> list) {

        // Albums already in the list, by Album equality, are skipped, so pages that overlap do not
        // add duplicates.
        if (list != null && !list.isEmpty()) {
            for (Album album : list) {
                addItem(album);
            }
        }
        // Refreshes even when nothing was added.
        notifyDataSetChanged();
    }

    private void addItem(Album album) {
        if (!mDataList.contains(album)) {
            mDataList.add(album);
        }
    }

    public int getOriginalItemCount() {
        int fakeItemCount = 0;
        for (Album album : mDataList) {
            if (album.getId() <= 0) {
                fakeItemCount++;
            }
        }
        // Albums with an id of 0 or less are left out and hidden items are added back, e.g. 10
        // albums with 2 such ids and 3 hidden items gives 11.
        return mDataList.size() + mHideItems.size() - fakeItemCount;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so a row's id changes whenever rows before it are added
        // or removed.
        return position;
    }

}
