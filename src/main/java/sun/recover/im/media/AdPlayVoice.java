/*
 * Plays chat voice messages through one shared MediaPlayer held by a lazily created singleton, and
 * animates the voice icon of the message view while audio runs. playVoice makes a message current,
 * then either plays an existing local file at once or downloads the URL to a new .amr file, stores
 * that path on the record and plays it when the download ends. playMusic runs on the app handler:
 * it resets the player, loads the file by descriptor, starts it and moves the animation from the
 * previous view to the new one. The current message id, the animated view and its drawable are
 * shared state read by stop, pause and the completion and download callbacks.
 */
package sun.recover.im.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.transsion.imwav.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.FileUtil;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class AdPlayVoice {

    /**
     * View whose background animation playMusic last started; resetAnimation is called on it
     * before it is replaced, so the earlier message's icon stops.
     */
    public View viewAnim;

    /**
     * Set true by playVoice and cleared by stop, completion, playback errors and a failed download
     * of the current message; isRun() asks the player instead.
     */
    public boolean isRun = false;

    public AnimationDrawable drawableAnim;

    /**
     * Created once in the constructor and reused for every clip; each new clip needs a reset
     * first.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Answers from the player itself, so a paused, stopped or finished clip gives false whatever
     * the isRun field holds.
     */
    public boolean isRun() {
        if (mMediaPlayer == null) {
            return false;
        } else if (mMediaPlayer.isPlaying()) {
            return true;
        }

        return false;

    }

    /**
     * volatile so another thread sees the fully built instance published by the double-checked
     * lock below.
     */
    public static volatile AdPlayVoice adPlayVoice;

    /**
     * The first check skips locking once the instance exists; the second check inside the lock
     * stops two racing threads from each creating a player.
     */
    public static AdPlayVoice getInstance() {
        if (adPlayVoice == null) {
            synchronized (AdPlayVoice.class) {
                if (adPlayVoice == null)
                    adPlayVoice = new AdPlayVoice();
            }
        }


        return adPlayVoice;
    }

    /**
     * Unlike stop, the player is not reset and isRun is left as it is; the icon returns to its
     * first frame.
     */
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            resetAnimation(viewAnim, drawableAnim);
        }

    }

    public AdPlayVoice() {
        mMediaPlayer = new MediaPlayer();
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    /**
     * Frame 0 is selected after stopping so the icon shows its resting image; either argument may
     * be null and is then skipped.
     */
    public void resetAnimation(View viewAnim, AnimationDrawable drawableAnim) {
        if (drawableAnim != null) {
            drawableAnim.stop();
            drawableAnim.selectDrawable(0);
        }
        if (viewAnim != null)
            viewAnim.clearAnimation();
    }


    /**
     * Acts only when the id matches the current message, so a stop meant for another message
     * leaves playback alone.
     */
    public void stop(String globleId) {
        if (!adMsgId.equals(globleId)) {
            return;
        }
        stop();

    }

    /**
     * reset after stop returns the player to idle so a new data source can be set; a paused or
     * idle player is left untouched.
     */
    public void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            isRun = false;
            resetAnimation(viewAnim, drawableAnim);
        }

    }


    ChatRecord dbMsg;
    /**
     * Id of the message that owns playback; set by playVoice at once and by playMusic when it
     * runs, and compared by stop(String) and the download callbacks.
     */
    String adMsgId;

    /**
     * The id is taken before the null check, so dbMsg must not be null and a null path still makes
     * this message current. localUrl is used as a file path if that file exists, otherwise as a
     * download URL.
     */
    public void playVoice(final Context context, final View view, String localUrl, final int duration, ChatRecord dbMsg) {
        this.adMsgId = dbMsg.getMsgId();
        if (localUrl == null) {
            return;
        }

        isRun = true;
        final File file = new File(localUrl);
        if (file.exists()) {
            playMusic(file.getAbsolutePath(), view, duration, dbMsg.getMsgId());
        } else {
            // A millisecond timestamp name gives each download its own file.
            File dir = new File(FileUtil.getRootFile(), System.currentTimeMillis() + ".amr");//下载到本地的文件
            dbMsg.setLocalUrl(dir.getAbsolutePath());
            downFile(context, localUrl, dir.getAbsolutePath(), view, dbMsg);
        }

    }


    /**
     * Downloads tagged with the context; a failed download clears isRun for the current message
     * and takes the never-written local path off the record, as it was before playVoice.
     */
    private void downFile(final Context context, String url, String fileName, final View view, final ChatRecord dbMsg) {


        //下载到本地的文件
        MyOkHttp.getInstance()
                .download()
                .tag(context)
                .url(url)
                .filePath(fileName)
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onFinish(File downloadFile) {
                        // Plays only if this message is still the current one, so a voice started
                        // while this one downloaded is not replaced.
                        if (adMsgId != null && adMsgId.equals(dbMsg.getMsgId())) {
                            playMusic(downloadFile.getAbsolutePath(), view, 1, dbMsg.getMsgId());
                        }
                        // The record is saved with its new path even when playback was skipped
                        // because another message became current.
                        ChatRecordDBHelper.me().upDbMsg(dbMsg);
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                    }

                    @Override
                    public void onFailure(String error_msg) {
                        dbMsg.setLocalUrl(null);
                        if (adMsgId != null && adMsgId.equals(dbMsg.getMsgId())) {
                            isRun = false;
                        }
                    }
                });


    }

    /**
     * Posting to the app handler keeps player and view calls in order on that handler's thread;
     * the parameter shadows the field, hence AdPlayVoice.this.
     */
    public void playMusic(String localUrl, final View iamgemsg, int duration, String adMsgId) {
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Setting it here lets stop(String) match a clip started from a finished download.
                AdPlayVoice.this.adMsgId = adMsgId;
                try {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // setDataSource only works on an idle player, so a finished or stopped clip
                    // must be reset first.
                    mMediaPlayer.reset();
                    File f = new File(localUrl);
                    // 给MediaPlayer设置播放内容
                    try (FileInputStream inputStream = new FileInputStream(f.getAbsolutePath())) {
                        // Only the descriptor is handed over, so the stream can be closed when
                        // this block ends.
                        mMediaPlayer.setDataSource(inputStream.getFD());
                    }
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();

                    // The previous view's animation is stopped before viewAnim is pointed at the
                    // new one.
                    resetAnimation(viewAnim, drawableAnim);

                    // The given view must contain voice_call with an AnimationDrawable background;
                    // anything else throws and is handled by the catch blocks.
                    viewAnim = iamgemsg.findViewById(R.id.voice_call);
                    //设置播放语音动画
                    drawableAnim = (AnimationDrawable) viewAnim.getBackground();
                    drawableAnim.start();

                    // It clears isRun and resets whatever view is current when the clip ends.
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isRun = false;
                            resetAnimation(viewAnim, drawableAnim);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    isRun = false;
                    resetAnimation(viewAnim, drawableAnim);
                } catch (Exception e) {
                    e.printStackTrace();
                    isRun = false;
                    resetAnimation(viewAnim, drawableAnim);
                }


            }


        });

    }


}
