/*
 * Shows the audios of one playlist, passed in as a serialized argument, in a paged RecyclerView
 * under a header view, and keeps the rows in step with player, download and delete events from
 * EventBus. onCreateView builds the views, then the adapter, then requests the first page. The
 * scroll listener requests further pages of 20, offset by the count already loaded, while
 * isReachEnd and inLoadingMore stop repeat requests. Handlers can receive events from attach until
 * detach, so each one first checks that the adapter has been built.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AudioDownloadEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.AudioPlayStatusEvent;
import com.lorvevia.ergedd.event.AudioPlayerActionEvent;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioInListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.view.AudioListHeaderView;
import com.brironix.ergedd.api.Api;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioPlayListActivityFragment extends UIBaseFragment {


    public static final String PARMS_PLAYLIST = "PARMS_PLAYLIST";
    public static final String PARMS_DISTRIUTIONEFFICIENCY = "PARMS_DISTRIUTIONEFFICIENCY";

    public RecyclerView mAudioList;
    public AudioInListAdapter mAudioAdapter;
    /**
     * Read from the arguments in initData; loadDatas uses its id, so it must be set before the
     * first request.
     */
    private AudioPlaylistModel mAudioPlaylist;
    private ImageView mEmptyImage;
    private ProgressBar mLoadingBar;
    public AudioListHeaderView mAudioHeaderView;

    LinearLayoutManager mLayoutManager;

    /**
     * Set once a page comes back with fewer than 20 audios or with no data; after that, scrolling
     * requests nothing more.
     */
    private boolean isReachEnd = false;
    /**
     * True while a request is in flight, so the scroll listener does not start a second request
     * for the same offset.
     */
    private boolean inLoadingMore = false;

    /**
     * The playlist goes into the arguments bundle as a Serializable, so it is restored with the
     * arguments when the system recreates the fragment, and initData reads it back from there.
     */
    public static AudioPlayListActivityFragment newInstance(AudioPlaylistModel audioPlaylistModel) {
        AudioPlayListActivityFragment audioListActivityFragment = new AudioPlayListActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARMS_PLAYLIST, audioPlaylistModel);
        audioListActivityFragment.setArguments(bundle);
        return audioListActivityFragment;
    }

    public void onEventMainThread(AudioListUpdateEvent event) {
        if (ImageDisplayer.isActivityFinished(getActivity())) return;
        if (getActivity() != null) {
            if (null != mAudioPlaylist) {
                // Loads the playlist's square image as an ARGB_8888 bitmap and, one second after
                // it arrives, posts an AudioPlayerActionEvent that carries it. This fragment's own
                // AudioPlayerActionEvent handler passes that event on to the adapter. The post
                // needs the RecyclerView and is skipped without it.
                Glide.with(getActivity()).asBitmap().load(mAudioPlaylist.getSquare_image_url()).format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (null != mAudioList) {
                            mAudioList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new AudioPlayerActionEvent(resource));
                                }
                            }, 1000);
                        }
                    }
                });
            }
        }

        if (mAudioAdapter == null) {
            return;
        }
        // The row that was playing is redrawn before the position changes. Example: the position
        // is 3 and the event has index 5 on the same list, so row 3 is redrawn, the position
        // becomes 5, and row 5 is redrawn.
        mAudioAdapter.notifyItemChanged(mAudioAdapter.getCurPlayPos());
        // The event's index points into these rows only when its list equals the adapter's list;
        // for any other list the position becomes -1, which matches no row.
        if (event.mAudioList.equals(mAudioAdapter.getDataList())) {
            mAudioAdapter.setCurPlayPos(event.mAudioIndex);
            mAudioAdapter.notifyItemChanged(mAudioAdapter.getCurPlayPos());
        } else {
            mAudioAdapter.setCurPlayPos(-1);
        }

    }

    public void onEventMainThread(AudioPlayerActionEvent event) {
        if (mAudioAdapter == null) {
            return;
        }
        mAudioAdapter.notifyItemPlayAction(event);
    }

    public void onEventMainThread(AudioPlayStatusEvent event) {
        if (mAudioAdapter == null) {
            return;
        }
        mAudioAdapter.notifyItemPlayStatus(event);
    }

    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        if (mAudioAdapter == null) {
            return;
        }
        // Delete actions apply only when the adapter shows downloaded items and the event targets
        // audio, either alone or together with video.
        if (mAudioAdapter.isMineDownload()) {
            if ("AUDIO".equals(event.mAudidoOrVideo) ||
                    "VIDEO_AND_AUDIO".equals(event.mAudidoOrVideo)) {

                switch (event.mAction) {
                    case "ACTION_DELETE_ENTER_EDIT":
                        mAudioAdapter.unChooseAllAudios();
                        mAudioAdapter.setEdit(true);
                        mAudioAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_CANCEL":
                        mAudioAdapter.unChooseAllAudios();
                        mAudioAdapter.setEdit(false);
                        mAudioAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_ALL_SELECTED":
                        mAudioAdapter.chooseAllAudios();
                        mAudioAdapter.notifyDataSetChanged();
                        // Reports the new selection count back on the bus. That event's action is
                        // none of the five handled here, so when this handler receives it again
                        // the switch does nothing.
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", mAudioAdapter.getSelectedAudioCount(), "AUDIO"));
                        break;
                    case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                        mAudioAdapter.unChooseAllAudios();
                        mAudioAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", mAudioAdapter.getSelectedAudioCount(), "AUDIO"));
                        break;
                    case "ACTION_DELETE_CONFIRM":
                        // The adapter leaves edit mode and deletes the chosen audios before the
                        // selection is cleared.
                        mAudioAdapter.setEdit(false);
                        mAudioAdapter.deleteChooseAudios();
                        mAudioAdapter.unChooseAllAudios();
                        mAudioAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    public void onEventMainThread(AudioDownloadEvent event) {
        if (mAudioAdapter == null) {
            return;
        }
        mAudioAdapter.notifyItemDownloadInfo(event);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order is required: initData needs the header view found by initView, and loadDatas
        // needs the adapter and playlist that initData sets.
        View view = initView();
        initData(view);
        loadDatas();
        return view;
    }


    @NonNull
    private View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_audio_list, null);
        mEmptyImage = view.findViewById(R.id.img_network_error_default);
        mLoadingBar = view.findViewById(R.id.pbar_network_error_loading);
        mAudioHeaderView = view.findViewById(R.id.header_view);
        return view;
    }

    private void initData(View view) {
        mAudioPlaylist = (AudioPlaylistModel) getArguments().getSerializable(PARMS_PLAYLIST);
        mAudioList = view.findViewById(R.id.rv_fragment_audio_list);
        mLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mAudioList.setLayoutManager(mLayoutManager);
        mAudioAdapter = new AudioInListAdapter(mActivity, mAudioPlaylist);
        // With no item animator, notifyItemChanged redraws a row at once, without a change
        // animation.
        mAudioList.setItemAnimator(null);
        mAudioList.setAdapter(mAudioAdapter);
        mAudioHeaderView.render(mAudioPlaylist);
        mAudioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty adapter means the first page has not loaded yet or has failed;
                // onCreateView requests that page, not scrolling.
                if (mAudioAdapter.getAudioCount() == 0) {
                    return;
                }
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // Another page is requested only while scrolling down, with the last visible
                // position within two of the end. Example: 20 items with last visible 18 gives 18
                // >= 18, so the page at offset 20 is requested.
                if (!isReachEnd && !inLoadingMore && (lastVisibleItem >= totalItemCount - 2) && dy > 0) {
                    loadDatas();
                }
            }
        });
    }

    private void loadDatas() {
        inLoadingMore = true;
        // The offset is the number of audios already in the adapter and the page size is 20.
        // Example: a playlist of 45 gets pages at offsets 0, 20 and 40; the last page returns 5,
        // which is under 20 and sets isReachEnd.
        Api.audio().requestAllAudioByPlayListId(mAudioPlaylist.getId(), mAudioAdapter.getAudioCount(), 20).enqueue(new RecordListener<AudioRecord>() {

            @Override
            protected void onApiSuccess(AudioRecord data) {
                inLoadingMore = false;
                if (data != null && data.getAudios() != null) {
                    // Inside this method, this local list holds the page's audios and hides the
                    // RecyclerView field of the same name.
                    final List<AudioModel> mAudioList = new ArrayList<>();
                    mAudioList.addAll(Arrays.asList(data.getAudios()));
                    if (mAudioList.size() < 20) {
                        isReachEnd = true;
                    }
                    // An empty adapter means this is the first page: it replaces the data and
                    // hides the loading indicator, while later pages are appended.
                    if (mAudioAdapter.getAudioCount() == 0) {
                        showdDatas(mAudioList);
                    } else {
                        addDatas(mAudioList);
                    }
                } else {
                    isReachEnd = true;
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                inLoadingMore = false;
                // A failure on the first page shows the error image and hides the list; a failure
                // on a later page keeps the loaded list shown.
                if (mAudioAdapter.getAudioCount() == 0) {
                    hideAudioList();
                }
            }
        });
    }

    /**
     * Hides the loading bar and the container around it, gives the adapter the first page, then
     * gives the header the adapter's full list.
     */
    private void showdDatas(List<AudioModel> datas) {
        mLoadingBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
        mAudioAdapter.setDataList(datas);
        mAudioHeaderView.setDatas(mAudioAdapter.getDataList());
    }

    private void addDatas(List<AudioModel> datas) {
        // After each append the header gets the whole list, not just the new page.
        mAudioAdapter.addDataList(datas);
        mAudioHeaderView.setDatas(mAudioAdapter.getDataList());
    }

    @Override
    public void onResume() {
        // Rebinds every row on resume so each one shows the adapter's current play and download
        // state.
        mAudioAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private void hideAudioList() {
        // Runs only when the first page fails: the error image takes the list's place and the
        // loading container is hidden.
        mEmptyImage.setVisibility(View.VISIBLE);
        mAudioList.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        ((ViewGroup) mLoadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void flushData() {
        // Does the same full rebind as onResume whenever flushData is called.
        mAudioAdapter.notifyDataSetChanged();
        super.flushData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // greenrobot EventBus throws on a second register, so this check keeps a repeated attach
        // from failing. Registration lasts until onDetach and starts before onCreateView, which is
        // why the handlers check the adapter for null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Makes the status bar transparent over this fragment's content.
        ImmersionBar.with(this).transparentStatusBar().init();
    }
}
