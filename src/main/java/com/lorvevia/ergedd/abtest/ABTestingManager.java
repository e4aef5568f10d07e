/*
 * Fetches the current user's A/B host assignment and stores it in Preferences. getABHostTest sends
 * the uid through Api.swoole(). The callback clears the saved host on null data. Otherwise it
 * saves the domain that getDynamicHost picks by group and, for group B, records a statistics
 * event.
 */
package com.lorvevia.ergedd.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.abtest.ABHostTest;
import com.lorvevia.ergedd.data.abtest.ABTestDomin;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.brironix.ergedd.api.Api;

public class ABTestingManager {

    public static ABTestingManager instance;

    /**
     * Double-checked creation: the inner test stops two threads that both saw null from each
     * building an instance.
     */
    public static ABTestingManager getInstance() {
        if (instance == null) {
            synchronized (ABTestingManager.class) {
                if (instance == null) {
                    instance = new ABTestingManager();
                }
            }
        }

        return instance;
    }

    public void getABHostTest(final Context context) {

        try {
            User user = User.getCurrent();

            String uid = "";
            if (user != null) {
                uid = user.getUid();
            }

            // A null or empty uid, as when no user is signed in, is sent as "".
            if (TextUtils.isEmpty(uid)) {
                uid = "";
            }

            Api.swoole().requestABTest(uid).enqueue(new BaseApiListener<ABHostTest>() {
                @Override
                protected void onApiSuccess(ABHostTest data) {
                    // BaseApiListener also delivers null when the body or its data is missing, so
                    // those replies clear the stored host as well.
                    if (data == null) {
                        Preferences.getPreferences(context).removeHost();
                    } else {
                        Preferences.getPreferences(context).saveABHost(getDynamicHost(data));

                        if (data.isB()) {
                            StaticsEventUtil.statisABTest(data.getIden());
                        }
                    }
                }

                // Failures are ignored, so any host saved earlier stays in place.
                @Override
                protected void onApiFailure(ApiErrorMessage message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no test or no domain; group B gets testing_domain and all others
     * get normal_domain.
     */
    private String getDynamicHost(ABHostTest test) {
        String host = null;

        if (test != null) {
            ABTestDomin domin = test.getDomain();
            if (domin != null) {
                if (test.isB()) {
                    host = domin.getTesting_domain();
                } else {
                    host = domin.getNormal_domain();
                }
            }
        }

        return host;
    }
}
