/*
 * Runs the audio search screen: the user types a keyword, taps a saved or recommended keyword, or
 * arrives through a router URL that carries one, and matching audios are fetched 20 at a time into
 * a RecyclerView backed by an AudioAdapter. Paging is driven by the scroll listener and guarded by
 * the shared fields isReachEnd, inLoadingMore and mSearchSeq, which stop duplicate requests and
 * drop answers from superseded searches. Every new search clears the adapter and resets isReachEnd
 * before requestSongsByKeyword, so the first answer goes through showList and later pages through
 * addList. The last six distinct keywords persist in Preferences as one "--"-joined string, and
 * hot words come from the server in batches of 15. Playback and download events from the bus are
 * forwarded to the adapter so rows show the playing and download state.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.RecommendVideoHotWords;
import com.lorvevia.ergedd.event.AudioDownloadEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AudioAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ReflowContainerView;
import com.brironix.ergedd.api.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The second route fills a "keyword" extra from the path; initData reads it and starts a search at
 * once, while the bare route opens the empty search screen.
 */
@Router({"search/audio", "search/audio/:keyword"})
public class SearchActivity extends UIBaseActivity {
    private static final String PARAMS_VIDEO_OR_AUDIO = "PARAMS_VIDEO_OR_AUDIO";

    private RecyclerView mRvSearchAudioList;
    private ReflowContainerView mLocalReflowContainerView;
    private View mLocalSearchRecord;
    private EditText mSearchName;
    // True while results are on screen; onBackPressed uses it to return to the keyword panels
    // instead of closing the activity.
    private Boolean mIsListShowing = false;
    private ImageView mNetWorkErrorImage;
    private BaseRecyclerAdapter mListAdapter;
    private LayoutInflater mInflater;
    private boolean mNetWorkError;
    private ProgressBar mLoadingBar;

    private View mNotFoundView;
    private RotateAnimation mRotateAnimation;
    private ImageView mCleanAll;
    private LinearLayoutManager mLayoutManager;
    private boolean isReachEnd = false; // 已加载到最后一页，不再请求更多数据
    private boolean inLoadingMore = false; // 当前正在加载新的页面
    private String mCurKeyword; // 当前列表对应的搜索词
    private int mSearchSeq; // 每次新搜索加一，旧搜索的返回被丢弃

    // Launches the screen directly rather than by route, so no Routers.KEY_RAW_URL extra is
    // present and initData does not run an automatic search.
    public static void start(Context cxt, String params) {
        Intent intent = new Intent(cxt, SearchActivity.class);
        intent.putExtra(PARAMS_VIDEO_OR_AUDIO, params);
        cxt.startActivity(intent);
    }

    // Closes the search screen when the app moves to the download page.
    public void onEventMainThread(SkipDownloadPageEvent event) {
        finish();
    }

    // Clears the highlight on the old selected row first, so the previous row repaints before the
    // selection moves.
    public void onEventMainThread(AudioListUpdateEvent event) {
        if(mListAdapter == null || !(mListAdapter instanceof AudioAdapter)){
            return;
        }

        AudioAdapter adapter = (AudioAdapter)mListAdapter;
        adapter.notifyItemChanged(adapter.getCurSelectedPos());

        // The new index is applied only when the playing list equals the list shown here; if
        // another list is playing, the selection becomes -1 so no row here is marked.
        if(event.mAudioList.equals(adapter.getDataList())) {
            adapter.setCurSelectedPos(event.mAudioIndex);
            adapter.notifyItemChanged(adapter.getCurSelectedPos());
        }else{
            adapter.setCurSelectedPos(-1);
        }
    }

    // Handlers for player actions, play status and download progress all just forward the event to
    // the adapter, and do nothing if the adapter is missing or is not an AudioAdapter.
    public void onEventMainThread(AudioPlayerActionEvent event) {
        if(mListAdapter == null || !(mListAdapter instanceof AudioAdapter)){
            return;
        }
        AudioAdapter adapter = (AudioAdapter)mListAdapter;
        adapter.notifyItemPlayAction(event);
    }

    public void onEventMainThread(AudioPlayStatusEvent event) {
        if(mListAdapter == null || !(mListAdapter instanceof AudioAdapter)){
            return;
        }

        AudioAdapter adapter = (AudioAdapter)mListAdapter;
        adapter.notifyItemPlayStatus(event);
    }

