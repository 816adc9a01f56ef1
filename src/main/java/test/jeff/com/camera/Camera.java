/*
 * Opens the camera whose id comes in the launching intent, shows its preview at one of four sizes
 * picked by the intent's size index, and keeps a smoothed frame-rate readout updated from every
 * preview frame. A capture runs from the button through mPicture, which restarts the preview and
 * posts the JPEG bytes to mHandler. handleMessage then writes the bytes to a file and shows them
 * in a dialog sized by show_photo. The camera is released in onPause when the activity is
 * finishing, otherwise in onDestroy.
 */
package test.jeff.com.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Camera extends Activity{

    /**
     * Static so that the static getCameraInstance can read it; onCreate must set it from the
     * intent before calling getCameraInstance.
     */
    private static int mCameraId = 0;
    private android.hardware.Camera mCamera;
    private CameraPreview mPreview;
    /**
     * Time in ms of the previous preview frame; onCreate seeds it, so the first interval is
     * measured from activity creation.
     */
    private long mTime = 0;
    private TextView mFPS;
    /**
     * Holds up to 9 recent frame rates, oldest first, for getFPS to average.
     */
    private List<Float> mListFPS = new ArrayList<Float>();
    private ImageView mImageView;
    private View mShowView;
    /**
     * Size index 0 to 3 from the intent, kept so that show_photo can size its dialog to match.
     */
    private int mSizeIndex = 0;

    private final android.hardware.Camera.PreviewCallback mPreviewCallback = new android.hardware.Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
            // Turns the frame interval in ms into frames per second; the cast on 1000 makes the
            // division floating point, so a 40 ms interval gives 25.0.
            float fps = (float) 1000/(System.currentTimeMillis() - mTime);
            mFPS.setText(getFPS(fps) + "");
            mTime = System.currentTimeMillis();

        }
    };

    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 240 is the code mPicture sets on its message, so the two values must stay equal.
            if(msg != null && msg.what == 240){
                byte[] bytes = (byte[]) msg.obj;
                // The file name is the save time in ms, so captures made in different milliseconds
                // get different files.
                String savePath = "/sdcard/" + System.currentTimeMillis() + ".jpg";
                File pictureFile = new File(savePath);
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }
                    Log.e("ZHANGZEYUAN", "=====================>>>Take(3) len=" + bytes.length);
                    Toast.makeText(Camera.this, "存储路径：" + savePath, Toast.LENGTH_LONG).show();
                    // show_photo reads back the file that was just written.
                    show_photo(savePath);
                } catch (Exception e) {
                    Toast.makeText(Camera.this, "存储失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private android.hardware.Camera.PictureCallback mPicture = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, android.hardware.Camera camera) {
            Log.e("ZHANGZEYUAN", "=====================>>>Take(2)");
            // A capture stops the preview; it is restarted so that the next capture can follow.
            camera.startPreview();
            // Passing the bytes through mHandler moves the file write, the toast and the dialog
            // into handleMessage.
            Message msg = new Message();
            msg.what = 240;
            msg.obj = bytes;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mFPS = (TextView) findViewById(R.id.m_fps);
        mTime = System.currentTimeMillis();
        Intent intent = getIntent();
        mCameraId = intent.getIntExtra("camera_id", 0);
        Log.e("ZHANGZEYUAN", "====================>>>>mCameraId=" + mCameraId);
        mCamera = getCameraInstance();
        if (mCamera == null){
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Index 0 to 3 picks a portrait width and height; any other value leaves both at 0.
        int size = getIntent().getIntExtra("camera_size", 0);
        int width = 0, height = 0;
        mSizeIndex = size;
        if(size == 0){
            width = 240; height = 320;
        }else if(size == 1){
            width = 480; height = 640;
        }else if(size == 2){
            width = 720; height = 1280;
        }else if(size == 3){
            width = 1080; height = 1920;
        }

        // The arguments go in swapped, so CameraPreview's width is the larger number: index 1
        // gives a 640 x 480 preview, which matches the landscape sizes that CameraSizeSelect
        // checks.
        mPreview = new CameraPreview(this, mCamera, height, width);
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);

        // Every preview frame now calls mPreviewCallback, which refreshes the FPS text.
        mCamera.setPreviewCallback(mPreviewCallback);

        Button captureButton = (Button) findViewById(R.id.button_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("ZHANGZEYUAN", "=====================>>>Take(1)");
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                mCamera.takePicture(null, null, mPicture);

            }
        });

    }

    // Average over the last (up to 9) frame rates
    private float getFPS(float fps){
        // Once 9 values are held, the oldest is dropped before the new one is added. With eight
        // rates of 20 and a new 29, the result is (160 + 29) / 9 = 21.
        if(mListFPS.size() >= 9){
            mListFPS.remove(0);
            mListFPS.add(fps);
        }else{
            mListFPS.add(fps);
        }
        float sum = 0;
        for(int i=0; i<mListFPS.size(); i++){
            sum = sum + mListFPS.get(i);
        }
        return sum/mListFPS.size();
    }

    @Override
    protected void onPause() {
        // Going back, the camera is released before the previous screen's onResume opens it.
        if (isFinishing() && mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Covers a destroy that follows a non-finishing onPause, such as a configuration change;
        // the null check skips a second release after onPause.
        if (mCamera != null){
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        } else {
            return false;
        }
    }

    public static android.hardware.Camera getCameraInstance(){
        android.hardware.Camera c = null;
        try {
            // Any exception from open, for example when the camera is in use, leaves c null;
            // onCreate then shows a toast and finishes.
            c = android.hardware.Camera.open(mCameraId);
        } catch (Exception e){
        }
        return c;
    }

    public static Bitmap getLocalBitmap(String url) {
        // try-with-resources closes the stream; null is returned when the file cannot be opened,
        // and decodeStream returns null for data it cannot decode.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void show_photo(String path){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A fresh view is inflated for each capture, and mImageView is repointed to the image view
        // inside it.
        mShowView = getLayoutInflater().inflate(R.layout.show_take_photo, null);
        mImageView = (ImageView)mShowView.findViewById(R.id.m_show_photo);
        mImageView.setImageBitmap(getLocalBitmap(path));
        builder.setView(mShowView);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The attributes are read after show() and written back at the end, so the new size
        // applies to the window already on screen.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Sizes the dialog to the landscape size for mSizeIndex. Other values keep the default
        // dialog size.
        if(mSizeIndex == 0){
            layoutParams.width = 320;
            layoutParams.height = 240;
        }else if(mSizeIndex == 1){
            layoutParams.width = 640;
            layoutParams.height = 480;
        }else if(mSizeIndex == 2){
            layoutParams.width = 1280;
            layoutParams.height = 720;
        }else if(mSizeIndex == 3){
            layoutParams.width = 1920;
            layoutParams.height = 1080;
        }
        dialog.getWindow().setAttributes(layoutParams);
    }
}
