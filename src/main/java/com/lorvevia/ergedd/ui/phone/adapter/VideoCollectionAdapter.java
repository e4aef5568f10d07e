/*
 * Combines four child adapters into one RecyclerView list, in this order: banners, the recommended
 * playlist block, at most one row holding a horizontal poster carousel, then the normal video
 * rows. Each position-based method subtracts the counts of the earlier sections to turn a global
 * position into the normal video adapter's local index. That means getItemViewType,
 * onBindViewHolder, getItemCount and notifyItemDownloadData all rely on the same section order.
 * The setters push new data into the matching child and then refresh this whole adapter.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HeaderRecommendViewHolder;
import com.lorvevia.ergedd.util.TrackUtil;
import com.brironix.ergedd.data.model.video.VideoRecommendPoster;
import com.brironix.ergedd.ui.video.view.adapter.VideoRecommendPosterAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;

public class VideoCollectionAdapter extends RecyclerView.Adapter {
    
    /**
     * View types for this adapter's own sections; any other type goes to the normal video adapter,
     * so that adapter's types must not reuse these values or its rows would be routed to the wrong
     * section.
     */
    private static final int RECOMMEND_PLAY_LIST_TYPE = 1;
    
    private static final int BANNER_TYPE = 2;
    
    private static final int RECOMMEND_POSTER_TYPE = 3;
    
    private VideoAdapter mNormalVideoAdapter;
    
    private BannerRecyclerViewAdapterV2 mBannerAdapter;
    
    private RecommendPagerAdapter mRecommendPlayListAdapter;
    
    private Activity mActivity;
    /**
     * Kept here and also handed to the normal video adapter by setnResList.
     */
    private List<NativeResponse> nResList = new ArrayList<>();

    private VideoRecommendPosterAdapter mVideoRecommendPosterAdapter;

    public VideoCollectionAdapter(Activity activity, String pageSource) {
        mActivity = activity;
        
        mNormalVideoAdapter = new VideoAdapter(activity, pageSource, -1, VideoAdapter.TYPE_COLLECTION);
        mNormalVideoAdapter.setPv("video.home.selected");
        mNormalVideoAdapter.setPageSource("pagesource_videohome_collection_video");
        mNormalVideoAdapter.setSourceId(1);
        mNormalVideoAdapter.setShowIndex(true);
        mNormalVideoAdapter.setShowDownload(true);
        
        mBannerAdapter = new BannerRecyclerViewAdapterV2(activity, pageSource, "video.home.selected");
        
        mRecommendPlayListAdapter = new RecommendPagerAdapter(activity);

        mVideoRecommendPosterAdapter = new VideoRecommendPosterAdapter();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Example: with 2 banners, 1 playlist row and a non-empty poster list, positions 0-1 are
        // banners, 2 is the playlist, 3 is the poster row and 4 maps to video index 0.
        if (position < mBannerAdapter.getItemCount()) {
            return BANNER_TYPE;
            
        }
        
        if (position < (mBannerAdapter.getItemCount() + mRecommendPlayListAdapter.getItemCount())) {
            return RECOMMEND_PLAY_LIST_TYPE;
        }

        if (position < (mBannerAdapter.getItemCount() + mRecommendPlayListAdapter.getItemCount() + getRecommendPosterSelfCount())) {
            return RECOMMEND_POSTER_TYPE;
        }
        // Local index within the normal video adapter, so that adapter can choose among its own
        // row types.
        int startPosition =
                position - mBannerAdapter.getItemCount() - mRecommendPlayListAdapter.getItemCount() - getRecommendPosterSelfCount();
        
        return mNormalVideoAdapter.getItemViewType(startPosition);
    }
    
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case BANNER_TYPE:
                return mBannerAdapter.onCreateViewHolder(parent, viewType);
            case RECOMMEND_PLAY_LIST_TYPE:
                return mRecommendPlayListAdapter.onCreateViewHolder(parent, viewType);
            case RECOMMEND_POSTER_TYPE:
                // The poster section is a nested horizontal RecyclerView built around the shared
                // poster adapter, so its items come from that adapter and not from this bind.
                return new RecyclerView.ViewHolder(new RecyclerView(parent.getContext()) {
                    private int mLastX = 0;
                    private int mLastY = 0;
                    // Limits the tracking event to the first scroll-state change of this carousel
                    // instance.
                    private boolean isOnce = true;
                    {
                        setAdapter(mVideoRecommendPosterAdapter);
                        setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                        setPadding(AutoSizeUtils.dp2px(parent.getContext(), 13), AutoSizeUtils.dp2px(parent.getContext(), 10), AutoSizeUtils.dp2px(parent.getContext(), 13), AutoSizeUtils.dp2px(parent.getContext(), 10));
                        addOnScrollListener(new OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                                if (isOnce) {
                                    TrackUtil.trackEvent("video.collection.recommend", "poster.scrolled");
                                }
                                isOnce = false;
                            }

                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                            }
                        });
                    }

                    @Override
                    public boolean dispatchTouchEvent(MotionEvent ev) {
                        int currentX = (int) ev.getX();
                        int currentY = (int) ev.getY();
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // On touch down the outer list is told not to intercept, so
                                // horizontal swipes reach the carousel.
                                getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int deltaX = currentX - mLastX;
                                int deltaY = currentY - mLastY;
                                // Example: a move from (100,200) to (103,215) gives dx 3 and dy
                                // 15; the motion is mostly vertical, so interception is allowed
                                // again and the outer list scrolls.
                                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                                    // 父类接管
                                    getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                break;
                        }
                        // Updated on every event, including touch down, so the first move is
                        // measured from the touch point.
                        mLastX = currentX;
                        mLastY = currentY;

                        return super.dispatchTouchEvent(ev);
                    }
                }) {
                };
            default:
                return mNormalVideoAdapter.onCreateViewHolder(parent, viewType);
        }
        
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes density against a 360-unit design width before each bind.
        AutoSize.autoConvertDensity(mActivity, 360, true);
        switch (getItemViewType(position)) {
            case BANNER_TYPE:
                // Banners come first, so the global position is already the banner adapter's local
                // index.
                mBannerAdapter.onBindViewHolder(holder, position);
                break;
            case RECOMMEND_PLAY_LIST_TYPE:
                // Every row of this section is bound with local index 0, whatever its global
                // position.
                mRecommendPlayListAdapter.onBindViewHolder((HeaderRecommendViewHolder) holder, 0);
                break;
            case RECOMMEND_POSTER_TYPE:
                // Nothing to bind here; the inner RecyclerView already holds the poster adapter.
                break;
            default:
                mNormalVideoAdapter.onBindViewHolder(holder,
                        position - mBannerAdapter.getItemCount() - mRecommendPlayListAdapter.getItemCount()
                                - getRecommendPosterSelfCount());
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so a row's ID shifts whenever a section above it grows or
        // shrinks.
        return position;
    }

    @Override
    public int getItemCount() {
        return mBannerAdapter.getItemCount() + mNormalVideoAdapter.getItemCount()
                + mRecommendPlayListAdapter.getItemCount() + getRecommendPosterSelfCount();
    }

    public int getRecommendPosterSelfCount() {
        // All posters share a single row, and the section vanishes when the poster list is empty.
        return mVideoRecommendPosterAdapter.getItemCount() == 0 ? 0 : 1;
    }
    public int getVideoItemCount() {
        // Counts only the video data, unlike getItemCount, which also includes the other sections.
        return mNormalVideoAdapter.getDataCount();
    }
    
    public void addVideoList(List videoModels) {
        mNormalVideoAdapter.addDataListHaveDuplicate(videoModels);
        notifyDataSetChanged();
    }
    
    public void setnResList(List<NativeResponse> nResList) {
        this.nResList = nResList;
        // Only hands the list to the video adapter; no refresh is triggered here.
        if (mNormalVideoAdapter != null) {
            mNormalVideoAdapter.setnResList(nResList);
        }
    }
    
    public void setBannerList(List<Banner> bannerList) {
        mBannerAdapter.setBannerList(bannerList);
        notifyDataSetChanged();
    }
    
    public void setRecommendAlbum(List<Album> albums) {
        mRecommendPlayListAdapter.setAlbums(albums);
        notifyDataSetChanged();
    }

    public void setRecommendPoster(List<VideoRecommendPoster> recommendPoster) {
        mVideoRecommendPosterAdapter.setItems(recommendPoster);
        notifyDataSetChanged();
    }
    
    /**
     * Clears the video download state, then notifies every child and this adapter, so all sections
     * redraw.
     */
    public void flushData() {
        mNormalVideoAdapter.clearItemDownloadData();
        mNormalVideoAdapter.notifyDataSetChanged();
        
        mBannerAdapter.notifyDataSetChanged();
        mRecommendPlayListAdapter.notifyDataSetChanged();
        mVideoRecommendPosterAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }
    
    public void showAd(final ViewGroup root) {
        mNormalVideoAdapter.showAd(root);
    }
    
    public void setVideoLoading(boolean loading) {
        mNormalVideoAdapter.setLoading(loading);
        notifyDataSetChanged();
    }
    
    public void jumpToDownloadPage(SkipDownloadPageEvent event) {
        mNormalVideoAdapter.jumpToDownloadPage(event);
    }
    
    public void notifyItemDownloadData(VideoDownloadEvent event) {
        //刷新正常内容的下载按钮
        int position = -1;
        // Finds the first entry whose video ID matches, either from a VideoModel directly or from
        // the video inside a HomeItem.
        for (int index = 0, length = mNormalVideoAdapter.getDataList().size(); index < length; index++) {
            Object o = mNormalVideoAdapter.getDataList().get(index);
            VideoModel item = null;
            if (o instanceof VideoModel) {
                item = (VideoModel) o;
            } else if (o instanceof HomeItem) {
                item = ((HomeItem) o).getVideo();
            }
            if (item != null && item.getId() == event.mVideoId) {
                position = index;
                // The video adapter's own header takes one row before its data.
                if (mNormalVideoAdapter.hasHeader()) {
                    position++;
                }
                break;
            }
        }
        if (position != -1) {
            mNormalVideoAdapter.notifyItemDownloadData(event);
            
            // Example: a match at data index 4 with a header becomes 5; a non-empty banner section
            // makes it 6, a non-empty playlist 7, and a poster row 8, which is then notified.
            if (this.mBannerAdapter.getItemCount() > 0) {
                position++;
            }
            
            if (this.mRecommendPlayListAdapter.getItemCount() > 0) {
                position++;
            }

            position += getRecommendPosterSelfCount();
            
            this.notifyItemChanged(position);
        }
    }
}