    public void onEventMainThread(AudioDownloadEvent event) {
        if(mListAdapter == null || !(mListAdapter instanceof AudioAdapter)){
            return;
        }

        AudioAdapter adapter = (AudioAdapter)mListAdapter;
        adapter.notifyItemDownloadInfo(event);
    }

    // Views must be found before initData uses them, and initData must build the adapter before
    // bindEvent attaches listeners that call mListAdapter.clear.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_search);
        initView();
        initData();
        bindEvent();
        // The keyboard is shown from a Handler 100 ms later rather than directly inside onCreate.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                showKeyBoard();
            }
        }, 100);
        // Network state is checked only here; mNetWorkError then stays fixed for the activity's
        // lifetime and blocks every later search in requestSongsByKeyword.
        checkNetWork();
        TrackUtil.trackEvent(getPv(), "view");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.onPageStart(this, getPv());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.onPageEnd(this, getPv());
    }

    private void initView() {
        mLocalSearchRecord = findViewById(R.id.search_histotry);
        mRemoteSearch = findViewById(R.id.search_hot_search);
        mLocalReflowContainerView = (ReflowContainerView) findViewById(R.id.local_history_record);
        mRemoteReflowContainerView = (ReflowContainerView) findViewById(R.id.hot_history_record);
        mCleanAll = (ImageView) findViewById(R.id.search_clean_all);
        mSearchName = (EditText) findViewById(R.id.search_song_name);
        mRvSearchAudioList = (RecyclerView) findViewById(R.id.search_songs_list);
        mRefresh = (ImageView) findViewById(R.id.search_refresh_song);
        mNotFoundView = findViewById(R.id.search_not_found);
        mRefreshText = (TextView) findViewById(R.id.search_refresh_other);
        mNetWorkErrorImage = (ImageView) findViewById(R.id.img_network_error_default);
        mLoadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
    }

    private void initData() {
        mInflater = LayoutInflater.from(this);
        requestRemoteKeywords();
        initLocalHistoryKeyword();
        mListAdapter = new AudioAdapter(mActivity);

        ((AudioAdapter)mListAdapter).setPv(getResultPv());

        mSearchName.setHint(R.string.search_audio_input_hint);

        // The same manager is kept in a field because the scroll listener reads the last visible
        // position and item count from it.
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false );
        mRvSearchAudioList.setLayoutManager(mLayoutManager);
        mRvSearchAudioList.setItemAnimator(null);
        mRvSearchAudioList.setVisibility(View.GONE);
        mRvSearchAudioList.setAdapter(mListAdapter);

        // Spins the refresh icon about its own centre, one full turn per second, repeating until
        // clearAnimation is called after keywords load or fail.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Integer.MAX_VALUE);

        mRvSearchAudioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Without items there is no search to continue, so nothing is requested.
                if(mListAdapter.getItemCount() == 0) {
                    return;
                }

                int lastItem = mLayoutManager.findLastVisibleItemPosition();
                int itemCount = mLayoutManager.getItemCount();

                // A page that is still loading or an exhausted result list must not trigger
                // another request, or the same offset would be fetched twice.
                if(isReachEnd || inLoadingMore) {
                    return;
                }

                // Loads the next page when one of the last two rows is visible while scrolling
                // down; with 20 items, a last visible position of 18 or 19 fires the request,
                // using the keyword of the current search rather than the edit box text.
                if(lastItem >= itemCount - 2 && dy > 0) {
                    requestAudiosByKeyword(mCurKeyword);
                }
            }
        });

        // Only a launch through the router carries a raw URL; without it, or without a keyword in
        // it, the screen waits for input.
        String rowUrl = getIntent().getStringExtra(Routers.KEY_RAW_URL);
        if (TextUtils.isEmpty(rowUrl)) {
            return;
        }

        String keyword = getIntent().getStringExtra("keyword");
        if(TextUtils.isEmpty(keyword)) {
            return;
        }

        // The keyword is written into the edit box because requestSongsByKeyword reads the text
        // from there, not from a parameter.
        mSearchName.setText(keyword);

        if (!TextUtils.isEmpty(keyword)) {
            mSearchName.setSelection(keyword.length());
        }
        requestSongsByKeyword();
    }


    // Rebuilds the history chips from the saved "--"-joined string; with no saved string the whole
    // history section is hidden.
    private void initLocalHistoryKeyword() {
        String localHistroty = Preferences.getPreferences(mActivity).getLocalAudioSearchHistory();

        if(localHistroty == null) {
            mLocalSearchRecord.setVisibility(View.GONE);
        } else {
            mLocalRecords =  localHistroty.split("--");
            mLocalReflowContainerView.removeAllViews();

            // Keywords are appended to the end of the saved string, so walking backwards puts the
            // newest chip first.
            for(int i = mLocalRecords.length - 1; i >= 0; i--) {
                View view = initTextView(mLocalRecords[i], "latest.keyword.click");
                mLocalReflowContainerView.addView(view);
            }
        }
    }

    // Hides both keyword panels when offline and shows the error image instead.
    private void checkNetWork() {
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
        requestRecommendAudioKeywords();
    }

    private void requestRecommendAudioKeywords() {
        // Asks for 15 words starting at mCurOffset; each success moves the offset by 15, so
        // successive refreshes ask for 0, 15, 30 and so on. A null answer or null word list leaves
        // the offset and the shown words unchanged.
        Api.old().requestRecommendAudioKeywords(mCurOffset, 15).enqueue(new RecordListener<RecommendVideoHotWords>() {
            @Override
            protected void onApiSuccess(RecommendVideoHotWords data) {
                if (data != null && data.getKeywords() != null) {
                    mCurOffset += 15;
                    mRemoteAdvertisementKeyWords = Arrays.asList(data.getKeywords());
                    loadRecommendKeywords();
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                // On failure the loading row and keyword panels are hidden and the network error
                // image is shown.
                hideAllView();
            }
        });
    }

    // Entry point for every new search; it reads the query from the edit box, so callers must set
    // the text first.
    private void requestSongsByKeyword() {
        hideKeyBoard();
        String keyword = mSearchName.getText().toString();
        // Typing exactly "console" opens ConsoleActivity instead of searching, and the word is not
        // saved to history.
        if(keyword.equals("console")) {
            startActivity(new Intent(this, ConsoleActivity.class));
            return;
        }

        // Queries containing "%" are refused with a toast and no request is sent.
        if (keyword.contains("%")) {
            Toast.makeText(this, "请勿输入特殊字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // Empty text or an offline state ends here; the adapter may already have been cleared by
        // the caller.
        if(TextUtils.isEmpty(keyword) || mNetWorkError) {
            return;
        }

        // The keyword is saved to history before the request, so it is kept even if the search
        // finds nothing or fails.
        checkAndSaveKeywords(keyword);

        mCurKeyword = keyword;
        // Bumping the sequence makes answers to any earlier search, including their pending pages,
        // be ignored when they arrive.
        mSearchSeq++;
        requestAudiosByKeyword(keyword);
    }

    // Shared by the first request of a search and by scroll paging; the adapter's current item
    // count is the offset, so with 20 rows loaded the next call asks for items 20 to 39.
    private void requestAudiosByKeyword(String keyword) {

        inLoadingMore = true;
        final int searchSeq = mSearchSeq;
        Api.old().requestAudiosByKeyWord(keyword,
                mListAdapter.getItemCount(), 20).enqueue(new RecordListener<AudioRecord>() {
            @Override
            protected void onApiSuccess(AudioRecord data) {
                // An answer for an older search leaves every field alone, including inLoadingMore,
                // which the newer request set itself.
                if (searchSeq != mSearchSeq) return;
                try {
                    inLoadingMore = false;
                    // An empty page ends paging; if nothing was loaded yet, the search has no
                    // results and the not-found view is shown.
                    if (data == null || data.getAudios() == null || data.getAudios().length == 0) {
                        isReachEnd = true;
                        // 第一条数据为空，应该隐藏这个页面
                        if(mListAdapter.getItemCount() == 0) {
                            hideVideoList();
                        }
                        return;
                    }

                    List audios = new ArrayList<>();
                    audios.addAll(Arrays.asList(data.getAudios()));

                    // 数据量未到达预期，说明是最后一页
                    if(audios.size() < 20) {
                        // For example 13 audios back from a request for 20 means there is no
                        // further page.
                        isReachEnd = true;
                    }
                    // 刚刚搜索
                    if(mListAdapter.getItemCount() == 0) {
                        showList(audios);
                    }// 后续分页加载
                    else {
                        addList(audios);
                    }
                } catch (Exception ex) {
                    // Clears the loading flag on any error from showList or addList so scrolling
                    // can still request again.
                    inLoadingMore = false;
                }
            }
            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                if (searchSeq != mSearchSeq) return;
                inLoadingMore = false;
                ToastUtils.showShort(error);
            }
        });
    }

    // Replaces the adapter data with the first page, hides the keyword panels and scrolls to the
    // top so a new search never opens mid-list.
    private void showList( List videos) throws Exception {
        if(videos.size() == 0) {
            throw new Exception("videos size is zero");
        }
        // 设置状态
        mNotFoundView.setVisibility(View.GONE);
        mLocalSearchRecord.setVisibility(View.GONE);
        mRemoteSearch.setVisibility(View.GONE);
        // 显示列表
        mRvSearchAudioList.setVisibility(View.VISIBLE);
        mRvSearchAudioList.scrollToPosition(0);
        mListAdapter.setDataList(videos);
        mIsListShowing = true;

        TrackUtil.trackEvent(getResultPv(), "view");
    }

    private void addList( List videos) {
        mListAdapter.addDataList(videos);
    }

    // Shows the not-found view together with refreshed history and hot words, and reports the
    // trimmed query as a no-result event.
    private void hideVideoList() {
        mNotFoundView.setVisibility(View.VISIBLE);
        // 显示本地和远程推荐词
        mLocalSearchRecord.setVisibility(View.VISIBLE);
        initLocalHistoryKeyword();
        mRemoteSearch.setVisibility(View.VISIBLE);
        // 隐藏列表
        mRvSearchAudioList.setVisibility(View.GONE);

        TrackUtil.trackEvent(getResultPv(), "no.result", mSearchName.getText().toString().trim(), 1);
    }

    // Failure state for hot-word loading: the spinner, its parent row, the hot-word chips and
    // history are hidden and the refresh spin is stopped.
    private void hideAllView() {
        mLoadingBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
        mRemoteReflowContainerView.setVisibility(View.GONE);
        mLocalSearchRecord.setVisibility(View.GONE);
        mRefresh.clearAnimation();
        mNetWorkErrorImage.setVisibility(View.VISIBLE);
    }

    // Success state for hot-word loading: stops the spinner and spin, then replaces all chips with
    // the latest batch.
    private void loadRecommendKeywords() {
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        mRefresh.clearAnimation();
        mNetWorkErrorImage.setVisibility(View.GONE);
        mRemoteReflowContainerView.setVisibility(View.VISIBLE);
        mRemoteReflowContainerView.removeAllViews();
        for (String word : mRemoteAdvertisementKeyWords) {
            View view = initTextView(word, "popular.keyword.click");
            mRemoteReflowContainerView.addView(view);
        }
    }

    // Four triggers start work here: the top bar button, the clear icon, the refresh icon and
    // text, and the keyboard search action.
    private void bindEvent() {
        setBackButton(true);

        setTopbarRightAction("搜索", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackEvent(getPv(), "input.keyword.submit",
                                mSearchName.getText().toString().trim(), 1);
                        // Clearing the list and isReachEnd makes the request start at offset 0 and
                        // show its results through showList.
                        if (mListAdapter != null) {
                            mListAdapter.clear();
                        }
                        isReachEnd = false;
                        requestSongsByKeyword();
                    }
                }
        );

        mCleanAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box returns to the keyword panels unless offline, in which case
                // only the list and not-found view are hidden.
                mSearchName.setText("");
                mNotFoundView.setVisibility(View.GONE);
                mRvSearchAudioList.setVisibility(View.GONE);
                if (mNetWorkError) {
                    return;
                }
                mLocalSearchRecord.setVisibility(View.VISIBLE);
                initLocalHistoryKeyword();
                mRemoteSearch.setVisibility(View.VISIBLE);
                mIsListShowing = false;
            }
        });

        // Starts the spin before the request; loadRecommendKeywords or hideAllView stops it when
        // the answer arrives.
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefresh.clearAnimation();
                mRefresh.startAnimation(mRotateAnimation);
                requestRemoteKeywords();
            }
        });

        mRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefresh.clearAnimation();
                mRefresh.startAnimation(mRotateAnimation);
                requestRemoteKeywords();
                TrackUtil.trackEvent(getPv(), "popular.keyword.switch");
            }
        });
        mSearchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Like the 搜索 button: clearing the list and isReachEnd makes the request start
                // at offset 0 and go through showList.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mListAdapter != null) {
                        mListAdapter.clear();
                    }
                    isReachEnd = false;
                    requestSongsByKeyword();
                    TrackUtil.trackEvent(getPv(), "input.keyword.submit",
                            mSearchName.getText().toString().trim(), 1);
                }
                return true;
            }
        });
    }

    // Keeps at most six distinct keywords in one string where each entry ends with "--"; a keyword
    // already present is not added again and keeps its place.
    private void checkAndSaveKeywords(String keyword) {
        boolean isContain = false;

        String records = Preferences.getPreferences(mActivity).getLocalAudioSearchHistory();
        if(records != null) {
            String[] recordArray = records.split("--");
            for(String record : recordArray) {
                if(record.equals(keyword)) {
                    isContain = true;
                    break;
                }
            }
            if(!isContain) {
                // 当历史记录条数达到6条时，去除第一条
                if(recordArray.length >= 6) {
                    // With "a--b--c--d--e--f--", split gives six entries, so the text after the
                    // first "--" is kept, "b--c--d--e--f--", and the new keyword then makes it
                    // "b--c--d--e--f--g--".
                    records = records.substring(records.indexOf("--") + 2);
                }
                records += (keyword + "--");
            }

        } else {
            // First saved keyword: the stored string becomes the keyword followed by "--".
            records = new String(keyword + "--");
        }
        Preferences.getPreferences(mActivity).setLocalAudioSearchHistory(records);
    }

    // Holds the chip words last read from history; initLocalHistoryKeyword replaces this array
    // whenever a saved history exists.
    private String[] mLocalRecords = {"Welcome", "ok", "i known", "IT工程师", "恋爱ing", "挣钱ing", "努力ing", "I thick i can"};

    private TextView mRefreshText;

    private List<String> mRemoteAdvertisementKeyWords;

    private ReflowContainerView mRemoteReflowContainerView;

    private View mRemoteSearch;

    private ImageView mRefresh;

    // Offset for the next hot-word request, starting at 0 and advancing by 15 per successful
    // batch.
    private int mCurOffset;

    // Builds one keyword chip; clicking it behaves like typing the word and pressing search, and
    // reports clickAction, which tells history chips from hot-word chips.
    private View initTextView(final String key, final String clickAction) {
        View view = mInflater.inflate(R.layout.item_search_textview, null);

        final TextView tv = (TextView) view.findViewById(R.id.item_search_content);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchName.setText(key);
                if (!TextUtils.isEmpty(key)) {
                    mSearchName.setSelection(key.length());
                }
                // Reset before the search so the chip's results start at offset 0 and replace the
                // old list.
                if (mListAdapter != null) {
                    mListAdapter.clear();
                }
                isReachEnd = false;
                requestSongsByKeyword();

                TrackUtil.trackEvent(getPv(), clickAction, key, 1);
            }
        });
        tv.setText(key);
        return view;
    }

    private void showKeyBoard() {
        mSearchName.requestFocus();
        mSearchName.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchName, 0);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchName.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the delete key is checked, because deleting is the way the text can become empty
        // from the keyboard.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            checkInputString();
        }
        return super.onKeyUp(keyCode, event);
    }

    // When the box is empty and the device is online, the history and hot-word panels come back
    // with history reloaded.
    private void checkInputString() {
        if(TextUtils.isEmpty(mSearchName.getText().toString())) {
            mNotFoundView.setVisibility(View.GONE);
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
        // The first back press while results are shown returns to the keyword panels and empties
        // the box; only a later press leaves the screen.
        if (mIsListShowing) {
            mIsListShowing = false;
            mNotFoundView.setVisibility(View.GONE);
            mLocalSearchRecord.setVisibility(View.VISIBLE);
            initLocalHistoryKeyword();
            mRemoteSearch.setVisibility(View.VISIBLE);
            mRvSearchAudioList.setVisibility(View.GONE);
            mSearchName.setText("");
            return;
        }

        super.onBackPressed();
    }

    // Page name used for screen tracking and input events, "audio.search".
    private String getPv() {
        return pv_audio;
    }

    // Page name for result events, "audio.search.result", also given to the adapter in initData.
    private String getResultPv() {
        return pv_audio + ".result";
    }

    private  String pv_audio = "audio.search";
}
