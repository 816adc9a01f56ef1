/*
 * Wraps the runtime permission calls that exist only from API 23 onward. Below 23 permissions are
 * granted at install time, so hasPermission returns true, requestPermissions does nothing, and
 * getDeniedPermissions returns null.
 */
package test.jeff.com.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission){
        if(Build.VERSION.SDK_INT >= 23){
            if(context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED){
                return true;
            }
            return false;
        }else {
            return true;
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode){
        if(Build.VERSION.SDK_INT >= 23){
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions){
        if(Build.VERSION.SDK_INT >= 23){
            List<String> deniedPermissions = new ArrayList<>();
            for(String permission : permissions){
                // Each permission not granted is kept, in input order.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            // An empty result is returned as null rather than as an empty array.
            if(deniedPermissions.size() > 0){
                return deniedPermissions.toArray(new String[deniedPermissions.size()]);
            }
        }
        return null;
    }
}
