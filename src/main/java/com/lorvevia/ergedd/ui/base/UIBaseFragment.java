package com.lorvevia.ergedd.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.util.ToastUtils;

/**
 * Base fragment. It keeps the host activity in mActivity from attach on, and tells when the
 * fragment becomes visible to the user: shown in a pager (setUserVisibleHint), shown again after
 * hide (onHiddenChanged) or resumed while visible. Each time it sets up the bars through
 * initImmersionBar and calls the listener given to setListener. flushData and
 * setAdapterImageType are hooks that subclasses override; here they do nothing.
 */
public class UIBaseFragment extends Fragment {

    /**
     * Set in onAttach and kept after detach, so late callbacks still find it.
     */
    public Activity mActivity;

    private IVisibileListener mVisibileListener;

    /**
     * Told each time the fragment becomes visible to the user.
     */
    public interface IVisibileListener {
        void onVisibile();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by a transaction or off screen in a pager is resumed too, but is not
        // visible then.
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onResume the views may not exist yet; onResume reports it then.
        if (isVisibleToUser && isResumed()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onFragmentVisible();
        }
    }

    private void onFragmentVisible() {
        initImmersionBar();
        if (mVisibileListener != null) {
            mVisibileListener.onVisibile();
        }
    }

    /**
     * Subclasses set up the status and navigation bars here; it runs each time the fragment becomes
     * visible.
     */
    public void initImmersionBar() {

    }

    /**
     * Registers the listener told when the fragment becomes visible; one at a time.
     */
    public void setListener(IVisibileListener listener) {
        mVisibileListener = listener;
    }

    /**
     * Reloads or redraws the fragment's data; called when its tab is shown again.
     */
    public void flushData() {

    }

    /**
     * Sets how the fragment's list shows images.
     */
    public void setAdapterImageType(int imageType) {

    }

    public void showToast(ApiErrorMessage errorMessage) {
        ToastUtils.showShort(errorMessage);
    }
}
