/*
 * Robolectric tests of the Camera activity, reached as a user would through CameraSizeSelect's
 * 640x480 button in openCamera, or from a hand-built intent. Two shadows imitate a device:
 * ShadowSurfaceViewWithSurface gives the preview SurfaceView a holder with a Surface, and
 * ShadowDeviceCamera makes takePicture stop the preview and throw when none runs. startPreview
 * must follow setup: it fires the holder's callbacks and returns the android Camera kept in the
 * activity's mCamera field, which the tests then drive with idled looper time and fake preview
 * frames.
 */
package test.jeff.com.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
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
import org.robolectric.android.controller.ActivityController;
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
        /**
         * One holder per shadow, so the callbacks the activity registers through getHolder are the
         * same ones startPreview later reads through getFakeSurfaceHolder.
         */
        private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                // Returns a new Surface on every call rather than null.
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

    /** As on a device: a capture stops the preview, and fails without one. */
    @Implements(android.hardware.Camera.class)
    public static class ShadowDeviceCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter,
                android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
            if (!isPreviewing()) {
                throw new RuntimeException("takePicture failed");
            }
            // The preview is stopped before the stock shadow handles the picture, so whether it
            // runs afterwards depends only on the activity restarting it, as the second capture in
            // captureSavesPhotoTellsPathAndShowsIt checks.
            stopPreview();
            super.takePicture(shutter, raw, jpeg);
        }
    }

    /**
     * Follows the real path: pick camera 0 on the size screen, press 640x480 and build Camera from
     * the intent that was started, so these tests rely on CameraSizeSelect's extras. setup() runs
     * create through resume but fires no surface callbacks.
     */
    private ActivityController<Camera> openCamera() {
        MainActivity.mCameraId = 0;
        // Registers camera 0 with the shadow so the size screen can count and open it.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        CameraSizeSelect select = Robolectric.setupActivity(CameraSizeSelect.class);
        select.findViewById(R.id.m_camera_480).performClick();
        Intent intent = shadowOf(select).getNextStartedActivity();
        return Robolectric.buildActivity(Camera.class, intent).setup();
    }

    /** Runs the surface callbacks, as when the surface is created and sized. */
    private static android.hardware.Camera startPreview(Camera activity) {
        // Assumes the preview SurfaceView is the first child of the camera_preview frame.
        // surfaceCreated goes to every registered callback before emitSurfaceChanged, the order a
        // device uses; the 640x480 passed there is the surface size, not the chosen preview size.
        FrameLayout frame = activity.findViewById(R.id.camera_preview);
        ShadowSurfaceViewWithSurface surface = (ShadowSurfaceViewWithSurface) shadowOf((SurfaceView) frame.getChildAt(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = surface.getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 640, 480);
        // Read from the activity's private mCamera field, so renaming that field breaks these
        // tests.
        return ReflectionHelpers.getField(activity, "mCamera");
    }

    @Test
    public void previewsAtChosenSizeAndShowsMeanOfLastNineFrameRates() {
        ActivityController<Camera> controller = openCamera();
        Camera activity = controller.get();
        android.hardware.Camera camera = startPreview(activity);
        // Preview and picture sizes both follow the 640x480 choice.
        assertEquals(640, shadowOf(camera.getParameters()).getPreviewWidth());
        assertEquals(480, shadowOf(camera.getParameters()).getPreviewHeight());
        assertEquals(640, shadowOf(camera.getParameters()).getPictureWidth());
        assertEquals(480, shadowOf(camera.getParameters()).getPictureHeight());
        assertTrue(shadowOf(camera).isPreviewing());

        TextView fps = activity.findViewById(R.id.m_fps);
        // Frames at 0 ms and then 10 ms later give one 10 ms gap, 1000/10 = 100 fps, already
        // enough for some text.
        frameAfter(camera, 0);
        frameAfter(camera, 10);
        assertTrue(fps.getText().length() > 0);
        // The 100 fps frame drops out of the window of the last 9.
        for (int i = 0; i < 9; i++) {
            frameAfter(camera, 40);
        }
        // Each 40 ms gap is 1000/40 = 25 fps, so the last nine gaps average 25.0; a window of ten
        // would give (100 + 9×25)/10 = 32.5.
        assertEquals("25.0", fps.getText().toString());

        // Going back, the camera is free before the size screen resumes and opens it.
        activity.finish();
        // The release is expected by onPause already, not only on destroy.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void pictureSizeTheCameraLacksKeepsItsDefault() {
        // Built from a bare intent: only camera_size is set, no camera_id is given, and camera 0
        // is the only one registered.
        ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Intent intent = new Intent().putExtra("camera_size", 2);
        android.hardware.Camera camera = startPreview(Robolectric.buildActivity(Camera.class, intent).setup().get());
        // Size index 2 asks for 1280x720, which the preview takes, while the picture size, absent
        // from the camera's list, stays at the default checked next.
        assertEquals(1280, shadowOf(camera.getParameters()).getPreviewWidth());
        assertEquals(720, shadowOf(camera.getParameters()).getPreviewHeight());
        // The stock camera takes 320x240, 640x480 and 800x600 pictures, 1280x960 by default.
        assertEquals(960, shadowOf(camera.getParameters()).getPictureHeight());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    @Config(shadows = CameraSizeSelectTest.ShadowNoCamera.class)
    public void cameraThatFailsToOpenIsToldAndClosed() {
        // The shadow makes every Camera.open throw; the activity must toast and finish rather than
        // crash.
        Camera activity = Robolectric.setupActivity(Camera.class);
        assertEquals("相机打开失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private static void frameAfter(android.hardware.Camera camera, long millis) {
        // Idling for the given time moves Robolectric's clock, which the frame rate is measured
        // against, before one empty frame goes to the preview callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(camera).invokePreviewCallback(new byte[0]);
    }

    @Test
    @Config(shadows = ShadowDeviceCamera.class)
    public void captureSavesPhotoTellsPathAndShowsIt() {
        // Makes sure /sdcard exists for the photo write.
        new File("/sdcard").mkdirs();
        Camera activity = openCamera().get();
        android.hardware.Camera camera = startPreview(activity);
        Button capture = activity.findViewById(R.id.button_capture);
        capture.performClick();
        // The capture's result is handled through the main looper, so it is idled before the toast
        // and dialog are read.
        shadowOf(Looper.getMainLooper()).idle();

        String toast = ShadowToast.getTextOfLatestToast();
        // The path is /sdcard/, a run of digits and .jpg; the text after the prefix is used as the
        // file path below.
        assertTrue(toast, toast.matches("存储路径：/sdcard/\\d+\\.jpg"));
        File photo = new File(toast.substring("存储路径：".length()));
        // The stock shadow camera delivers an empty JPEG.
        assertEquals(0, photo.length());
        assertTrue(photo.delete());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.m_show_photo));
        // The photo dialog takes the chosen 640x480 size.
        assertEquals(640, dialog.getWindow().getAttributes().width);
        assertEquals(480, dialog.getWindow().getAttributes().height);

        // The preview runs again, so a second capture follows.
        assertTrue(shadowOf(camera).isPreviewing());
        // Had the preview not restarted, ShadowDeviceCamera would throw here.
        capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("存储路径：".length())).delete());
    }

    @Test
    public void failedWriteIsTold() {
        // No preview is started and the stock shadow camera is used, whose takePicture does not
        // require one.
        Camera activity = openCamera().get();
        // A folder where the photo is to go makes the write fail.
        File blocked = new File("/sdcard/" + SystemClock.uptimeMillis() + ".jpg");
        // The folder's name matches the one the capture will use only because the clock does not
        // advance between here and the click.
        blocked.mkdirs();
        activity.findViewById(R.id.button_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blocked.delete());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("存储失败："));
        // No dialog appears when the write fails.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
