/*
 * Runs the video search screen: before a search it shows locally stored history keywords and
 * recommended hot keywords, and after a search it shows matching albums and videos in one
 * RecyclerView. Searches from the IME action, the action button, or a keyword chip all clear the
 * adapter and go through requestSongsByKeyword, which validates the text, saves it to history and
 * calls requestVideosByKeyword. That method sends an album request on the first page only and a
 * video request on every page. A shared Result object tags each search so that late responses from
 * an older search are dropped. Scrolling near the end requests further video pages, and download
 * events update per-video progress held by the adapter.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.RecommendVideoHotWords;
import com.lorvevia.ergedd.data.video.VideoDownloadObj;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.SearchAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.CustomScrollView;
import com.lorvevia.ergedd.view.SearchHistoryView;
import com.lorvevia.ergedd.view.SearchHotView;
import com.brironix.ergedd.api.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The second route carries the keyword as a path parameter, which initData reads from the
 * "keyword" extra only when the router's raw URL extra is present.
 */
@Router({"search/video", "search/video/:keyword"})
public class SearchVideoActivity extends UIBaseActivity {
    private LayoutInflater mInflater;

    private View mLocalSearchRecord;
    private View mRemoteSearch;
    private SearchHistoryView mLocalReflowContainerView;
    private SearchHotView mRemoteReflowContainerView;
    private ImageView mCleanAll;
    private EditText mSearchName;
    private RecyclerView mRvSearchVideoList;
    private ImageView mNetWorkErrorImage;
    private ProgressBar mLoadingBar;
    private TextView btnAction;
    private CustomScrollView mScrollView;

    private List<String> mRemoteAdvertisementKeyWords;
    private LinearLayoutManager mLayoutManager;
    // Set once by checkNetWork during onCreate. While true, searches are ignored and the history
    // and hot panels are not restored.
    private boolean mNetWorkError;
    private RotateAnimation mRotateAnimation;
    // Set by showList and cleared by the clean button or back. It decides whether back returns to
    // the keyword panels or closes the screen.
    private Boolean mIsListShowing = false;

    private SearchAdapter mListAdapter;
    // Holds the history split on "--". It stays empty until a stored history string exists.
    private String[] mLocalRecords = new String[0];
    // Holds the Result of the search in flight. It is replaced only when the adapter is empty at
    // request time. Callbacks compare their captured copy with it to discard responses from an
    // earlier search.
    private Result result;
    // Set when a video page comes back empty, which stops paging. Each search entry point resets
    // it before searching.
    private boolean isReachEnd = false;
    // Stays true while a video request is in flight, so the scroll listener does not start a
    // second page request.
    private boolean inLoadingMore = false;
    // Holds the last keyword that passed validation. Later pages use it, so editing the text field
    // does not change what the paging request searches for.
    private String mKeyword;

    // Closes the search screen when a SkipDownloadPageEvent is delivered.
    public void onEventMainThread(SkipDownloadPageEvent event){
        this.finish();
    }

    // Copies the reported download sizes and URL into the adapter's object for that video id,
    // creating one if the adapter has none. Events that arrive before the adapter exists are
    // ignored.
    public void onEventMainThread(VideoDownloadEvent event) {
        if (mListAdapter == null) return;
        VideoDownloadObj item = mListAdapter.getItemDownloadObj(event.mVideoId);
        if (item == null) {
            item = new VideoDownloadObj();
        }

        item.videoId = event.mVideoId;
        item.completeFileSize = event.mCompleteFileSize;
        item.fileSize = event.mFileSize;
        item.updateFileSize = event.mUpdateFileSize;
        item.videoUrl = event.mVideoUrl;
        mListAdapter.setItemDownloadObj(event.mVideoId, item);
    }

