/*
 * Robolectric test of the Microphone screen's push-to-talk button: pressing it changes the label
 * and starts a RecordThread that reads from an AudioRecord and writes to an AudioTrack, and
 * lifting or cancelling the touch restores the label, ends the thread and releases both. A fake
 * record source fills every read with the byte 7, and an AudioTrack listener opens a latch when
 * such bytes are written, showing that recorded audio reaches playback.
 */
package test.jeff.com.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;
import android.media.AudioTrack;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {

    @Test
    public void holdingButtonPlaysBackMicrophoneAndReleaseStops() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Fills exactly the requested range and reports it all read, so every read
                // succeeds at full size.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        final CountDownLatch played = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            // Only the first byte is checked; an empty write does not count.
            if (bytes.length > 0 && bytes[0] == 7) {
                played.countDown();
            }
        });

        Microphone activity = Robolectric.setupActivity(Microphone.class);
        Button button = activity.findViewById(R.id.button);
        assertEquals("按住说话", button.getText().toString());
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("松开保存", button.getText().toString());
        // The thread runs on its own, so the test waits up to five seconds for the first played
        // buffer instead of idling a looper.
        assertTrue(played.await(5, TimeUnit.SECONDS));

        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals("按住说话", button.getText().toString());
        assertStoppedAndReleased(activity);
        // A cancelled touch, as when the window loses focus, stops it too.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL));
        assertEquals("按住说话", button.getText().toString());
        assertStoppedAndReleased(activity);
    }

    private static void assertStoppedAndReleased(Microphone activity) throws InterruptedException {
        // Fields are read by reflection, mRecordThread on the activity and audioRecord and
        // audioTrack on the thread, so renaming them breaks the test.
        RecordThread thread = ReflectionHelpers.getField(activity, "mRecordThread");
        // A join with a timeout followed by isAlive makes a thread that never stops fail the test
        // instead of hanging it.
        thread.join(5000);
        assertFalse(thread.isAlive());
        AudioRecord record = ReflectionHelpers.getField(thread, "audioRecord");
        AudioTrack track = ReflectionHelpers.getField(thread, "audioTrack");
        // Both objects report STATE_UNINITIALIZED once released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (0, 0) with no meta state, its down time and event time both now.
        return MotionEvent.obtain(now, now, action, 0, 0, 0);
    }
}
