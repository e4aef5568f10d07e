package com.lorvevia.ergedd.util.Magnet;

import android.text.TextUtils;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Magnet;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The self-served ads (magnets) the player shows before a video. The first getInstance sets up
 * Hawk, the app's key-value store, in its normal form, and loads the magnets from the server.
 */
public class MagnetUtils {
    private static MagnetUtils sInstance;

    private final List<Magnet> mMagnets = new ArrayList<>();
    private int mNext;

    public static synchronized MagnetUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MagnetUtils();
        }
        return sInstance;
    }

    private MagnetUtils() {
        if (!Hawk.isBuilt()) {
            Hawk.init(BabySongApplicationProxy.getApplication()).build();
        }
        Api.magnet().magnets().enqueue(new BaseApiListener<Magnet[]>() {
            @Override
            protected void onApiSuccess(Magnet[] magnets) {
                synchronized (MagnetUtils.this) {
                    mMagnets.clear();
                    if (magnets != null) {
                        mMagnets.addAll(Arrays.asList(magnets));
                    }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * The loaded magnets; empty until the server answered.
     */
    public synchronized List<Magnet> getMagnets() {
        return new ArrayList<>(mMagnets);
    }

    /**
     * The magnet to show before the next video: the loaded ones in turn; null while there are
     * none.
     */
    public synchronized Magnet getMagnet() {
        if (mMagnets.isEmpty()) {
            return null;
        }
        Magnet magnet = mMagnets.get(mNext % mMagnets.size());
        mNext++;
        return magnet;
    }

    /**
     * The magnet with the given id, the one a pre-roll video refers to; null when none is loaded.
     */
    public synchronized Magnet findMagnet(String referenceId) {
        for (Magnet magnet : mMagnets) {
            if (TextUtils.equals(magnet.getId(), referenceId)) {
                return magnet;
            }
        }
        return null;
    }
}