    // Starts the activity without extras, so the routed keyword branch in initData is skipped
    // because the raw URL extra is absent.
    public static void start(final Context context) {
        context.startActivity(new Intent(context, SearchVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_search_video);
        initView();
        initData();
        bindEvent();
        // Showing the keyboard is deferred by 100 ms, so it runs after onCreate has returned
        // rather than during view setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyBoard();
            }
        }, 100);
        // Runs after initData. A routed keyword search started there sees mNetWorkError at its
        // default value of false.
        checkNetWork();
        TrackUtil.trackEvent("video.search", "view");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, pageName);
        if (mListAdapter != null) {
            mListAdapter.flushData();
        }
        // Marks the statistics report's first-level source as video search on every resume.
        SourceManager.getInstance().getReport().setL1(StatisBusiness.Level1.vs.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, pageName);
    }

    private void initView() {
        mLocalSearchRecord = findViewById(R.id.search_histotry);
        mRemoteSearch = findViewById(R.id.search_hot_search);
        mLocalReflowContainerView = (SearchHistoryView) findViewById(R.id.local_history_record);
        mRemoteReflowContainerView = (SearchHotView) findViewById(R.id.hot_history_record);
        mCleanAll = (ImageView) findViewById(R.id.search_clean_all);
        mSearchName = (EditText) findViewById(R.id.search_song_name);
        mRvSearchVideoList = (RecyclerView) findViewById(R.id.search_songs_list);
        mNetWorkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        mLoadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        btnAction = (TextView) findViewById(R.id.btn_action);
        mScrollView = (CustomScrollView) findViewById(R.id.scroll);
    }
    // The remote keyword request, the history panel and the adapter are all set up here before any
    // routed search uses them.
    private void initData() {
        mInflater = LayoutInflater.from(this);
        requestRemoteKeywords();
        initLocalHistoryKeyword();
        // The adapter is created only once. The input hint is set at the same time.
        if (null == mListAdapter) {
            mListAdapter = new SearchAdapter();
            mSearchName.setHint(R.string.search_video_input_hint);
        }
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false);
        mRvSearchVideoList.setLayoutManager(mLayoutManager);
        // No item animator is set, so adapter updates such as download progress are applied
        // without change animations.
        mRvSearchVideoList.setItemAnimator(null);
        // The list stays hidden until showList runs on the first non-empty response.
        mRvSearchVideoList.setVisibility(View.GONE);
        mRvSearchVideoList.setAdapter(mListAdapter);

        // One full turn per second about the view's own center, with linear speed and effectively
        // endless repeats.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);

        mRvSearchVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With nothing listed there is nothing to page after.
                if (mListAdapter.getItemCount() == 0) return;
                int lastVisibleItemPosition =
                        mLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLayoutManager.getItemCount();
                if (isReachEnd || inLoadingMore) return;
                // Fetches the next page when the last visible position is within the final two
                // items while scrolling down. For example, with 20 items and last visible position
                // 18, 18 >= 18, so a request is sent if dy > 0.
                if (lastVisibleItemPosition >= (itemCount - 2) && dy > 0) {
                    requestVideosByKeyword(mKeyword);
                }
            }
        });
        // Only a launch through the router fills the search field from the "keyword" extra and
        // searches immediately.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(Routers.KEY_RAW_URL))){
            String keyWord = getIntent().getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyWord)) {
                mSearchName.setText(keyWord);
                if (!TextUtils.isEmpty(keyWord)) {
                    mSearchName.setSelection(keyWord.length());
                }
                requestSongsByKeyword();
            }
        }
    }

    // A null preference hides the history panel. Otherwise the string is split on "--".
    // String.split drops trailing empty strings, so a stored "a--" yields just ["a"].
    private void initLocalHistoryKeyword() {
        String record = Preferences.getPreferences(mActivity).getLocalVideoSearchHistory();
        if (null == record) {
            mLocalSearchRecord.setVisibility(View.GONE);
        } else {
            mLocalRecords = record.split("--");
            mLocalReflowContainerView.renderItems(Arrays.asList(mLocalRecords));
        }
    }

    private void checkNetWork() {
        // On a network error, the error image replaces both keyword panels.
        if (Utility.isNetWorkError(mActivity)) {
            mNetWorkErrorImage.setVisibility(View.VISIBLE);
            mNetWorkError = true;
            mLocalSearchRecord.setVisibility(View.GONE);
            mRemoteSearch.setVisibility(View.GONE);
        } else {
            mNetWorkErrorImage.setVisibility(View.GONE);
            mNetWorkError = false;
        }
    }

    private void requestRemoteKeywords() {
        requestRecommendVideoKeywords();
    }

    private void requestRecommendVideoKeywords() {
        // Asks for 15 recommended keywords. On success they are rendered as hot keywords. On
        // failure hideAllView shows the error image instead.
        Api.old().requestRecommendVideoKeywords(15).enqueue(new RecordListener<RecommendVideoHotWords>() {
            @Override
            protected void onApiSuccess(RecommendVideoHotWords response) {
                // Arrays.asList wraps the response array in a fixed-size list.
                mRemoteAdvertisementKeyWords = Arrays.asList(response.getKeywords());
                loadRecommendKeywords();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                hideAllView();
            }
        });
    }

    private void requestSongsByKeyword() {
        // The keyboard is hidden before any check, so it closes even when the input is rejected.
        hideKeyBoard();
        final String keyword = mSearchName.getText().toString();
        // The exact text "console" opens ConsoleActivity instead of searching. It is checked
        // before the empty check and is never saved to history.
        if (keyword.equals("console")) {
            Intent intent = new Intent(this, ConsoleActivity.class);
            startActivity(intent);
            return;
        }
        // Text containing "%" is rejected with a short toast and is not saved.
        if (keyword.contains("%")) {
            Toast.makeText(this, "请勿输入特殊字符", Toast.LENGTH_SHORT).show();
            return;
         }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // With a network error, the keyword is neither saved nor searched.
        if (mNetWorkError) {
            return;
        }
        // History is saved before the request, so a keyword is recorded even if the search later
        // fails.
        checkAndSaveKeywords(keyword);
        mKeyword = keyword;
        requestVideosByKeyword(keyword);
    }

    private void requestVideosByKeyword(String keyword) {
        // Cleared when the video request returns, so onScrolled waits for it before asking for the
        // next page.
        inLoadingMore = true;
        // Callers clear the adapter before a new search, so an empty adapter here marks the first
        // page and a fresh Result. Paging calls keep the current one.
        if (mListAdapter.getItemCount() == 0) {
            result = new Result();
        }
        final Result request = result;
        if (mListAdapter.getItemCount() == 0) {
            // Albums are fetched only with the first page, using the adapter's album count as the
            // offset and a page size of 20.
            Api.search().searchAlbumByKeyword(keyword, mListAdapter.getAlbumsCount(), 20, Utility.getSensitiveStatus())
                    .enqueue(new BaseApiListener<Album[]>() {
                        @Override
                        protected void onApiSuccess(Album[] response) {
                            // A response whose Result is no longer current belongs to an older
                            // search and is dropped.
                            if (request != result) return;
                            List<Album> filteredData = new ArrayList<>();
                            if (response != null && response.length > 0) {
                                // On the Google Play channel, only items whose
                                // isCopyright_sensitive() is 0 are kept. Other channels keep the
                                // whole response.
                                if (ChannelUtil.isGooglePlay()) {
                                    for (Album v : response) {
                                        if (v.isCopyright_sensitive() == 0) {
                                            filteredData.add(v);
                                        }
                                    }
                                } else {
                                    filteredData.addAll(Arrays.asList(response));
                                }
                                showList();
                                if (filteredData.size() > 0) {
                                    result.albumResult = true;
                                } else {
                                    result.albumResult = false;
                                }
                                // show() reports only after both the album and the video flags are
                                // set, so whichever response arrives second triggers the tracking.
                                result.show();
                                mListAdapter.setAlbums(filteredData);
                                // The button text is set to "取消". The action button's click
                                // handler compares against exactly this text to decide between
                                // finishing and searching.
                                btnAction.setText("取消");
                                btnAction.setTextColor(getResources().getColor(R.color.color_dark));
                                mLocalReflowContainerView.hideEmpty();
                            } else {
                                result.albumResult = false;
                                result.show();
                                // The history view's empty state appears only when no videos are
                                // listed either.
                                if (mListAdapter.getItemCount() == 0) {
                                    mLocalReflowContainerView.showEmpty();
                                }
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage errorMessage) {
                            if (request != result) return;
                            try {
                                ToastUtils.showShort(errorMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mListAdapter.getItemCount() == 0) {
                                hideVideoList();
                            }
                        }
                    });
        }
        // The video request is sent on every page, in parallel with the album request on the first
        // page. Its offset is the adapter's video count and its page size is 20.
        Api.search().searchVideoByKeyword(keyword, mListAdapter.getVideosCount(), 20, Utility.getSensitiveStatus())
                .enqueue(new BaseApiListener<VideoModel[]>() {
                    @Override
                    protected void onApiSuccess(VideoModel[] response) {
                        if (request != result) return;
                        // Cleared only after the stale check, so a response from a superseded
                        // search leaves the flag for the current search untouched.
                        inLoadingMore = false;
                        List<VideoModel> filteredData = new ArrayList<>();
                        if (response != null && response.length > 0) {
                            if (ChannelUtil.isGooglePlay()) {
                                for (VideoModel v : response) {
                                    if (v.isCopyright_sensitive() == 0) {
                                        filteredData.add(v);
                                    }
                                }
                            } else {
                                filteredData.addAll(Arrays.asList(response));
                            }
                            showList();
                            if (filteredData.size() > 0) {
                                result.videoResult = true;
                            } else {
                                result.videoResult = false;
                            }
                            // The video count is read before addVideos, so the result is reported
                            // only for the first page of a search.
                            if (mListAdapter.getVideosCount() == 0) {
                                result.show();
                            }
                            mListAdapter.addVideos(filteredData);
                            btnAction.setText("取消");
                            btnAction.setTextColor(getResources().getColor(R.color.color_dark));
                            mLocalReflowContainerView.hideEmpty();
                        } else {
                            // An empty or null page ends paging. A page that is non-empty but
                            // filtered down to nothing does not take this branch.
                            isReachEnd = true;
                            result.videoResult = false;
                            if (mListAdapter.getVideosCount() == 0) {
                                result.show();
                            }
                            if (mListAdapter.getItemCount() == 0) {
                                mLocalReflowContainerView.showEmpty();
                            }
                        }
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        if (request != result) return;
                        try {
                            inLoadingMore = false;
                            ToastUtils.showShort(errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Falls back to the keyword panels only when nothing has been listed. A
                        // failed later page keeps the existing results.
                        if (mListAdapter.getItemCount() == 0) {
                            hideVideoList();
                        }
                    }
                });
    }

    private void showList() {
        mLocalSearchRecord.setVisibility(View.GONE);
        mRemoteSearch.setVisibility(View.GONE);
        mRvSearchVideoList.setVisibility(View.VISIBLE);
        mIsListShowing = true;
    }

    // Restores the history and hot panels with the history view's empty state showing, and reloads
    // the history from preferences.
    private void hideVideoList() {
        mLocalReflowContainerView.setVisibility(View.VISIBLE);
        mLocalReflowContainerView.showEmpty();
        mLocalSearchRecord.setVisibility(View.VISIBLE);
        initLocalHistoryKeyword();
        mRemoteSearch.setVisibility(View.VISIBLE);
        mRvSearchVideoList.setVisibility(View.GONE);
    }

    // Used when the recommended keywords cannot be loaded. It hides the loading area, its parent
    // and both keyword panels, and shows the error image.
    private void hideAllView() {
        mLoadingBar.setVisibility(View.GONE);
        ((ViewGroup) (mLoadingBar.getParent())).setVisibility(View.GONE);
        mRemoteReflowContainerView.setVisibility(View.GONE);
        mLocalSearchRecord.setVisibility(View.GONE);
        mNetWorkErrorImage.setVisibility(View.VISIBLE);
    }

    private void loadRecommendKeywords() {
        ((ViewGroup) (mLoadingBar.getParent())).setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mRemoteReflowContainerView.renderItems(mRemoteAdvertisementKeyWords);
    }

    private void bindEvent() {
        mCleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which switches the action button
                // back to "取消".
                mSearchName.setText("");
                mLocalReflowContainerView.hideEmpty();
                mRvSearchVideoList.setVisibility(View.GONE);
                // With a network error, the keyword panels stay hidden and the keyboard is not
                // reopened.
                if (mNetWorkError) {
                    return;
                }
                mLocalSearchRecord.setVisibility(View.VISIBLE);
                initLocalHistoryKeyword();
                mRemoteSearch.setVisibility(View.VISIBLE);
                mIsListShowing = false;
                showKeyBoard();
            }
        });

        mSearchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action searches, but every editor action is consumed by
                // returning true. Clearing the adapter and isReachEnd first makes
                // requestVideosByKeyword start a new Result from page one.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mListAdapter != null) {
                        mListAdapter.clear();
                    }
                    isReachEnd = false;
                    requestSongsByKeyword();
                    TrackUtil.trackEvent("video.search", "input.keyword.submit", mSearchName.getText().toString().trim(), 1L);
                }
                return true;
            }
        });

        mSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field labels the button "取消" and anything else labels it "搜索". This
                // label is what the button's click handler branches on.
                if (TextUtils.isEmpty(s.toString())) {
                    btnAction.setText("取消");
                    btnAction.setTextColor(getResources().getColor(R.color.color_dark));
                } else {
                    btnAction.setText("搜索");
                    btnAction.setTextColor(SearchVideoActivity.this.getResources().getColor(R.color.main_color));
                }
            }
        });

        // Tapping a hot keyword fills the field, puts the cursor at the end, and starts a fresh
        // search the same way the IME action does.
        mRemoteReflowContainerView.setOnItemClickListener(new SearchHotView.OnTextItemClickListener() {
            @Override
            public void onTextItemClick(String key) {
                mSearchName.setText(key);
                if (!TextUtils.isEmpty(key)) {
                    mSearchName.setSelection(key.length());
                }
                if (mListAdapter != null) {
                    mListAdapter.clear();
                }
                isReachEnd = false;
                requestSongsByKeyword();
                TrackUtil.trackEvent("video.search", "popular.keyword.click", key, 1L);
            }
        });

        // Tapping a history keyword fills the field, puts the cursor at the end, and starts a
        // fresh search the same way the IME action does.
        mLocalReflowContainerView.setOnItemClickListener((v) -> {
            mSearchName.setText(v);
            if (!TextUtils.isEmpty(v)) {
                mSearchName.setSelection(v.length());
            }
            if (mListAdapter != null) {
                mListAdapter.clear();
            }
            isReachEnd = false;
            requestSongsByKeyword();
            TrackUtil.trackEvent("video.search", "latest.keyword.click", v, 1L);
        });

        btnAction.setOnClickListener((v) -> {
            // The label set by afterTextChanged or the result callbacks decides the action: "取消"
            // closes the screen, anything else searches the current text.
            if ("取消".equals(btnAction.getText())) {
                finish();
            } else {
                TrackUtil.trackEvent("video.search", "input.keyword.submit", mSearchName.getText().toString().trim(), 1L);
                if (mListAdapter != null) {
                    mListAdapter.clear();
                }
                isReachEnd = false;
                requestSongsByKeyword();
            }
        });

        // Any scroll of the outer scroll view hides the keyboard.
        mScrollView.setOnScrollChangedListener((scrollX, scrollY, oldX, oldY) -> hideKeyBoard());
    }

    // Stores the search history as keywords joined by "--", newest first
    private void checkAndSaveKeywords(String key) {
        String curRecord;

        // An existing keyword leaves the string unchanged and is not moved to the front. Worked
        // example: saving a, b, c gives "c--b--a--". Saving d then splits into three items, trims
        // from the last "--", and gives "d--c--b--a". Saving e gives "e--d--c--b". From then on,
        // four keywords are kept.
        String records = Preferences.getPreferences(mActivity).getLocalVideoSearchHistory();
        if (records != null) {
            boolean isContained = false;
            String[] array = records.split("--");
            for (String str : array) {
                if (str.equals(key)) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                if (array.length >= 3) {
                    records = records.substring(0, records.lastIndexOf("--"));
                }
                curRecord = key + "--" + records;
            } else {
                curRecord = records;
            }
        } else {
            // The first entry is written with a trailing "--", which split later drops.
            curRecord = new String(key + "--");
        }
        Preferences.getPreferences(mActivity).setLocalVideoSearchHistory(curRecord);
    }

    private void showKeyBoard() {
        // Focus is requested first because showSoftInput opens the keyboard for the focused view.
        mSearchName.requestFocus();
        mSearchName.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchName, 0);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchName.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the delete key re-checks the input, so clearing the field by backspace
        // restores the keyword panels.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            checkInputString();
        }
        return super.onKeyUp(keyCode, event);
    }

    // When the field is empty, the history view's empty state is hidden and the panels are
    // restored, unless a network error was detected.
    private void checkInputString() {
        if (TextUtils.isEmpty(mSearchName.getText().toString())) {
            mLocalReflowContainerView.hideEmpty();
            if (mNetWorkError) {
                return;
            }

            mLocalSearchRecord.setVisibility(View.VISIBLE);
            mRemoteSearch.setVisibility(View.VISIBLE);
            initLocalHistoryKeyword();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves the result list for the keyword panels and clears the text.
        // A back press with no list showing closes the screen.
        if (mIsListShowing) {
            mIsListShowing = false;
            mLocalReflowContainerView.hideEmpty();
            mLocalSearchRecord.setVisibility(View.VISIBLE);
            initLocalHistoryKeyword();
            mRemoteSearch.setVisibility(View.VISIBLE);
            mRvSearchVideoList.setVisibility(View.GONE);
            mSearchName.setText("");
        } else {
            super.onBackPressed();
        }
    }

    private void showEmpty() {
        mLocalReflowContainerView.showEmpty();
    }

    // Each flag stays null until its request reports, so show() waits for both. If the album
    // request fails, albumResult stays null and this search is never reported.
    class Result {
        Boolean albumResult;
        Boolean videoResult;

        private void show() {
            if (null == albumResult || null == videoResult) return;
            if (albumResult || videoResult) {
                TrackUtil.trackPageView("video.search.result");
                TrackUtil.trackEvent("video.search.result", "view");
            } else if (!albumResult && !videoResult) {
                TrackUtil.trackPageView("video.search.result");
                TrackUtil.trackEvent("video.search.result", "no.result", mSearchName.getText().toString().trim(), 1L);
            }
        }
    }

    // Used as the page name for the page start and end tracking in onResume and onPause.
    private final String pageName = "video.search";

}
