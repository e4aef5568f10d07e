/*
 * Feeds a RecyclerView list of audio albums for one category. Position 0 is a header row that
 * reuses AudioRecommendAlbumAdapter to show the first six albums, and one row follows for each
 * remaining album. setDataList stores the full list and copies its first six items into
 * recommendDataList, and getItemCount and getRawPosition then offset adapter positions past those
 * six. When the info-flow preference is "1", rows 4, 14 and 29 also show a native ad from nResList
 * and are drawn taller than a normal row. setCategory must be called before album clicks do
 * anything, because the click handler needs the category for tracking.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CategoryViewHolder;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AudioCategoryListAdapter extends BaseRecyclerAdapter<AudioPlaylistModel> {
    /**
     * Ad rows still use CategoryViewHolder; this type only tells the bind step to try filling the
     * ad layout.
     */
    public static final int VIEW_TYPE_AD = 1;
    private static final int VIEW_TYPE_RECOMMEND = 2;
    private List<NativeResponse> nResList = new ArrayList<>();
    private static final int RECOMMEND_COUNT = 6;//推荐的前6条专辑，只作展示用
    private List<AudioPlaylistModel> recommendDataList = new ArrayList<>();//上述推荐列表的数据
    /**
     * This adapter borrows only its onCreateViewHolder and onBindViewHolder to build and fill the
     * header row.
     */
    private final AudioRecommendAlbumAdapter recommendCategoryAdapter = new AudioRecommendAlbumAdapter();
    private AudioCategoryModel category;
    /**
     * These are adapter positions, not mDataList indices: position 4 shows the album at index 9 (4
     * + 6 - 1).
     */
    private static final int AD_POSITION_ONE = 4;
    private static final int AD_POSITION_TWO = 14;
    private static final int AD_POSITION_THREE = 29;
    public AudioCategoryListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows and plain rows get the same holder class, so a recycled holder can move between
        // them; the bind step resets height and ad visibility every time for that reason.
        if (viewType != VIEW_TYPE_RECOMMEND) {
            return new CategoryViewHolder(mActivity, parent);

        }
        return recommendCategoryAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != VIEW_TYPE_RECOMMEND) {
            onBindViewHolder(holder, position, false);
        } else {
            // The header is refilled from recommendDataList on every bind, so the child adapter
            // holds the current first six.
            recommendCategoryAdapter.setDatas(recommendDataList);
            recommendCategoryAdapter.onBindViewHolder(holder,  position);
        }
    }

    @Override
    public void setDataList(@NonNull List<AudioPlaylistModel> data) {
        // Precondition: data must hold at least RECOMMEND_COUNT items, otherwise subList throws
        // IndexOutOfBoundsException. The sub-list is a view of data, so its items are copied into
        // recommendDataList.
        List<AudioPlaylistModel> recommendList = data.subList(0, RECOMMEND_COUNT);
        mDataList.clear();
        mDataList.addAll(data);
        recommendDataList.clear();
        recommendDataList.addAll(recommendList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header whatever the ad flag says.
        if(position<1){
            return VIEW_TYPE_RECOMMEND;
        } else if ("1".equals(Preferences.getPreferences(BabySongApplicationProxy.getApplication()).getErgeInfoFlowShow())){
            if ( position == AD_POSITION_ONE || position == AD_POSITION_TWO || position == AD_POSITION_THREE ) {
                return VIEW_TYPE_AD;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // Stays 0 until setDataList has run, so no row binds against empty lists.
        if (recommendDataList.size() == 0) {
            return 0;
        }
        // For example, 20 albums give 20 - 6 + 1 = 15 rows: the header plus indices 6 to 19.
        return mDataList.size() - RECOMMEND_COUNT+1;//加一个头,只显示前6条以外的音频


    }

    public void setnResList(List<NativeResponse> nResList) {
        // The list is kept by reference; the three ad rows read its entries 0, 1 and 2.
        this.nResList = nResList;
        notifyDataSetChanged();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isSimple) {
        CategoryViewHolder myHolder = (CategoryViewHolder) holder;
        // Position 1 maps to index 6, the first album not shown in the header.
        int rawPosition = getRawPosition(position);
        AudioPlaylistModel data = mDataList.get(rawPosition);
        String listName = data.getName();
        String listDesc = data.getDescription();
        String image_url;
        // TextUtils.isEmpty is true for null or "", so either case falls back to getImage.
        if (TextUtils.isEmpty(data.getSquare_image_url())) {
            image_url = data.getImage();
        } else {
            image_url = data.getSquare_image_url();
        }
        int listCounts = data.getCount();
        data.getId();
        // Ad rows still render their album data; operaAd only sizes the row and fills or hides the
        // ad layout.
        if ( getItemViewType(position) == VIEW_TYPE_AD ) {
            operaAd(myHolder,position);
        } else {
            // Restores the 100dp height and hides the ad layout, undoing ad styling left on a
            // recycled holder.
            itemHeight( myHolder );
            myHolder.adLayout.setVisibility( View.GONE );
        }

        // 专辑数据
        renderPlayList(isSimple, myHolder, image_url, listName, listDesc, listCounts);

        // A new listener replaces the old one on each bind, capturing this binding's rawPosition.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category != null) {
                    TrackUtil.trackEvent("audio.home." + category.getName(), "album.click", mDataList.get(rawPosition).getName(), rawPosition);
                    AudioPlayListActivity.start(mActivity, mDataList.get(rawPosition));
                }
            }
        });
    }

    private void itemHeight(RecyclerView.ViewHolder holder) {
        // Plain album rows are 100dp tall, converted to pixels for the current screen.
        holder.itemView.getLayoutParams().height = AutoSizeUtils.dp2px( mActivity, 100 );
        holder.itemView.setVisibility( View.VISIBLE );
    }

    private void itemAdHeight(RecyclerView.ViewHolder holder) {
        // Ad rows are 156dp tall, to make room for the ad layout alongside the album content.
        holder.itemView.getLayoutParams().height = AutoSizeUtils.dp2px( mActivity, 156 );
        holder.itemView.setVisibility( View.VISIBLE );
    }

    /**
     * 信息流广告
     *
     * @param holder
     * @param rawPosition
     */
    private void operaAd(CategoryViewHolder holder, int rawPosition) {
        // With no ads loaded, the row falls back to a normal album row.
        if ( nResList == null || nResList.isEmpty() ) {
            itemHeight( holder );
            holder.adLayout.setVisibility( View.GONE );
            return;
        }
        NativeResponse nativeResponse = null;
        String mainpicurl = "", baidulogourl = "", adlogourl = "";
        // Position 4 uses the first response, 14 the second and 29 the third; if fewer were
        // loaded, nativeResponse stays null and the URLs stay empty.
        if ( rawPosition == AD_POSITION_ONE ) {
            if(nResList.size()>0){
                nativeResponse = nResList.get(0);
            }
            if ( nativeResponse != null ) {
                mainpicurl = nativeResponse.getImageUrl();
                baidulogourl = nativeResponse.getBaiduLogoUrl();
                adlogourl = nativeResponse.getAdLogoUrl();
            }
        } else if ( rawPosition == AD_POSITION_TWO ) {
            if(nResList.size()>1){
                nativeResponse = nResList.get(1);
            }
            if ( nativeResponse != null ) {
                mainpicurl = nativeResponse.getImageUrl();
                baidulogourl = nativeResponse.getBaiduLogoUrl();
                adlogourl = nativeResponse.getAdLogoUrl();
            }
        } else if ( rawPosition == AD_POSITION_THREE ) {
            if(nResList.size()>2){
                nativeResponse = nResList.get(2);
            }
            if ( nativeResponse != null ) {
                mainpicurl = nativeResponse.getImageUrl();
                baidulogourl = nativeResponse.getBaiduLogoUrl();
                adlogourl = nativeResponse.getAdLogoUrl();
            }
        }
        // A response without a main image is treated as no ad, so the row keeps normal height.
        if (TextUtils.isEmpty(mainpicurl) ) {
            itemHeight( holder );
            holder.adLayout.setVisibility( View.GONE );
            return;
        }
        itemAdHeight( holder );
        holder.adLayout.setVisibility( View.VISIBLE );
        ImageDisplayer.displayImage( mainpicurl, holder.adView );
        ImageDisplayer.displayImage( baidulogourl, holder.baiduLogo );
        ImageDisplayer.displayImage( adlogourl, holder.adLogo );

        // The tapped view goes to handleClick of the response chosen by the same position-to-index
        // mapping as above.
        holder.adView.setOnClickListener(view -> {
            if (rawPosition == AD_POSITION_ONE) {
                if(nResList != null){
                    nResList.get(0).handleClick(view);
                }
            } else if (rawPosition == AD_POSITION_TWO) {
                if(nResList != null){
                    nResList.get(1).handleClick(view);
                }
            } else if (rawPosition == AD_POSITION_THREE) {
                if(nResList != null){
                    nResList.get(2).handleClick(view);
                }
            }
            TrackUtil.trackEvent(pv,"baidu.ad.click",  "info.flow", rawPosition);
        });
    }

    /**
     * 展示专辑数据
     *
     * @param listCounts
     */
    private void renderPlayList(boolean isSimple, CategoryViewHolder holder, String listUrl, String listName, String listDesc, int listCounts) {
        holder.mListName.setText(listName);
        holder.mListCounts.setText(listCounts + "首");
        // Visibility is set in both branches because the holder may be recycled from a row that
        // hid the description.
        if (TextUtils.isEmpty(listDesc)) {
            holder.mListDesc.setVisibility(View.GONE);
        } else {
            holder.mListDesc.setVisibility(View.VISIBLE);
            holder.mListDesc.setText(listDesc);
        }
        // The cover is requested at 80dp by 80dp.
        ImageDisplayer.displayImage(listUrl, Utility.dp2px(80), Utility.dp2px(80), holder.mListImage);
    }

    /**
     * Until this is set, album clicks are ignored.
     */
    public void setCategory(AudioCategoryModel category) {
        this.category = category;
    }

    /**
     * Inverse of the header offset: adapter position p maps to mDataList index p + 5.
     */
    public int getRawPosition(int position) {
        return position + RECOMMEND_COUNT-1;
    }
}
