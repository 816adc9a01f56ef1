/*
 * Lets the user pick a camera and a preview size, then starts Camera with the chosen id and a size
 * index from 0 to 3. The spinner lists one entry per camera, and its position doubles as the
 * camera id, stored in the shared static MainActivity.mCameraId. For the current camera, onResume
 * and selectNewCamera briefly open it, read its supported preview sizes and release it. isSupport
 * then shows only the buttons whose size appears in that list. Each button's click sends the
 * stored id and its own fixed index.
 */
package test.jeff.com.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class CameraSizeSelect extends Activity{

    /**
     * Spinner labels; cleared on each onResume so that the entries are not added twice.
     */
    private List<String> mList = new ArrayList<>();
    private Spinner mSpinner;
    /**
     * Each button passes its own size index: 240 sends 0, 480 sends 1, 720 sends 2 and 1080 sends
     * 3, matching Camera's table.
     */
    private Button mButton240, mButton480, mButton720, mButton1080;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_size_select);
        mSpinner = (Spinner)findViewById(R.id.m_camera_num);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position serves as the camera id, since the list holds Camera0 to CameraN-1
                // in order.
                selectNewCamera(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        mButton240 = (Button)findViewById(R.id.m_camera_240);
        mButton240.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CameraSizeSelect.this, Camera.class);
                // The id last picked in the spinner, or restored in onResume.
                intent.putExtra("camera_id", MainActivity.mCameraId);
                intent.putExtra("camera_size", 0);
                startActivity(intent);
            }
        });
        mButton480 = (Button)findViewById(R.id.m_camera_480);
        mButton480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CameraSizeSelect.this, Camera.class);
                intent.putExtra("camera_id", MainActivity.mCameraId);
                intent.putExtra("camera_size", 1);
                startActivity(intent);
            }
        });
        mButton720 = (Button)findViewById(R.id.m_camera_720);
        mButton720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CameraSizeSelect.this, Camera.class);
                intent.putExtra("camera_id", MainActivity.mCameraId);
                intent.putExtra("camera_size", 2);
                startActivity(intent);
            }
        });
        mButton1080 = (Button)findViewById(R.id.m_camera_1080);
        mButton1080.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CameraSizeSelect.this, Camera.class);
                intent.putExtra("camera_id", MainActivity.mCameraId);
                intent.putExtra("camera_size", 3);
                startActivity(intent);
            }
        });
    }

    // Shows the button only if the preview size x*y is supported
    private void isSupport(List<android.hardware.Camera.Size> cSize,Button button, int x, int y){
        boolean supported = false;
        for( int i=0; i<cSize.size(); i++){
            Log.e("ZHANGZEYUAN", "================>>Index=" + i + " ,W=" + cSize.get(i).width + " ,H=" + cSize.get(i).height);
            // Width is compared with x and height with y, so the sizes are given landscape, such
            // as 640 x 480. Only an exact match in both sizes counts.
            if(cSize.get(i).height == y && cSize.get(i).width == x){
                supported = true;
                break;
            }
        }
        if(supported){
            button.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the button but keeps its place in the layout.
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void selectNewCamera(int index){
        try {
            // The id is stored before open, so even a failed open leaves it as the camera the
            // buttons and the next onResume use.
            MainActivity.mCameraId = index;
            // The camera is opened only to read its parameters; an exception from open or from
            // getParameters reaches the catch, which hides all four buttons.
            android.hardware.Camera camera = android.hardware.Camera.open(index);
            if(camera != null){
                List<android.hardware.Camera.Size> cSize = camera.getParameters().getSupportedPreviewSizes();
                if (cSize != null && cSize.size() > 0) {
                    isSupport(cSize, mButton240, 320, 240);
                    isSupport(cSize, mButton480, 640, 480);
                    isSupport(cSize, mButton720, 1280, 720);
                    isSupport(cSize, mButton1080, 1920, 1080);
                } else {
                    mButton240.setVisibility(View.INVISIBLE);
                    mButton480.setVisibility(View.INVISIBLE);
                    mButton720.setVisibility(View.INVISIBLE);
                    mButton1080.setVisibility(View.INVISIBLE);
                }
                // Released at once so that Camera can open the same device later.
                camera.release();
            }
        } catch (Exception e) {
            mButton240.setVisibility(View.INVISIBLE);
            mButton480.setVisibility(View.INVISIBLE);
            mButton720.setVisibility(View.INVISIBLE);
            mButton1080.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        // All buttons start hidden, and only isSupport shows them once it finds a matching size.
        try{        //默认是不显示
            mButton240.setVisibility(View.INVISIBLE);
            mButton480.setVisibility(View.INVISIBLE);
            mButton720.setVisibility(View.INVISIBLE);
            mButton1080.setVisibility(View.INVISIBLE);
            mList.clear();
            int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
            Log.e("ZHANGZEYUAN","==================>>CAMERA=" + numberOfCameras);
            // With no cameras a placeholder entry is shown and nothing is opened; super.onResume
            // is still called before returning, as Activity requires.
            if(numberOfCameras == 0){
                mList.add("Have No Camera");
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                mSpinner.setAdapter(adapter);
                super.onResume();
                return;
            }

            if(numberOfCameras > 0){
                for(int i=0; i<numberOfCameras; i++){
                    mList.add("Camera" + i);
                }
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                mSpinner.setAdapter(adapter);
            }

            // Restores the last chosen camera in the spinner and probes its sizes in the same way
            // as selectNewCamera.
            mSpinner.setSelection(MainActivity.mCameraId);
            android.hardware.Camera camera = android.hardware.Camera.open(MainActivity.mCameraId);          //当前的摄像头
            if(camera != null){
                List<android.hardware.Camera.Size> cSize = camera.getParameters().getSupportedPreviewSizes();
                if (cSize != null && cSize.size() > 0) {
                    isSupport(cSize, mButton240, 320, 240);
                    isSupport(cSize, mButton480, 640, 480);
                    isSupport(cSize, mButton720, 1280, 720);
                    isSupport(cSize, mButton1080, 1920, 1080);
                } else {
                    mButton240.setVisibility(View.INVISIBLE);
                    mButton480.setVisibility(View.INVISIBLE);
                    mButton720.setVisibility(View.INVISIBLE);
                    mButton1080.setVisibility(View.INVISIBLE);
                }
                camera.release();
            }
        }catch(Exception e) {
            mButton240.setVisibility(View.INVISIBLE);
            mButton480.setVisibility(View.INVISIBLE);
            mButton720.setVisibility(View.INVISIBLE);
            mButton1080.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
