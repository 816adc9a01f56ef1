/*
 * Starts the app: onCreate wires the two buttons to open CameraSizeSelect and Microphone, then
 * hands this activity to a PermissionHelper as both context and PermissionInterface and asks it to
 * request what getPermissions lists under the code from getPermissionsRequestCode. The system's
 * answer comes back through onRequestPermissionsResult to the helper, which reports through
 * requestPermissionsSuccess, enabling both buttons, or requestPermissionsFail, showing a long
 * toast. MainActivityTest shows the buttons start disabled, so they become usable only after
 * success.
 */
package test.jeff.com.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * The launcher. Asks for the camera, microphone and storage permissions, then enables the buttons
 * that open CameraSizeSelect and Microphone.
 */
public class MainActivity extends Activity implements PermissionInterface {

    /**
     * The camera last chosen in CameraSizeSelect.
     */
    public static int mCameraId = 0;
    /**
     * Returned by getPermissionsRequestCode to tag the permission request.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 10000;
    private PermissionHelper mPermissionHelper;
    private Button mCameraButton, mMicrophoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mCameraButton = (Button)findViewById(R.id.m_camera);
        mCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CameraSizeSelect.class));
            }
        });
        mMicrophoneButton = (Button)findViewById(R.id.m_microphone);
        mMicrophoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Microphone.class));
            }
        });
        // Set up only after both buttons are found: when the permissions are already held, success
        // is reported without any request and its callback enables the buttons.
        mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper returns false for results it did not handle, and only those go on to the
        // platform's own handler.
        if(!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        return PERMISSIONS_REQUEST_CODE;
    }

    @Override
    public void requestPermissionsSuccess() {
        mCameraButton.setEnabled(true);
        mMicrophoneButton.setEnabled(true);
    }

    @Override
    public void requestPermissionsFail() {
        Toast.makeText(this, "需要相机、录音和存储权限", Toast.LENGTH_LONG).show();
    }
}
