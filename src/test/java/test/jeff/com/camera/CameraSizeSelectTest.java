/*
 * Robolectric tests of CameraSizeSelect: the spinner lists one entry per camera, only the size
 * buttons the selected camera supports are visible, a size button starts Camera with camera_id and
 * camera_size extras, and a device whose Camera.open throws shows one placeholder entry and no
 * size buttons. Each test sets the static MainActivity.mCameraId to 0 first, so no value left from
 * an earlier test changes which camera is chosen first.
 */
package test.jeff.com.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeSelectTest {

    @Test
    public void showsOnlySizesOfChosenCameraAndOpensIt() {
        MainActivity.mCameraId = 0;
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new android.hardware.Camera.CameraInfo());
        // Camera 1 is opened and configured before the activity starts, so the activity later sees
        // a size list for it that differs from camera 0's stock sizes; it is released afterwards.
        android.hardware.Camera second = android.hardware.Camera.open(1);
        // Replaces camera 1's stock preview sizes with an empty list, so 1280x720 becomes its only
        // size, which is why only the 720 button shows later.
        shadowOf(second.getParameters()).initSupportedPreviewSizes();
        shadowOf(second.getParameters()).addSupportedPreviewSize(1280, 720);
        second.release();

        CameraSizeSelect activity = Robolectric.setupActivity(CameraSizeSelect.class);
        Spinner spinner = activity.findViewById(R.id.m_camera_num);
        assertEquals(2, spinner.getCount());
        assertEquals("Camera0", spinner.getItemAtPosition(0));
        assertEquals("Camera1", spinner.getItemAtPosition(1));
        // Camera0 has the stock sizes 320x240 and 640x480.
        assertVisibility(activity, View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);

        spinner.setSelection(1);
        // The spinner's selection reaches the activity through the main looper, so the looper must
        // be idled before the buttons reflect camera 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertVisibility(activity, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        activity.findViewById(R.id.m_camera_720).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Camera.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("camera_id", -1));
        // The 720 button carries size index 2, the same index CameraTest passes to get a 1280x720
        // preview.
        assertEquals(2, intent.getIntExtra("camera_size", -1));
    }

    /** Like a device without a camera, whose Camera.open throws. */
    @Implements(android.hardware.Camera.class)
    public static class ShadowNoCamera extends ShadowCamera {
        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowNoCamera.class)
    public void withoutCameraNoSizeShows() {
        MainActivity.mCameraId = 0;
        CameraSizeSelect activity = Robolectric.setupActivity(CameraSizeSelect.class);
        Spinner spinner = activity.findViewById(R.id.m_camera_num);
        // The failed open leaves one placeholder entry rather than an empty spinner.
        assertEquals(1, spinner.getCount());
        assertEquals("Have No Camera", spinner.getItemAtPosition(0));
        assertVisibility(activity, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
    }

    /**
     * Checks the four size buttons from smallest to largest; each argument is a View visibility
     * constant, and hidden buttons are INVISIBLE rather than GONE.
     */
    private static void assertVisibility(CameraSizeSelect activity, int v240, int v480, int v720, int v1080) {
        assertEquals(v240, activity.findViewById(R.id.m_camera_240).getVisibility());
        assertEquals(v480, activity.findViewById(R.id.m_camera_480).getVisibility());
        assertEquals(v720, activity.findViewById(R.id.m_camera_720).getVisibility());
        assertEquals(v1080, activity.findViewById(R.id.m_camera_1080).getVisibility());
    }
}
