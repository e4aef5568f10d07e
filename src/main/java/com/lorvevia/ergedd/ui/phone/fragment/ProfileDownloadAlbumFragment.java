/*
 * Shows the locally stored albums that still have downloaded videos in a vertical list, and lets
 * the user pick albums to delete. When there are no such albums, or the database query fails, it
 * switches to an empty-state image and reminder text instead. The list is reloaded when the view
 * is created, on every resume and on flushData. Edit mode runs through EventBus: clicks post
 * ProfileDownloadDeleteEvent actions tagged "ALBUM". The fragment is registered from onCreateView
 * until onDestroy, so it receives those same events in onEventMainThread, which updates the
 * adapter's selection and the edit bar's labels.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.ui.phone.adapter.DownloadAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProfileDownloadAlbumFragment extends UIBaseFragment {

    @BindView(R.id.rv_profile_download_list)
    RecyclerView mRvDownloadList;
    @BindView(R.id.img_profile_list_empty)
    ImageView mEmptyImage;
    @BindView(R.id.tv_list_empty_reminder)
    TextView mEmptyReminderText;
    @BindView(R.id.tv_profile_delete)
    TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    TextView mSelectAllText;
    @BindView(R.id.cache_clean)
    TextView cleanCacheText;
    @BindView(R.id.rlayout_profile_edit_frame)
    View mEditFrame;
    @BindView(R.id.top_bar)
    View topBar;

    /**
     * Created in initData, so it stays null until onCreateView has run; flushData checks for that.
     */
    private DownloadAlbumAdapter mDownloadListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView binds the view fields that initData writes to, and initData
        // creates the adapter that loadDownloadList fills.
        View view = initView();
        initData();
        loadDownloadList();
        // Registered here and unregistered in onDestroy, so events posted by this fragment's own
        // clicks also come back to its onEventMainThread.
        EventBus.getDefault().register(this);
        return view;
    }

    @NonNull
    private View initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_download_album, null);
        ButterKnife.bind(this, view);

        // The top bar, and in hideEditFrame and showEditFrame the edit controls, change visibility
        // only in English mode; otherwise their visibility is left as the layout sets it.
        if (BabySongApplicationProxy.isEnglish()) {
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
        return view;
    }

    private void initData() {

        mDownloadListAdapter = new DownloadAlbumAdapter(getActivity());
        mDownloadListAdapter.setPv("mine.video.album");
        mEmptyReminderText.setText("还没有视频\n赶快去缓存哟~");
        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRvDownloadList.setAdapter(mDownloadListAdapter);
    }

    private void loadDownloadList() {
        // Marks the adapter as the mine-download list; onEventMainThread changes the adapter's
        // selection only while this flag is set.
        mDownloadListAdapter.setMineDownload(true);
        try {
            // orderBy with false sorts by updateTime descending, so the most recently updated
            // album comes first.
            List<Album> albumListTmp = LocalDatabaseHelper.getHelper().getAlbumDAO()
                    .queryBuilder().orderBy("updateTime", false).query();

            //没有视频的专辑过滤掉
            List<Album> albums = new ArrayList<>();
            for (Album a : albumListTmp) {
                // Albums whose related video count is zero or less are dropped; for example counts
                // 3, 0, 1 keep the first and third albums.
                if (a.getRelatedVideoCounts() > 0) {
                    albums.add(a);
                }
            }
            if (!albums.isEmpty()) {
                showDownloadList(albums);
            } else {
                hideDownloadList();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            hideDownloadList();
        }
    }

    private void showDownloadList(List list) {
        mDownloadListAdapter.setDataList(list);
        mRvDownloadList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mEmptyReminderText.setVisibility(View.GONE);
    }

    /**
     * Leaves the adapter's data as it was and only hides the RecyclerView behind the empty state.
     */
    private void hideDownloadList() {
        mEmptyImage.setVisibility(View.VISIBLE);
        mEmptyReminderText.setVisibility(View.VISIBLE);
        mRvDownloadList.setVisibility(View.GONE);
    }

    @Override
    public void flushData() {
        // flushData may run before onCreateView has created the adapter and bound the views, so
        // the reload is skipped in that case.
        if (mDownloadListAdapter != null) {
            loadDownloadList();
        }
        super.flushData();
    }

    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View v) {
        Utility.disableFor1Second(v);

        // Edit mode is read from the button's own label: if it shows the cancel string, edit mode
        // is on and the click leaves it; any other label enters it.
        if (cleanCacheText.getText().toString().equals(getString(R.string.cancel))) {
            hideEditFrame();
            // This event comes back to this fragment, which clears the adapter's selection and
            // runs hideEditFrame a second time.
            EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CANCEL", -1, "ALBUM"));
        } else {
            showEditFrame();
            EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_ENTER_EDIT", -1, "ALBUM"));
        }
    }

    /**
     * Resets the edit bar to idle: the labels go back to delete, select all and edit, delete is
     * greyed and disabled, and the adapter leaves edit mode and redraws.
     */
    private void hideEditFrame() {
        if (BabySongApplicationProxy.isEnglish()) {
            mDeleteText.setVisibility(View.GONE);
            mSelectAllText.setVisibility(View.GONE);
            mEditFrame.setVisibility(View.GONE);
        }
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
        mDownloadListAdapter.setEdit(false);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    private void showEditFrame() {
        if (BabySongApplicationProxy.isEnglish()) {
            mDeleteText.setVisibility(View.VISIBLE);
            mEditFrame.setVisibility(View.VISIBLE);
            mSelectAllText.setVisibility(View.VISIBLE);
        }
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        // The delete button's enabled state is not touched here; it is enabled only when a
        // selected-count event reports a nonzero count.
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancel);

        mDownloadListAdapter.setEdit(true);
        mDownloadListAdapter.notifyDataSetChanged();
    }

    /**
     * EventBus calls this on the main thread for each ProfileDownloadDeleteEvent. The first switch
     * changes the adapter's selection only for "ALBUM" events while the adapter is the
     * mine-download list. The second switch updates the edit bar for every event, whatever its
     * media tag.
     */
    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        if (mDownloadListAdapter != null && mDownloadListAdapter.isMineDownload() && "ALBUM".equals(event.mAudidoOrVideo)) {
            switch (event.mAction) {

                // The chosen albums and their videos are deleted before the selection is cleared;
                // clearing first would leave nothing to delete.
                case "ACTION_DELETE_CONFIRM":
                    mDownloadListAdapter.setEdit(false);
                    mDownloadListAdapter.deleteChooseAlbumAndVideos();
                    mDownloadListAdapter.unChooseAll();
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;

                case "ACTION_DELETE_CANCEL":
                    mDownloadListAdapter.unChooseAll();
                    mDownloadListAdapter.setEdit(false);
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;

                // After every album is chosen, the selected count is re-posted as
                // ACTION_DELETE_VIDEO_SELECTED, so the second switch updates the delete button's
                // label, colour and enabled state.
                case "ACTION_DELETE_ALL_SELECTED":
                    mDownloadListAdapter.chooseAll();
                    mDownloadListAdapter.notifyDataSetChanged();

                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED"
                            , mDownloadListAdapter.getSelectedAlbumCount(), "ALBUM"));
                    break;

                case "ACTION_DELETE_ENTER_EDIT":
                    mDownloadListAdapter.unChooseAll();
                    mDownloadListAdapter.setEdit(true);
                    mDownloadListAdapter.notifyDataSetChanged();
                    break;

                case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                    mDownloadListAdapter.unChooseAll();
                    mDownloadListAdapter.notifyDataSetChanged();

                    // Re-posts the count taken after unChooseAll, so the delete button reflects
                    // the cleared selection.
                    EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED"
                            , mDownloadListAdapter.getSelectedAlbumCount(), "ALBUM"));
                    break;

                default:
                    break;
            }
        }

        switch (event.mAction) {

            case "ACTION_DELETE_ENTER_EDIT":
                showEditFrame();
                break;

            case "ACTION_DELETE_CANCEL":
                hideEditFrame();
                break;

            case "ACTION_DELETE_CONFIRM":
                hideEditFrame();
                break;

            case "ACTION_DELETE_ALL_SELECTED":
                mSelectAllText.setText(R.string.cancel_all_selected);
                // The count is shown only when it is nonzero: 0 gives the plain delete text, and 3
                // gives the same text followed by (3).
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除"
                        : "删除(" + event.mSelectedCounts + ")");
                break;

            case "ACTION_DELETE_NOT_ALL_SELECTED":
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除"
                        : "删除(" + event.mSelectedCounts + ")");
                break;

            case "ACTION_DELETE_VIDEO_SELECTED":
                mDeleteText.setText(event.mSelectedCounts == 0 ? "删除"
                        : "删除(" + event.mSelectedCounts + ")");
                // A count of 0 greys out and disables delete; any other count gives it the main
                // colour and enables it.
                mDeleteText.setTextColor(getResources().getColor(event.mSelectedCounts == 0 ? R.color.gray_d5 : R.color.main_color));
                mDeleteText.setEnabled(event.mSelectedCounts == 0 ? false : true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        // The action depends on the label: while it reads the select-all string, the click selects
        // everything; otherwise it cancels the selection. The count is sent as -1, and the handler
        // re-posts the real count.
        EventBus.getDefault().post(new ProfileDownloadDeleteEvent(getResources().getString(R.string.all_selected).equals(mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED"
                : "ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "ALBUM"));
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // Deletion happens only when the dialog callback posts ACTION_DELETE_CONFIRM, which the
        // handler turns into the delete and an edit-bar reset.
        new UnlockDialog(mActivity, "确认删除选中内容？", null, view -> {
            EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM"));
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, in addition to the load in onCreateView.
        loadDownloadList();
    }

    @OnClick(R.id.setting)
    public void settingClick(View v) {
        Utility.disableFor1Second(v);
        showAnimalDialog();
    }

    private void showAnimalDialog() {
        // SettingActivity is started only from the dialog's callback, not directly by the click.
        new UnlockDialog(mActivity, "请确认您是家长", null, view -> {
            SettingActivity.start(mActivity);
        }).show();
    }
}
