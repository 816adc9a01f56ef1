package test.jeff.com.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {

    @Test
    public void holdingButtonPlaysBackMicrophoneAndReleaseStops() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        final CountDownLatch played = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            if (bytes.length > 0 && bytes[0] == 7) {
                played.countDown();
            }
        });

        Microphone activity = Robolectric.setupActivity(Microphone.class);
        Button button = activity.findViewById(R.id.button);
        assertEquals("按住说话", button.getText().toString());
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("松开保存", button.getText().toString());
        assertTrue(played.await(5, TimeUnit.SECONDS));

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals("按住说话", button.getText().toString());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof RecordThread) {
                thread.join(5000);
                assertFalse(thread.isAlive());
            }
        }
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0, 0, 0);
    }
}
