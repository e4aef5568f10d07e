/*
 * Holds lyric rows for a lyric view and keeps a copy in mLrcList, so rows handed over by
 * setLrcData before the view exists are applied in onActivityCreated once it does. Playback
 * progress and clearing go straight to the LrcView and do nothing while no view has been created.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.view.lrc.LrcRow;
import com.lorvevia.ergedd.view.lrc.LrcView;

import java.util.ArrayList;
import java.util.List;

public class AudioLrcFragment extends UIBaseFragment {

    private LrcView mLrcView;
    /**
     * Cached rows, replaced in full by setLrcData and never emptied by clearLrc, so a view created
     * later still gets the last rows that were set.
     */
    private List<LrcRow> mLrcList = new ArrayList<>();
    private TextView mEmptyLrcView;

    public static AudioLrcFragment newInstance(){
        return new AudioLrcFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_lrc, container, false);
        mLrcView = view.findViewById(R.id.lrcview);
        mEmptyLrcView = view.findViewById(R.id.empty_hint);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a non-empty cache is applied, and only then is the empty hint hidden; with no rows
        // the hint keeps the state the layout gave it.
        if (!mLrcList.isEmpty()) {
            mLrcView.setLrc(mLrcList);
            showEmptyView(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view exists only after onCreateView, so a visibility change before that is ignored;
        // after that every call turns auto scrolling back on, whether isVisibleToUser is true or
        // false.
        if (mLrcView != null) {
            // fragment回退到可见状态时候的处理
            mLrcView.openAutoScroll();
        }
    }

    /**
     * 设置当前音频的播放进度
     *
     * @param time 当前播放进度
     */
    public void setSeekTime(long time) {
        if (mLrcView != null) {
            mLrcView.seekTime(time);
        }
    }

    /**
     * 清除歌词
     */
    public void clearLrc() {
        if (mLrcView != null) {
            mLrcView.clear();
        }
    }


    public void showEmptyView(boolean show) {
        if (mEmptyLrcView != null) {
            mEmptyLrcView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setLrcData(List<LrcRow> datas) {
        // datas must be non-null because addAll throws on null; if the view exists it gets the
        // rows at once, otherwise onActivityCreated applies the cache later.
        mLrcList.clear();
        mLrcList.addAll(datas);
        if (mLrcView != null) {
            mLrcView.setLrc(datas);
        }
    }


}
