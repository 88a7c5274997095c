// Stand-in for the voice button of the customised XhsEmoticonsKeyboard (sj.keyboard, not served by
// Maven Central): holding it records AAC audio with MediaRecorder into the app's cache; letting go
// hands the length in seconds and the file to the listener (a recording under one second is dropped),
// and canCelVoice() stops a recording and throws it away.
package sj.keyboard.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

public class AudioRecordButton extends Button {
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private File file;
    private long startedAt;

    public AudioRecordButton(Context context) {
        super(context);
        setText("Hold to talk");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                return true;
            case MotionEvent.ACTION_UP:
                finish();
                return true;
            case MotionEvent.ACTION_CANCEL:
                canCelVoice();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void start() {
        canCelVoice();
        File dir = new File(getContext().getCacheDir(), "voice");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".aac");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startedAt = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            release();
            file.delete();
            file = null;
        }
    }

    private void finish() {
        if (recorder == null) return;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        File recorded = file;
        release();
        file = null;
        if (seconds < 1) {
            recorded.delete();
            return;
        }
        if (listener != null) listener.onFinish(seconds, recorded.getAbsolutePath());
    }

    public void canCelVoice() {
        if (recorder == null) return;
        release();
        if (file != null) file.delete();
        file = null;
    }

    private void release() {
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio was taken
        }
        recorder.release();
        recorder = null;
    }

    public interface AudioFinishRecorderListener {
        void onFinish(int seconds, String filePath);
    }
}
