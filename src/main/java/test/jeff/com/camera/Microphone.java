/*
 * Records from the microphone while the button is held: pressing starts a new RecordThread, and
 * releasing or cancelling the touch tells it to stop.
 */
package test.jeff.com.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class Microphone extends Activity {

    private Button mButton;
    private RecordThread mRecordThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microphone);
        mButton = (Button)findViewById(R.id.button);
        mButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mButton.setText("松开保存");
                        // A new thread is made for each press, because a Thread can be started
                        // only once.
                        mRecordThread = new RecordThread();
                        mRecordThread.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mRecordThread.stopAudio();
                        mButton.setText("按住说话");
                        break;
                }
                // Returning true consumes the down event, so the later up or cancel events reach
                // this listener.
                return true;
            }
        });
    }
}
