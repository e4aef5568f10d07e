/*
 * Shows the user's downloaded videos or audios in one RecyclerView, falling back to recommended
 * videos or an empty notice when no rows are stored. onCreateView registers on the EventBus,
 * builds the views, picks an adapter in initData and then runs loadDownloadList, which reads the
 * local database and passes filtered rows to showDownloadList. For videos with no rows,
 * reqRecommendData fills the same adapter from the network instead. Bus events drive playback
 * highlighting, download progress and a multi-step edit and delete mode. initData must run before
 * loadDownloadList, because loadDownloadList uses the adapter without a null check.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.event.AudioDownloadEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.ProfileEditMenuEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.Utility;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载媒体列表
 */

public class ProfileDownloadFragment extends UIBaseFragment {

    public static final String TAG = "ProfileDownloadFragment";

    /**
     * Argument key whose value must be TAG_VIDEO or TAG_AUDIO; only those two values create an
     * adapter, and loadDownloadList uses the adapter on its first line.
     */
    public static final String PARAMS_AUDIO_OR_VIDEO = "PARAMS_AUDIO_OR_VIDEO";
    public static final String TAG_VIDEO = "TAG_VIDEO";
    public static final String TAG_AUDIO = "TAG_AUDIO";

    /**
     * Copied from the arguments in initData; decides which concrete adapter mDownloadListAdapter
     * holds, so the casts in the event handlers depend on it.
     */
    private String mVideoOrAudio;
    private ImageView mEmptyImage;
    private TextView mEmptyReminderText;
    private TextView mRecommendHintTV;

    private RecyclerView mRvDownloadList;
    /**
     * Holds either a VideoAdapter or an AudioAdapter; the video adapter is reused for both the
     * downloaded list and the recommendation list.
     */
    private BaseRecyclerAdapter mDownloadListAdapter;

    /**
     * Updated by setUserVisibleHint; delete events are ignored while this is false, so only the
     * visible instance acts on a shared delete event.
     */
    private boolean isVisibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the subscription lasts exactly as long
        // as the view.
        EventBus.getDefault().register(this);
        View view = initView();
        initData();

