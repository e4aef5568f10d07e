package com.lorvevia.ergedd.util.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lorvevia.ergedd.view.PermissitonIconConfirmTipsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the app's dangerous permissions at start: those not granted yet are explained in
 * PermissitonIconConfirmTipsDialog, whose button asks the system for them; the listener hears how
 * it ended.
 */
public class PermissionManager2 {
    private static final String FRAGMENT_TAG = "permission_request";
    private static final int REQUEST_CODE = 1002;
    /**
     * The dangerous permissions the manifest declares.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static PermissionManager2 sInstance;

    private IPermissionListener mListener;
    private boolean mDynamicRequest;

    public static synchronized PermissionManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManager2();
        }
        return sInstance;
    }

    public void setListener(IPermissionListener listener) {
        mListener = listener;
    }

    /**
     * True after the system was asked at run time, until the listener clears it.
     */
    public boolean isDynamicRequest() {
        return mDynamicRequest;
    }

    public void setDynamicRequest(boolean dynamicRequest) {
        mDynamicRequest = dynamicRequest;
    }

    public boolean hasReadPhonePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * With every permission granted the listener hears success at once; otherwise the missing
     * ones are explained in the dialog first.
     */
    public void startRequestPermission(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!isGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (mListener != null) {
                mListener.requestOtherPerSuccess();
            }
            return;
        }
        new PermissitonIconConfirmTipsDialog(activity, denied.toArray(new String[0])).show();
    }

    /**
     * Asks the system for the permissions from the activity the context belongs to. The answer
     * arrives in a fragment without a view that is added for the request.
     */
    public void requestPermission(Context context, String[] permissions) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        mDynamicRequest = true;
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(FRAGMENT_TAG, permissions);
        fragment.setArguments(args);
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void onResult(Activity activity, String[] permissions, int[] grantResults) {
        // An interrupted request answers with no results, which counts as denied.
        boolean granted = grantResults.length > 0;
        boolean refused = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    refused = true;
                }
            }
        }
        if (mListener == null) {
            return;
        }
        if (granted) {
            mListener.requestOtherPerSuccess();
        } else {
            if (refused) {
                mListener.requestRefuse();
            }
            mListener.requestOtherPerFailure();
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Makes the request on creation, hands the answer to the manager and removes itself.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static class RequestFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(FRAGMENT_TAG), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            getInstance().onResult(getActivity(), permissions, grantResults);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
