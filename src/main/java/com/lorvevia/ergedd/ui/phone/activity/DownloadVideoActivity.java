/*
 * Lists the downloaded videos that belong to one album and lets the user select and delete them.
 * The album arrives as JSON in the intent extra that start writes. onCreate restyles the top bar,
 * builds the adapter and then filters the download table by the album's video ids. Edit mode,
 * select-all and delete run as ProfileDownloadDeleteEvent messages of type ALBUM.VIDEO: click
 * handlers post them, and onEventMainThread updates the adapter and the edit bar. The header and
 * select-all labels also serve as state. The source-report L2 value set in onCreate is cleared in
 * onDestroy.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 单一专辑缓存列表
 */
public class DownloadVideoActivity extends UIBaseActivity implements IWeiboHandler {

    /**
     * Intent extra key that holds the album as JSON; start writes it and onCreate reads it.
     */
    private static final String ALBUM = "ALBUM";

    @BindView(R.id.cache_clean)
    TextView cleanCacheText;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.setting)
    ImageView back;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.tv_profile_delete)
    TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    TextView mSelectAllText;
    @BindView(R.id.rlayout_profile_edit_frame)
    View mEditFrame;
    @BindView(R.id.rv_profile_download_list)
    RecyclerView mRvDownloadList;

    private VideoAdapter mVideoAdapter;

    private Album mAlbum;

    @BindView(R.id.top_bar)
    View topbar;

    /**
     * Page key used for the view event in onCreate and passed to the adapter for its own tracking.
     */
    private String pv = "downloaded.video.album";

    public DownloadVideoActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        ButterKnife.bind(this);
        String jsonString = getIntent().getStringExtra(ALBUM);
        // An absent or empty extra finishes the screen at once and returns before the adapter
        // exists. For this reason finish and the event handler both check for a null adapter.
        if (!TextUtils.isEmpty(jsonString)) {
            mAlbum = JSONUtil.toObject(jsonString, Album.class);
            if (mAlbum != null) {
                // Tags the source report with the album id, so id 42 gives "l_42"; onDestroy
                // resets the value to null.
                SourceManager.getInstance().getReport().setL2("l_" + mAlbum.getId());
            }
        } else {
            finish();
            return;
        }

        back.setImageResource(R.drawable.icon_common_back);
        // The English build gets a main-colour bar with white text. Otherwise the bar is white,
        // with dark title text and a main-colour edit button.
        if(BabySongApplicationProxy.isEnglish()){
            topbar.setBackgroundColor(getResources().getColor(R.color.main_color));
            topTitle.setTextColor(getResources().getColor(R.color.white));
            cleanCacheText.setTextColor(getResources().getColor(R.color.white));
        } else {
            topbar.setBackgroundColor(getResources().getColor(R.color.white));
            topTitle.setTextColor(0xFF060606);
            cleanCacheText.setTextColor(getResources().getColor(R.color.main_color));
        }
        TrackUtil.trackEvent(pv, "view");
        // initData must run first, because loadDownloadlist calls into mVideoAdapter.
        initData();
        loadDownloadlist();
    }

    private void initData() {
        mVideoAdapter = new VideoAdapter(mActivity, "我缓存的", 0, VideoAdapter.TYPE_LOCAL);
        // This type string matches the ALBUM.VIDEO type this activity posts, and it is read back
        // as the type of the re-posted selection events.
        mVideoAdapter.setProfileDownloadDeleteEventType("ALBUM.VIDEO");
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mVideoAdapter.setPv(pv);
        mVideoAdapter.setAlbum(mAlbum);
        mRvDownloadList.setLayoutManager(linearLayoutManager);
        mRvDownloadList.setAdapter(mVideoAdapter);
    }


    /**
     * Lists this album's downloads, newest update first, skipping entries with source 2. The empty
     * view is hidden first. When nothing matches, no list is handed to the adapter and the empty
     * view is shown again.
     */
    private void loadDownloadlist() {
        emptyView.setVisibility(View.GONE);
        mVideoAdapter.setMineDownload(true);

        List< VideoModel > downloadVideoList = new ArrayList<>();
        List<?> relatedVideoIds = mAlbum.getRelatedVideoIds();
        // Ids are copied into a List<Object> so that contains can test each download's id with
        // equals. A match therefore needs equal values of the same boxed type.
        List<Object> videoIdList = new ArrayList<>();
        for (int i = 0; i < relatedVideoIds.size(); i++) {
            videoIdList.add(relatedVideoIds.get(i));
        }
        List<VideoDownloadInfo> downloadVideos = null;
        try {
            // orderBy with false sorts updateTime in descending order, and the filter below keeps
            // that order.
            downloadVideos = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", false).query();

            // Example: album ids [5, 9] and downloads with ids 9, 7 and 5, where 5 has source 2,
            // give a list that holds only video 9.
            for (int i = 0; i < downloadVideos.size(); i++) {
                VideoModel videoModel = downloadVideos.get(i).getViewModel();
                // source 2 marks videos still being transferred
                if (videoIdList.contains(videoModel.getId()) &&
                    downloadVideos.get(i).getSource() != 2) {
                    downloadVideoList.add(videoModel);
                }
            }
        } catch (SQLException e) {
            // On a database error the list stays empty and the empty view is shown.
            e.printStackTrace();
        }
        if (!downloadVideoList.isEmpty()) {
            showDownloadList(downloadVideoList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the filtered list to the adapter; it is called only with a non-empty list.
     */
    private void showDownloadList(List<VideoModel> videoModels) {
        mVideoAdapter.setDataList(videoModels);
    }

    /**
     * The button text holds the edit-mode state. It reads cancel only after showEditFrame, so a
     * match leaves edit mode and any other text enters it. The posted count of -1 is not read by
     * the handlers for these two actions.
     */
    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View view){
        Utility.disableFor1Second(view);
        if (cleanCacheText.getText().toString().equals(
                getString(R.string.cancel)
        )) {
            hideEditFrame();
            mVideoAdapter.setEdit(false);
            mVideoAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL", -1, "ALBUM.VIDEO"));
        } else {
            showEditFrame();
            mVideoAdapter.setEdit(true);
            mVideoAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_ENTER_EDIT", -1, "ALBUM.VIDEO"));
        }
    }

    /**
     * Restores the state outside edit mode: the bar is hidden, labels return to their defaults,
     * delete is grey and disabled, and the header reads edit again so the next click re-enters
     * edit mode.
     */
    private void hideEditFrame() {
        mDeleteText.setVisibility(View.GONE);
        mSelectAllText.setVisibility(View.GONE);
        mEditFrame.setVisibility(View.GONE);

        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
    }

    /**
     * Shows the bar with delete in grey; its enabled state is left for the selection-count event
     * to set.
     */
    private void showEditFrame() {
        mDeleteText.setVisibility(View.VISIBLE);
        mEditFrame.setVisibility(View.VISIBLE);
        mSelectAllText.setVisibility(View.VISIBLE);

        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancel);
    }

    /**
     * Dispatches on the action name only, without checking the type string. The null check covers
     * the case where onCreate finished before it created the adapter.
     */
    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        if (mVideoAdapter == null) return;
        switch (event.mAction) {
            case "ACTION_DELETE_ENTER_EDIT":
                // Entering or leaving edit mode always starts from an empty selection.
                mVideoAdapter.unChooseAllVideos();
                mVideoAdapter.setEdit(true);
                mVideoAdapter.notifyDataSetChanged();

                showEditFrame();
                break;
            case "ACTION_DELETE_CANCEL":
                mVideoAdapter.unChooseAllVideos();
                mVideoAdapter.setEdit(false);
                mVideoAdapter.notifyDataSetChanged();

                hideEditFrame();
                break;
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                mVideoAdapter.unChooseAllVideos();
                mVideoAdapter.notifyDataSetChanged();

                // Select-all changes arrive with a count of -1, so the adapter's real count is
                // posted again, and the VIDEO_SELECTED case then sets the delete label, colour and
                // enabled state.
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", mVideoAdapter.getSelectedCount(), mVideoAdapter.getProfileDownloadDeleteEventType()));

                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除" : "删除(" + event.mSelectedCounts + ")");
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                mVideoAdapter.chooseAllVideos();
                mVideoAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", mVideoAdapter.getSelectedCount(), mVideoAdapter.getProfileDownloadDeleteEventType()));

                mSelectAllText.setText(R.string.cancel_all_selected);
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除" : "删除(" + event.mSelectedCounts + ")");
                break;
            case "ACTION_DELETE_NOT_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除" : "删除(" + event.mSelectedCounts + ")");
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                // A count of 0 shows the plain delete label, grey and disabled; a count of 4 shows
                // 删除(4) in the main colour and enabled.
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除" : "删除(" + event.mSelectedCounts + ")");
                mDeleteText.setTextColor(event.mSelectedCounts == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                mDeleteText.setEnabled(event.mSelectedCounts != 0);
                break;
            case "ACTION_DELETE_CONFIRM":
                mVideoAdapter.setEdit(false);
                // Chosen videos are deleted before the selection is cleared, because clearing
                // first would leave nothing chosen to delete.
                mVideoAdapter.deleteChooseVideos();
                mVideoAdapter.unChooseAllVideos();
                mVideoAdapter.notifyDataSetChanged();
                hideEditFrame();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(SkipDownloadPageEvent event) {
        if (mVideoAdapter != null) {
            // Passed unchanged to the adapter's jumpToDownloadPage when an adapter exists.
            mVideoAdapter.jumpToDownloadPage(event);
        }
    }

    public static void start(Context context, Album album) {
        if (context == null || album == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadVideoActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity; a null
        // context or album does nothing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ALBUM, JSONUtil.toJSON(album));
        context.startActivity(intent);
    }

    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        // The select-all label picks the action: if it reads all-selected, every video is
        // selected, otherwise the selection is cleared. The adapter supplies the real count
        // afterwards.
        EventBus.getDefault().post(new ProfileDownloadDeleteEvent(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "ALBUM.VIDEO"));
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // Nothing is deleted until the user confirms in this dialog.
        new UnlockDialog(mActivity, "确认删除选中内容？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CONFIRM",
                        -1, "ALBUM.VIDEO"));
                // When the adapter reports every item selected at this point, the album record is
                // deleted as well and the screen closes.
                if (mVideoAdapter.isSelectAll()) {
                    mAlbum.delete();
                    finish();
                }
            }
        }).show();
    }

    @Override
    public void finish() {
        super.finish();
        // The adapter is cleared after finishing; the null check covers finish being called from
        // onCreate before initData.
        if (mVideoAdapter != null) {
            mVideoAdapter.clear();
        }
    }

    @OnClick(R.id.setting)
    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the L2 tag set in onCreate, so later reports are not attributed to this album.
        SourceManager.getInstance().getReport().setL2(null);
    }
}
