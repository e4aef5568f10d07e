/*
 * Lists an album's comments in pages of 20 for the int ALBUM_ID extra and finishes when the id is
 * missing or negative. initData builds the list, requests the first page and attaches a scroll
 * listener that fetches the next page near the bottom. inLoadingMore and isReachEnd gate every
 * request. loadMyComment puts the current user's comment at the top; it runs at start and again
 * after PostCommentActivity returns RESULT_OK. showVideoList, addVideoList and hideVideoList
 * switch between the list and the empty image.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Comment;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.CommentAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.Api;

import java.util.Arrays;
import java.util.List;

public class CommentListActivity extends UIBaseActivity {

    public static final int REQUEST_CODE = 101;
    public static final String ALBUM_ID = "ALBUM_ID";

    private RecyclerView mRvVideoLists;
    private ImageView mEmptyImg;
    private ProgressBar mLoadProgressBar;

    private CommentAdapter adapter;

    private LinearLayoutManager mLayoutManager;

    private int albumId;
    private String albumDesc;

    /**
     * Set once a page arrives empty or with fewer than 20 comments; nothing in this class resets
     * it, so paging stops for the life of the activity.
     */
    private boolean isReachEnd = false;
    /**
     * True from request to response; the scroll listener does nothing while it is set, so requests
     * never overlap.
     */
    private boolean inLoadingMore = false;

    private View btnPostComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        initView();
        initData();

        loadMyComment();
    }

    private void initView() {
        mRvVideoLists = (RecyclerView) findViewById(R.id.rview_phone_playlist_list);
        mEmptyImg = (ImageView) findViewById(R.id.img_network_error_default);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        btnPostComment = findViewById(R.id.btn_post_comment);
    }

    public static final String EXTRA_ALBUM_DESC = "extra_album_desc";

    private void initData() {
        // A missing extra yields -1, and any negative id closes the screen before any views are
        // set up.
        albumId = getIntent().getIntExtra(ALBUM_ID, -1);
        if (albumId < 0) {
            finish();
            return;
        }
        albumDesc = getIntent().getStringExtra(EXTRA_ALBUM_DESC);
        mEmptyImg.setImageResource(R.drawable.error_empty_monkey);
        setBackButton(true);
        setActivityTitle("评价");

        mRvVideoLists.setHasFixedSize(true);
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvVideoLists.setLayoutManager(mLayoutManager);
        adapter = new CommentAdapter(this, albumDesc);
        mRvVideoLists.setAdapter(adapter);

        // The first page is requested before the scroll listener exists; the listener also returns
        // early while the adapter is empty.
        loadDatas();

        mRvVideoLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getDataCount() == 0) {
                    return;
                }
                int lastItemPos = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                if (isReachEnd || inLoadingMore) {
                    return;
                }

                // For example, with 22 items and 0 hidden, loading starts once the last visible
                // position reaches 20, which is within the final two items. Hidden items lower the
                // threshold further. dy > 0 limits this to scrolling down.
                if (lastItemPos >= totalItemCount - 2 - adapter.getHideItemCount()) {
                    if (dy > 0) {
                        loadDatas();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful post refreshes the user's own comment; a cancelled post changes
        // nothing.
        if (requestCode == REQUEST_CODE && Activity.RESULT_OK == resultCode) {
            loadMyComment();
        }
    }

    @OnClick(R.id.btn_post_comment)
    public void onPostClick(View v) {
        Utility.disableFor1Second(v);
        Intent intent = new Intent(this, PostCommentActivity.class);
        intent.putExtra(ALBUM_ID, albumId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void loadDatas() {
        inLoadingMore = true;
        // When a description is present, one is subtracted from the adapter's data count before it
        // is used as the offset. For example, a count of 21 gives offset 20. The clamp turns an
        // empty adapter's -1 into 0.
        int offset = !TextUtils.isEmpty(albumDesc) ? adapter.getDataCount() - 1 : adapter.getDataCount();
        if (offset < 0) {
            offset = 0;
        }
        final int finalOffset = offset;
        Api.album().getAlbumComment(albumId, offset, 20).enqueue(new BaseApiListener<Comment[]>() {
            @Override
            protected void onApiSuccess(Comment[] response) {
                inLoadingMore = false;
                // A short page, such as 12 comments, is taken as the last one.
                if (response == null || response.length == 0) {
                    isReachEnd = true;
                } else if (response.length < 20) {
                    isReachEnd = true;
                }

                if (response != null && response.length > 0) {
                    List<Comment> dataList = Arrays.asList(response);
                    // The first page replaces the adapter's data; later pages are appended.
                    if (adapter.getDataCount() == 0) {
                        showVideoList(dataList);
                    } else {
                        addVideoList(dataList);
                    }
                    // If fewer than 10 items are shown and more pages exist, the next page is
                    // fetched at once. For example, a page of 20 with 15 hidden shows 5, which
                    // chains another request, so the screen fills without the user having to
                    // scroll.
                    if (!isReachEnd && adapter.getShowItemCount() < 10) {
                        loadDatas();
                    }
                } else {
                    // The empty image appears only when the very first page is empty; an empty
                    // later page just ends paging.
                    if (finalOffset == 0) {
                        hideVideoList();
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Resetting the flag lets the next scroll retry, because isReachEnd is left
                // unchanged on failure.
                inLoadingMore = false;
                ToastUtils.showShort(errorMessage);
                if (adapter.getDataCount() == 0) {
                    hideVideoList();
                }
            }
        });
    }

    private void loadMyComment() {
        Api.album().getMyComment(albumId).enqueue(new BaseApiListener<Comment>() {
            @Override
            protected void onApiSuccess(Comment response) {
                // Nothing is inserted when there is no comment or no list yet. The contains check,
                // which uses Comment.equals, keeps a repeat call after posting from adding the
                // same comment twice. A failure leaves the list as it is.
                List<Comment> data = adapter.getDataList();
                if (response != null && data != null) {
                    // The owner is set to the current user before the comment is placed at
                    // position 0.
                    response.setOwner(User.getCurrent());
                    if (!data.contains(response)) {
                        data.add(0, response);
                        adapter.notifyItemInserted(0);
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }


    private void showVideoList(List<Comment> dataList) {
        adapter.setDataList(dataList);
        // Data can be set while nothing is shown, for example when every item is hidden; in that
        // case the empty state is shown instead of a blank list.
        if (adapter.getShowItemCount() > 0) {
            mRvVideoLists.setVisibility(View.VISIBLE);
            mEmptyImg.setVisibility(View.GONE);
            mLoadProgressBar.setVisibility(View.GONE);
            ((ViewGroup) mLoadProgressBar.getParent()).setVisibility(View.GONE);
        } else {
            hideVideoList();
        }
    }

    private void addVideoList(List<Comment> dataList) {
        adapter.addDataList(dataList);
        if (adapter.getShowItemCount() > 0) {
            mRvVideoLists.setVisibility(View.VISIBLE);
            mEmptyImg.setVisibility(View.GONE);
            mLoadProgressBar.setVisibility(View.GONE);
            ((ViewGroup) mLoadProgressBar.getParent()).setVisibility(View.GONE);
        } else {
            hideVideoList();
        }
    }

    private void hideVideoList() {
        // Hides the progress bar's parent container together with the list, leaving only the empty
        // image visible.
        mEmptyImg.setVisibility(View.VISIBLE);
        mLoadProgressBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadProgressBar.getParent()).setVisibility(View.GONE);
        mRvVideoLists.setVisibility(View.GONE);
    }
}
