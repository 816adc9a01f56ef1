package test.jeff.com.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Opens Camera with the intent that CameraSizeSelect's 640x480 button sends. The app's package is
 * instrumented so that its System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.ShadowSurfaceViewWithSurface.class, instrumentedPackages = "test.jeff.com.camera")
public class CameraTest {

    /** A surface holder whose surface exists, as on a device once the surface is created. */
    @Implements(SurfaceView.class)
    public static class ShadowSurfaceViewWithSurface extends ShadowSurfaceView {
        private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return mHolder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return mHolder;
        }
    }

    private Camera openCamera() {
        MainActivity.mCameraId = 0;
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        CameraSizeSelect select = Robolectric.setupActivity(CameraSizeSelect.class);
        select.findViewById(R.id.m_camera_480).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        return Robolectric.buildActivity(Camera.class, intent).setup().get();
    }

    @Test
    public void previewsAtChosenSizeAndShowsMeanOfLastNineFrameRates() {
        Camera activity = openCamera();
        FrameLayout frame = activity.findViewById(R.id.camera_preview);
        ShadowSurfaceViewWithSurface surface = (ShadowSurfaceViewWithSurface) shadowOf((SurfaceView) frame.getChildAt(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = surface.getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        android.hardware.Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        assertEquals(640, shadowOf(camera.getParameters()).getPreviewWidth());
        assertEquals(480, shadowOf(camera.getParameters()).getPreviewHeight());
        assertEquals(640, shadowOf(camera.getParameters()).getPictureWidth());
        assertEquals(480, shadowOf(camera.getParameters()).getPictureHeight());
        holder.emitSurfaceChanged(0, 640, 480);
        assertTrue(shadowOf(camera).isPreviewing());

        TextView fps = activity.findViewById(R.id.m_fps);
        frameAfter(camera, 0);
        frameAfter(camera, 10);
        assertTrue(fps.getText().length() > 0);
        // The 100 fps frame drops out of the window of the last 9.
        for (int i = 0; i < 9; i++) {
            frameAfter(camera, 40);
        }
        assertEquals("25.0", fps.getText().toString());
    }

    private static void frameAfter(android.hardware.Camera camera, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(camera).invokePreviewCallback(new byte[0]);
    }

    @Test
    public void captureSavesPhotoTellsPathAndShowsIt() {
        new File("/sdcard").mkdirs();
        Camera activity = openCamera();
        activity.findViewById(R.id.button_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("存储路径：/sdcard/\\d+\\.jpg"));
        File photo = new File(toast.substring("存储路径：".length()));
        // The stock shadow camera delivers an empty JPEG.
        assertEquals(0, photo.length());
        assertTrue(photo.delete());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.m_show_photo));
        assertEquals(640, dialog.getWindow().getAttributes().width);
        assertEquals(480, dialog.getWindow().getAttributes().height);
    }
}
