/*
 * Full-screen player for a chat video message. The ChatRecord arrives as an intent extra; onResume
 * plays its local video or, if there is none, downloads the source URL to a file named from the
 * URL and md5, saves that path to the database and plays it. A one-second Timer sends messages to
 * a Handler that updates the elapsed-time text and a progress bar counted in seconds, while the
 * prepared listener supplies the total length and completion fills the bar. isrun lets play set up
 * the VideoView only once per activity, and downloadStarted keeps a later onResume from starting a
 * second download.
 */
package sun.recover.im.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.transsion.imwav.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.click.PopUtils;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.recover.utils.FileUtil;
import sun.recover.utils.UtilsTime;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class VideoPlayAct extends BaseActivity {

    private VideoView mVideoView;
    private ImageView ivCloseVideo;
    private ImageView imgPause;
    private ProgressBar progressBar;
    TextView startTime;
    TextView endTime;
    TextView tvPercentage;
    private ImageView ivStartVideo;
    ImageView videoImg;
    /**
     * onPrepared sends the total length only while endTime still shows this text, so the end time
     * is set once.
     */
    private final String timeValue = "00:00";
    private ProgressBar timePro;


    /**
     * Built on the activity's thread, so messages sent from the Timer thread update views there.
     */
    Handler baseHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPTextTime) {
                if (mVideoView != null && mVideoView.isPlaying()) {
                    // Position is in milliseconds; e.g. 83500 ms becomes 83, shown as text and set
                    // as progress against a max that is also in seconds.
                    startTime.setText(UtilsTime.getVideoTime(mVideoView.getCurrentPosition() / 1000));
                    timePro.setProgress((int) mVideoView.getCurrentPosition() / 1000);
                }

            } else if (msg.what == UPENDTIME) {
                // arg1 carries the total seconds, used both as the bar maximum and as the end-time
                // text.
                timePro.setMax(msg.arg1);
                endTime.setText(UtilsTime.getVideoTime(msg.arg1));

            } else if (msg.what == PLAYFINISH) {
                // After completion the elapsed text goes back to the placeholder while the bar is
                // shown full.
                startTime.setText(timeValue);
                timePro.setProgress(timePro.getMax());
            }

        }

    };
    /**
     * Message codes for baseHandle; they only need to differ from each other.
     */
    private final int UPTextTime = 20;
    private final int UPENDTIME = 21;
    private final int PLAYFINISH = 22;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityplay_video);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        tvPercentage = (TextView) findViewById(R.id.tvPercentage);
        tvPercentage.setVisibility(View.GONE);

        videoImg = (ImageView) findViewById(R.id.videoImg);

        timePro = (ProgressBar) findViewById(R.id.timePro);

        imgPause = (ImageView) findViewById(R.id.imgPause);

        // The selected state of the button marks the paused state.
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        imgPause.setSelected(true);
                    } else {
                        imgPause.setSelected(false);
                        mVideoView.start();
                    }
                }
            }
        });

        startTime.setText(timeValue);
        endTime.setText(timeValue);


        mVideoView = (VideoView) findViewById(R.id.video_view);
        ivStartVideo = (ImageView) findViewById(R.id.video_ivStart);
        ivCloseVideo = (ImageView) findViewById(R.id.video_close);
        progressBar = (ProgressBar) findViewById(R.id.video_progress);
        // Hides the overlays and starts playback, e.g. replaying after completion has shown this
        // button again.
        ivStartVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ivStartVideo.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                tvPercentage.setVisibility(View.GONE);
                mVideoView.start();

            }
        });
        ivCloseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing before the activity is popped stops the sound at once.
                mVideoView.pause();

                BaseStack.newIntance().popActivity();
            }
        });
        // The timer runs from creation; ticks change nothing until the video is playing.
        startTimer();


    }

    ChatRecord dbMsg;

    /**
     * The extra must be stored under this class's simple name; without it dbMsg is null and
     * onResume does nothing.
     */
    public void getValue() {
        dbMsg = getIntent().getParcelableExtra(VideoPlayAct.class.getSimpleName());

    }

    /**
     * Runs on each resume: the record is read again, a missing local video is downloaded once, and
     * an existing one goes to play, which returns early after its first setup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getValue();
        if (dbMsg != null) {

            if (TextUtils.isEmpty(dbMsg.getLocalVideo())) {
                // Blocks a second download while one is pending; a failure clears it so the next
                // resume retries.
                if (!downloadStarted) {
                    downvideo();
                }
            } else {
                play(dbMsg.getLocalVideo());
            }
        }

    }

    @Override
    public void onBackPressed() {
        BaseStack.newIntance().popActivity();
    }

    boolean downloadStarted = false;

    public void downvideo() {
        String videourl;
        File file = null;

        if (dbMsg != null) {


            // The target file sits under the app root, named by PopUtils from the prefix "v", the
            // source URL and the md5.
            file = new File(FileUtil.getRootFile(), PopUtils.getFileName("v", dbMsg.getSourceUrl(), dbMsg.getMd5Value()));
            videourl = dbMsg.getSourceUrl();
        } else {
            videourl = dbMsg.getSourceUrl();

            file = new File(FileUtil.getRootFile(), PopUtils.getFileName("v", dbMsg.getSourceUrl(), dbMsg.getMd5Value()));

        }
        try {
            // The empty file is created first; an IOException here skips the download and leaves
            // downloadStarted false.
            file.createNewFile();
            downloadStarted = true;
            MyOkHttp.getInstance().download()
                    .url(videourl)
                    .filePath(file.getAbsolutePath())

                    .enqueue(new DownloadResponseHandler() {
                        @Override
                        public void onFinish(File downloadFile) {


                            // Both local fields get the downloaded path and are saved, so a later
                            // open finds a local video and plays it directly.
                            dbMsg.setLocalVideo(downloadFile.getAbsolutePath());
                            dbMsg.setLocalUrl(downloadFile.getAbsolutePath());
                            ChatRecordDBHelper.me().upDbMsg(dbMsg);
                            play(downloadFile.getAbsolutePath());
                        }

                        @Override
                        public void onProgress(long progress, long total) {

                        }

                        @Override
                        public void onFailure(String error_msg) {
                            // Cleared so the next onResume can try again; the user is told the
                            // video cannot play.
                            downloadStarted = false;
                            progressBar.setVisibility(View.GONE);
                            sun.recover.utils.T.show(getResourceString(R.string.string_not_play_video));
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();

        }

    }

    private void setTvPercentage(final int percentage) {
        // Posting to the main looper lets this be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvPercentage.setVisibility(View.VISIBLE);
                tvPercentage.setText(percentage + "");
            }
        });
    }


    Timer timer;

    /**
     * First tick after one second, then every second; TimerTask runs on the Timer's own thread, so
     * it only sends a message.
     */
    public void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                baseHandle.sendEmptyMessage(UPTextTime);
            }
        }, 1000, 1000);

    }

    /**
     * True until play first configures the VideoView; later calls, such as on each resume, return
     * early instead of reloading.
     */
    boolean isrun = true;

    public void play(String path) {
        if (!isrun) {
            return;
        }
        // An empty path leaves isrun true, so a later call can still play.
        if (!TextUtils.isEmpty(path)) {
            isrun = false;
            MediaController mediaController = new MediaController(this);
            // A controller is attached but hidden; the activity's own buttons drive playback.
            mediaController.setVisibility(View.INVISIBLE);
            mVideoView.setMediaController(mediaController);
            // Paths beginning with "http" are streamed through a URI; anything else is opened as a
            // file path.
            if (path.startsWith("http")) {
                mVideoView.setVideoURI(Uri.parse(path));
            } else {
                mVideoView.setVideoPath(path);
            }

            mVideoView.start();
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // Milliseconds to whole seconds, e.g. 125400 ms gives 125.
                    int sumSecond = mp.getDuration() / 1000;
                    if (endTime.getText().toString().equals(timeValue)) {
                        Message message = new Message();
                        message.what = UPENDTIME;
                        message.arg1 = sumSecond;
                        baseHandle.sendMessage(message);
                    }

                    // Without looping the clip ends and the completion listener runs.
                    mp.setLooping(false);
                    ivStartVideo.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tvPercentage.setVisibility(View.GONE);
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The start button shows again so the video can be replayed.
                    ivStartVideo.setVisibility(View.VISIBLE);
                    baseHandle.sendEmptyMessage(PLAYFINISH);

                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    sun.recover.utils.T.show(getResourceString(R.string.string_not_play_video));
                    // Returning false means the completion listener also runs, so the start button
                    // reappears after an error.
                    return false;
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled here so its thread stops sending updates for views that are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
    }
}
