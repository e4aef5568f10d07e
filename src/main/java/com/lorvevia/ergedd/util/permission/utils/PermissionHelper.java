/*
 * Runs a runtime permission request for one activity. The PermissionInterface supplies the
 * permissions and the request code, and requestPermissions asks only for the ones still missing.
 * The result comes back through the success or fail callback on that same interface. The activity
 * must pass its permission result into requestPermissionsResult, which acts only on the matching
 * request code.
 */
package com.lorvevia.ergedd.util.permission.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity mActivity, @NonNull PermissionInterface mPermissionInterface) {
        this.mActivity = mActivity;
        this.mPermissionInterface = mPermissionInterface;
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {

        // Runtime prompts exist only from Android 6.0 (M); below it permissions are granted at
        // install, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] deniedPermissions =
                    PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
            // getDeniedPermissions returns null rather than an empty array when nothing is
            // missing, so both cases lead to the success callback without a prompt.
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                PermissionUtil.requestPermissions(mActivity, deniedPermissions,
                        mPermissionInterface.getPermissionsRequestCode());
            } else {
                mPermissionInterface.requestPermissionsSuccess();
            }
        } else {
            mPermissionInterface.requestPermissionsSuccess();
        }

    }

    /**
     * 用户权限申请的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 申请结果
     * @return 是否属于该Helper处理的请求码
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        // A different code means the result belongs to another request, so false is returned and
        // neither callback fires.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            // An empty grantResults array means the request was interrupted and counts as failure.
            boolean isAllGranted = grantResults.length > 0;
            // 判断是否有权限被拒绝
            for (int grant : grantResults) {
                if (grant == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了，则回调成功
                mPermissionInterface.requestPermissionsSuccess();
            } else {
                // 如果有权限被拒绝，则回调失败
                mPermissionInterface.requestPermissionsFail();
            }
        } else {
            return false;
        }

        return true;
    }
}
