/*
 * Plays microphone input straight back through the music stream as 16-bit stereo PCM at 44100 Hz.
 * The constructor creates both streams, run loops reads into writes until stopAudio clears the
 * volatile isRun, and run then stops and releases both streams. Because the streams are released
 * when run ends, each instance can be run only once.
 */
package test.jeff.com.camera;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Description:录音子线程
 */
public class RecordThread extends Thread {

    final static int frequency = 44100;
    /**
     * AudioRecord and AudioTrack are given the same format.
     */
    final static int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    final static int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private int recBufSize;
    private int plyBufSize;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    private volatile boolean isRun = true;

    public RecordThread() {
        isRun = true;
        // Each buffer is twice the platform minimum for this format.
        recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding) * 2;
        plyBufSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration, audioEncoding) * 2;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration, audioEncoding,recBufSize);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration, audioEncoding, plyBufSize, AudioTrack.MODE_STREAM);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[recBufSize];
        audioRecord.startRecording();
        audioTrack.play();
        while (isRun){
            // The number of bytes read becomes the length passed to write, so only the freshly
            // read audio is played.
            int bufferReadResult = audioRecord.read(buffer, 0, recBufSize);
            audioTrack.write(buffer, 0, bufferReadResult);
        }
        // Reached after the first read that follows stopAudio. Both streams are then stopped and
        // released.
        audioTrack.stop();
        audioRecord.stop();
        audioTrack.release();
        audioRecord.release();
    }

    public void stopAudio(){
        isRun = false;
    }
}