        loadDownloadList();
        // Resets the L2 value of the shared statistics report each time the view is created.
        SourceManager.getInstance().getReport().setL2(null);
        return view;
    }

    @NonNull
    private View initView() {
        // Inflated with no parent; the container passed to onCreateView is not used.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_profile_download, null);
        mRecommendHintTV = view.findViewById(R.id.tv_recommend_hint);
        mRvDownloadList = view.findViewById(R.id.rv_profile_download_list);
        mEmptyImage = view.findViewById(R.id.img_profile_list_empty);
        mEmptyReminderText = view.findViewById(R.id.tv_list_empty_reminder);
        return view;
    }

    private void initData() {
        // Assumes arguments were set; getArguments() returns null otherwise and this line would
        // fail.
        mVideoOrAudio = getArguments().getString(PARAMS_AUDIO_OR_VIDEO);

        if (TAG_VIDEO.equals(mVideoOrAudio)) {
            // Starts in TYPE_LOCAL; showRecommendList may later switch this same adapter to
            // TYPE_RECOMMEND.
            VideoAdapter adapter = new VideoAdapter(mActivity, "我缓存的", 0, VideoAdapter.TYPE_LOCAL);
            adapter.setPv("mine");
            adapter.setSource("downloaded");
            adapter.setSourceId(3);
            mDownloadListAdapter = adapter;
            mEmptyReminderText.setText("还没有视频\n赶快去缓存哟~");
        }

        if (TAG_AUDIO.equals(mVideoOrAudio)) {
            AudioAdapter adapter = new AudioAdapter(mActivity, "我缓存的", 0);
            adapter.setPv("mine");
            adapter.setSource("downloaded");
            mDownloadListAdapter = adapter;
            mEmptyReminderText.setText("还没有音频\n赶快去缓存哟~");
        }

        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, WrapContentLinearLayoutManager.VERTICAL, false));
        // With no item animator, the notifyItemChanged calls from playback and download events
        // redraw rows without a change animation.
        mRvDownloadList.setItemAnimator(null);
        mRvDownloadList.setAdapter(mDownloadListAdapter);
        mRvDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void loadDownloadList() {
        // Marks the adapter as showing the user's own downloads before any data is handed to it.
        mDownloadListAdapter.setMineDownload(true);
        if (TAG_VIDEO.equals(mVideoOrAudio)) {
            List videoList = new ArrayList<>();
            List<VideoDownloadInfo> data = null;
            try {
                // ORMLite's orderBy with false sorts descending, so the most recently updated
                // downloads come first.
                data = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                        .queryBuilder()
                        .orderBy("updateTime", false)
                        .query();
            } catch (SQLException e) {
                // On failure data stays null, which sends the flow to the recommendation request
                // below.
                e.printStackTrace();
            }
            if (data != null && !data.isEmpty()) {
                for (VideoDownloadInfo o : data) {
                    // Keeps only rows that are finished, still exist and have a source other than
                    // 2. If rows exist but all are filtered out, an empty list is shown and no
                    // recommendations are requested.
                    if (o.is_finished() && o.isExist() && o.getSource() != 2) {
                        videoList.add(o.getViewModel());
                    }
                }
                showDownloadList(videoList);
                EventBus.getDefault().post(new ProfileEditMenuEvent(true));
            } else {
                // Only an empty or failed query reaches here; the recommendation result decides
                // which view is shown.
                reqRecommendData();
            }
        }
        if (TAG_AUDIO.equals(mVideoOrAudio)) {
            List audioList = new ArrayList<>();
            List<AudioDownloadInfo> data = null;
            try {
                // Unordered read of every audio row; any exception, not only SQLException, leaves
                // data null.
                data = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data != null && !data.isEmpty()) {
                for (AudioDownloadInfo o : data) {
                    if (o.is_finished() & o.isExist() && o.getSource() != 2) {
                        audioList.add(o.getAudioModel());
                    }
                }
                showDownloadList(audioList);
            } else {
                // The audio branch has no recommendation fallback and goes straight to the empty
                // notice.
                hideDownloadList();
            }
        }
    }

    /**
     * Redraws the previously highlighted row first. It then highlights event.mAudioIndex only if
     * the event's list equals this adapter's list. Example: if row 1 was highlighted and index 3
     * of the same list starts, rows 1 and 3 are redrawn. For another list the position becomes -1
     * and no row is highlighted.
     */
    public void onEventMainThread(AudioListUpdateEvent event) {
        if (TextUtils.equals(mVideoOrAudio, TAG_AUDIO)) {
            if (mDownloadListAdapter != null) {
                AudioAdapter adapter = (AudioAdapter) mDownloadListAdapter;
                adapter.notifyItemChanged(adapter.getCurSelectedPos());
                if (event.mAudioList.equals(adapter.getDataList())) {
                    adapter.setCurSelectedPos(event.mAudioIndex);
                    adapter.notifyItemChanged(adapter.getCurSelectedPos());
                } else {
                    adapter.setCurSelectedPos(-1);
                }
            }
        }
    }

    public void onEventMainThread(AudioPlayerActionEvent event) {
        // Forwarded only on the audio tab, where the adapter cast is valid.
        if (TextUtils.equals(mVideoOrAudio, TAG_AUDIO)) {
            if (mDownloadListAdapter != null) {
                ((AudioAdapter) mDownloadListAdapter).notifyItemPlayAction(event);
            }
        }
    }

    public void onEventMainThread(AudioPlayStatusEvent event) {
        if (TextUtils.equals(mVideoOrAudio, TAG_AUDIO)) {
            if (mDownloadListAdapter != null) {
                ((AudioAdapter) mDownloadListAdapter).notifyItemPlayStatus(event);
            }
        }
    }

    public void onEventMainThread(AudioDownloadEvent event) {
        if (mDownloadListAdapter == null) {
            return;
        }

        // Checks the adapter's class rather than mVideoOrAudio; the effect is the same, since
        // initData ties the two together.
        if (mDownloadListAdapter instanceof AudioAdapter) {
            ((AudioAdapter) mDownloadListAdapter).notifyItemDownloadInfo(event);
        }
    }

    public void onEventMainThread(SkipDownloadPageEvent event) {
        if (mDownloadListAdapter == null) {
            return;
        }

        // Only the video adapter handles a jump to the download page; the audio tab ignores this
        // event.
        if (mDownloadListAdapter instanceof VideoAdapter) {
            ((VideoAdapter) mDownloadListAdapter).jumpToDownloadPage(event);
        }
    }

    /**
     * Runs the edit and delete mode from action strings sent on the bus, applying each action to
     * whichever adapter this tab holds.
     */
    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        if (mDownloadListAdapter == null) {
            return;
        }
        if (!isVisibleToUser) return;
        // A non-null adapter means mVideoOrAudio is one of the two tags, so the string switch
        // never receives null.
        switch (mVideoOrAudio) {
            case TAG_VIDEO:
                VideoAdapter videoAdapter = (VideoAdapter) mDownloadListAdapter;
                switch (event.mAction) {

                    case "ACTION_DELETE_ENTER_EDIT":
                        // Clears any earlier selection so that edit mode always starts with
                        // nothing chosen.
                        videoAdapter.unChooseAllVideos();
                        videoAdapter.setEdit(true);
                        videoAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                        videoAdapter.unChooseAllVideos();
                        videoAdapter.notifyDataSetChanged();

                        // Reports the new selection count back on the bus. This handler also
                        // receives that event, but no case here matches its action, so it has no
                        // effect on this fragment.
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED",
                                videoAdapter.getSelectedCount(), videoAdapter.getProfileDownloadDeleteEventType()));
                        Log.e(TAG, "video selected count: " + videoAdapter.getSelectedCount()
                                +", type: " + videoAdapter.getProfileDownloadDeleteEventType());
                        break;
                    case "ACTION_DELETE_ALL_SELECTED":
                        videoAdapter.chooseAllVideos();
                        videoAdapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED",
                                videoAdapter.getSelectedCount(), videoAdapter.getProfileDownloadDeleteEventType()));
                        Log.e(TAG, "video selected count: " + videoAdapter.getSelectedCount()
                                +", type: " + videoAdapter.getProfileDownloadDeleteEventType());
                        break;
                    case "ACTION_DELETE_CONFIRM":

                        // Leaves edit mode before deleting, then clears the selection and redraws
                        // the whole list, since rows were removed.
                        videoAdapter.setEdit(false);
                        videoAdapter.deleteChooseVideos();
                        videoAdapter.unChooseAllVideos();
                        videoAdapter.notifyDataSetChanged();

                        break;
                    case "ACTION_DELETE_CANCEL":

                        videoAdapter.unChooseAllVideos();
                        videoAdapter.setEdit(false);
                        videoAdapter.notifyDataSetChanged();

                        break;
                }
                break;

            case TAG_AUDIO:
                AudioAdapter audioAdapter = (AudioAdapter) mDownloadListAdapter;
                switch (event.mAction) {
                    case "ACTION_DELETE_ENTER_EDIT":
                        audioAdapter.unChooseAllAudios();
                        audioAdapter.setEdit(true);
                        audioAdapter.notifyDataSetChanged();

                        break;
                    case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                        audioAdapter.unChooseAllAudios();
                        audioAdapter.notifyDataSetChanged();

                        // Uses the same action name as the video tab, but passes the literal type
                        // "AUDIO" instead of asking the adapter.
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", audioAdapter.getSelectedCount(), "AUDIO"));
                        Log.e(TAG, "audio selected count: " + audioAdapter.getSelectedCount());
                        break;
                    case "ACTION_DELETE_ALL_SELECTED":
                        audioAdapter.chooseAllAudios();
                        audioAdapter.notifyDataSetChanged();

                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", audioAdapter.getSelectedCount(), "AUDIO"));
                        Log.e(TAG, "audio selected count: " + audioAdapter.getSelectedCount());
                        break;
                    case "ACTION_DELETE_CONFIRM":

                        audioAdapter.setEdit(false);
                        audioAdapter.deleteChooseAudios();
                        audioAdapter.unChooseAllAudios();
                        audioAdapter.notifyDataSetChanged();

                        break;
                    case "ACTION_DELETE_CANCEL":

                        audioAdapter.unChooseAllAudios();
                        audioAdapter.setEdit(false);
                        audioAdapter.notifyDataSetChanged();

                        break;
                }
                break;
        }
    }

    private void showDownloadList(List data) {
        // The video adapter may still be in recommendation mode from an earlier empty load, so it
        // is set back to local before the data arrives.
        if (mDownloadListAdapter instanceof VideoAdapter) {
            ((VideoAdapter) mDownloadListAdapter).setType(VideoAdapter.TYPE_LOCAL);
        }

        // Replaces the adapter data, then shows the list and hides all three empty-state views.
        mDownloadListAdapter.setDataList(data);
        mRvDownloadList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mEmptyReminderText.setVisibility(View.GONE);
        mRecommendHintTV.setVisibility(View.GONE);
    }

    /**
     * Puts the shared video adapter into recommendation mode. The hint hidden here is shown again
     * right away by reqRecommendData.
     */
    private void showRecommendList(List data) {
        if (mDownloadListAdapter instanceof VideoAdapter) {
            ((VideoAdapter) mDownloadListAdapter).setType(VideoAdapter.TYPE_RECOMMEND);
        }

        mDownloadListAdapter.setDataList(data);
        mRvDownloadList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mEmptyReminderText.setVisibility(View.GONE);
        mRecommendHintTV.setVisibility(View.GONE);
    }

    private void hideDownloadList() {
        // Shows the empty image and reminder in place of the list; the recommendation hint stays
        // hidden.
        mEmptyImage.setVisibility(View.VISIBLE);
        mEmptyReminderText.setVisibility(View.VISIBLE);
        mRvDownloadList.setVisibility(View.GONE);
        mRecommendHintTV.setVisibility(View.GONE);
    }

    private void reqRecommendData() {
        // Asks for 5 items with the "new" argument and the current sensitive-content status. Every
        // outcome below hides the empty notice or shows it, so the screen always settles into one
        // state.
        Api.video().homeItemsForProfile(5, "new", Utility.getSensitiveStatus()).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] response) {
                if (response != null && response.length != 0) {
                    // Arrays.asList wraps the response array as a fixed-size list for the adapter.
                    showRecommendList(Arrays.asList(response));
                    mRecommendHintTV.setVisibility(View.VISIBLE);
                    // Disables the edit menu only when the last selected cache tab is 0, since
                    // recommended items cannot be edited.
                    if (Preferences.getPreferences(mActivity).getLastSelectCacheTab() == 0)
                    EventBus.getDefault().post(new ProfileEditMenuEvent(false));
                } else {
                    // An empty or null response is treated the same as a failure.
                    hideDownloadList();
                    if (Preferences.getPreferences(mActivity).getLastSelectCacheTab() == 0)
                    EventBus.getDefault().post(new ProfileEditMenuEvent(false));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                hideDownloadList();
                if (Preferences.getPreferences(mActivity).getLastSelectCacheTab() == 0)
                EventBus.getDefault().post(new ProfileEditMenuEvent(false));
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May run before onCreateView, while mVideoOrAudio is still null. The constant-first
        // equals call then simply yields false.
        this.isVisibleToUser = isVisibleToUser;
        if (!isVisibleToUser && TAG_VIDEO.equals(mVideoOrAudio)) {
            // When the video tab is hidden, re-enables the edit menu so the other tab starts from
            // the enabled state.
            EventBus.getDefault().post(new ProfileEditMenuEvent(true));
        }
    }

    @Override
    public void flushData() {
        // Reloads from the database before the base class refresh runs, so a deletion or new
        // download is reflected in the list.
        loadDownloadList();
        super.flushData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
