/*
 * Supplies the permissions and request code, and receives the result, for PermissionHelper.
 */
package test.jeff.com.camera;

public interface PermissionInterface {

    //请求允许的权限数组
    String[] getPermissions();

    //请求码
    int getPermissionsRequestCode();

    //请求成功
    void requestPermissionsSuccess();

    //请求不成功
    void requestPermissionsFail();
}
