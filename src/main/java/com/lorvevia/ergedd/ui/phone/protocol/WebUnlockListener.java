package com.lorvevia.ergedd.ui.phone.protocol;

import android.webkit.JavascriptInterface;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.ui.phone.activity.WebUnLockActivity;
import com.lorvevia.ergedd.util.TrackUtil;

/**
 * The JavaScript bridge "native" of the unlock page. The page was opened with the rule's id
 * (ruleid in its URL) and, once the parent has done what it asks, calls native.unlockSuccess with
 * that id. The rule then counts as unlocked for Preferences.getUnlockRulesStatus; the player and
 * album re-run their lock pass on the UnlockSuccessEvent sent when the page closes.
 */
public class WebUnlockListener {

    private final WebUnLockActivity mActivity;
    private final String mPageName;

    public WebUnlockListener(WebUnLockActivity activity, String pageName) {
        mActivity = activity;
        mPageName = pageName;
    }

    @JavascriptInterface
    public void unlockSuccess(String ruleId) {
        Preferences.getPreferences(mActivity).setUnlockRulesStatus(ruleId, true);
        TrackUtil.trackEvent(mPageName, "unlock.success");
    }
}
