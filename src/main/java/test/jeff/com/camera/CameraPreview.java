package test.jeff.com.camera;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A SurfaceView that attaches the given camera to its surface. The same mW x mH is used for the
 * preview size, and for the picture size where the camera supports it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private android.hardware.Camera mCamera;
    private android.hardware.Camera.Parameters mParameters;
    private static final String TAG = "main";
    private int mW = 640;
    private int mH = 480;

    public CameraPreview(Context context, android.hardware.Camera camera, int width, int height) {
        super(context);
        mCamera = camera;
        mW = width;
        mH = height;
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mParameters = mCamera.getParameters();
            // Parameters are applied here in surfaceCreated, before surfaceChanged starts the
            // preview.
            mParameters.setPreviewSize(mW,mH);
            // Set only where the camera supports it, as setParameters throws otherwise.
            for (android.hardware.Camera.Size size : mParameters.getSupportedPictureSizes()) {
                if (size.width == mW && size.height == mH) {
                    mParameters.setPictureSize(mW,mH);
                }
            }
            mCamera.setParameters(mParameters);

        } catch (IOException e) {
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 当SurfaceView的视图发生改变时
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface yet there is nothing to attach the preview to.
        if(mHolder.getSurface() == null){
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

}
