/*
 * Robolectric tests of MainActivity's permission flow: on a fresh start the activity requests the
 * three permissions with its buttons disabled, a full grant enables both buttons and each opens
 * its screen, one refusal shows the toast and leaves them disabled, and permissions already held
 * skip the request. Results are fed in by calling onRequestPermissionsResult with the request code
 * the shadow recorded, as the system would.
 */
package test.jeff.com.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must match MainActivity.getPermissions in content and order, since assertArrayEquals
     * compares position by position.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Test
    public void grantedRequestEnablesButtonsThatOpenBothScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The request code is read from the shadow rather than assumed, so the tests follow
        // whatever code the activity sends.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        Button camera = activity.findViewById(R.id.m_camera);
        Button microphone = activity.findViewById(R.id.m_microphone);
        assertFalse(camera.isEnabled());
        assertFalse(microphone.isEnabled());

        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{granted, granted, granted});
        assertTrue(camera.isEnabled());
        assertTrue(microphone.isEnabled());
        camera.performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // microphone screen's intent.
        assertEquals(CameraSizeSelect.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        microphone.performClick();
        assertEquals(Microphone.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalIsToldAndButtonsStayDisabled() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the middle permission, RECORD_AUDIO, is denied; one denial is enough to reach the
        // failure path.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("需要相机、录音和存储权限", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.m_camera).isEnabled());
        assertFalse(activity.findViewById(R.id.m_microphone).isEnabled());
    }

    @Test
    public void permissionsAlreadyGrantedAreNotAskedAgain() {
        // Granting on the application before setup makes the activity find the permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Stays null because no request was made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.findViewById(R.id.m_camera).isEnabled());
        assertTrue(activity.findViewById(R.id.m_microphone).isEnabled());
    }
}
