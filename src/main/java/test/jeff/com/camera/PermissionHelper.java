/*
 * Runs a runtime permission request for the PermissionInterface it is given. requestPermissions
 * asks only for the permissions not yet granted, and calls the success callback at once if there
 * are none. The host Activity must forward onRequestPermissionsResult to requestPermissionsResult.
 * That method matches the request code and reports success or failure through the same interface.
 */
package test.jeff.com.camera;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(@NonNull Activity activity,@NonNull PermissionInterface pi) {
        mActivity = activity;
        mPermissionInterface = pi;
    }


    public void requestPermissions(){
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        // getDeniedPermissions returns null when everything is granted or the API level is below
        // 23, so both cases take the success branch.
        if(deniedPermissions != null && deniedPermissions.length > 0){
            PermissionUtil.requestPermissions(mActivity, deniedPermissions, mPermissionInterface.getPermissionsRequestCode());
        }else{
            mPermissionInterface.requestPermissionsSuccess();
        }
    }


    /**
     * 在Activity中的onRequestPermissionsResult方法
     * return true，该请求被处理，内部会通知调用者授予权限成功或失败
     */
    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if(requestCode == mPermissionInterface.getPermissionsRequestCode()){
            // An empty grantResults array means the request was cancelled.
            boolean isAllGranted = grantResults.length > 0;
            for(int grant : grantResults){
                if (grant == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    break;
                }
            }
            if(isAllGranted){
                mPermissionInterface.requestPermissionsSuccess();
            }else{
                mPermissionInterface.requestPermissionsFail();
            }
            return true;
        }
        return false;
    }
}
