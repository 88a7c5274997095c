/*
 * Plays a raw sound resource through one shared MediaPlayer, optionally looping, and for a looping
 * sound with a nonzero time arms a CountDownTimer that stops playback when it runs out.
 * startMediaPlayer calls stopMediaPlayer first, so the singleton holds at most one player and one
 * timer at a time, and stopping also cancels the timer. defaultMediaPlayer plays the system
 * notification sound through a separate Ringtone that the stop call does not touch.
 */
package sun.recover.manager;

import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;

import sun.recover.im.SunApp;

public class MediaPlayHandler {
    private MediaPlayer mediaPlayer;

    private static MediaPlayHandler instance;

    private CountDownTimer mCountDownTimer;

    private MediaPlayHandler() {
    }

    /**
     * Double-checked lock: the second null test keeps two threads that both saw null from each
     * building an instance.
     */
    public static MediaPlayHandler me() {
        if (instance == null) {
            synchronized (MediaPlayHandler.class) {
                if (instance == null) {
                    instance = new MediaPlayHandler();
                }
            }
        }
        return instance;
    }



    /**
     * loopTime is in milliseconds and is only used when isLoop is true; a value of 0 loops until
     * stopMediaPlayer is called.
     */
    public void startMediaPlayer(int resId, boolean isLoop, final int loopTime) {
        stopMediaPlayer();

        mediaPlayer = MediaPlayer.create(SunApp.sunApp, resId);
        mediaPlayer.setLooping(isLoop);
        mediaPlayer.start();

        //循环播放时，到时间后自动停止
        if (isLoop) {

            if (loopTime != 0) {
                stopCountTimer();
                //启动新的计时器前清除旧的计时器，否则旧的计时器无法停止
                final MediaPlayer player = mediaPlayer;
                SunApp.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The timer is built inside a posted Runnable, so another start or stop
                        // may have replaced the player before it runs; comparing with the captured
                        // player skips arming a timer for a sound that is no longer playing.
                        if (mediaPlayer != player) {
                            return;
                        }
                        stopCountTimer();
                        // Example: loopTime 30000 ticks once a second, does nothing per tick, and
                        // calls stopMediaPlayer after 30 seconds.
                        mCountDownTimer = new CountDownTimer(loopTime, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                MediaPlayHandler.me().stopMediaPlayer();
                            }
                        };
                        mCountDownTimer.start();
                    }
                });
            }
        }
    }

    public synchronized void stopMediaPlayer() {
        // Exceptions from stop or release, such as stop on a player in a state that does not allow
        // it, are printed and swallowed.
        try {
            stopCountTimer();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**========使用android本身的铃声==========*/
    public void defaultMediaPlayer() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(SunApp.sunApp, notification);
        r.play();
    }

    public void stopCountTimer() {
        // Cancel and then clear the field, so a second call does nothing.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
