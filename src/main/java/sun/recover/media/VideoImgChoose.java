/*
 * Shows a conversation's image and video records in a four-column grid, newest first, and lets the
 * user pick some to forward, download or delete. The records are read from the database on a pool
 * thread for the conversation id in the launching intent, then appended to imgs on the UI thread;
 * gridMedia is built over that same list. The header button switches selection mode on and off,
 * which shows the bottom bar and stops the grid reacting to touches. The bar's callbacks act only
 * on records whose msgStandy is 1. Outside selection mode, pressing or dragging over the grid
 * shows the date of the first visible record, which hides 1.5 seconds after the finger lifts.
 */
package sun.recover.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.TranMitChat;
import sun.recover.im.chat.click.PopUtils;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.ThreadManager;
import sun.subaux.im.TimeUtils;

/**
 * Registered as the bottom bar's callback in onCreate, so the bar's buttons call trasmit, down and
 * del.
 */
public class VideoImgChoose extends BaseActivity implements BottomTramit.CallBack{

    GridMedia gridMedia;
    /**
     * The list gridMedia displays; it is appended to on the UI thread in initData and shrunk in
     * del.
     */
    List<ChatRecord> imgs = new ArrayList<>();
    BottomTramit bottomTramit;
    TextView tvChoose;
    private VideoImageChooseAdapter adapter;
    private boolean isSelected = false;
    GridView ngridView;
    TextView tvTimeTip;
    /**
     * Conversation id read from the intent extra keyed by this class's simple name, defaulting to
     * 0, and passed to the database as a string.
     */
    long efrom;
    /**
     * Created once on the first tip and reused, so removeCallbacks can cancel a pending hide of
     * the same instance.
     */
    Runnable showTipRunnable;

    public void initTop() {
        setHeadTitle(getResourceString(R.string.string_photo_video));

        tvChoose = topView.getRightSure();
        tvChoose.setText(getResourceString(R.string.string_select));
        tvChoose.setOnClickListener(this);
    }

    private void initImgs(){
        ngridView = findViewById(R.id.ngridView);
        ngridView.setVerticalScrollBarEnabled(false);
        ngridView.setNumColumns(4);
        gridMedia = new GridMedia(imgs,this);
        ngridView.setAdapter(gridMedia);

        ngridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true in selection mode consumes the event, so the grid's own touch
                // handling is skipped and no date tip appears.
                if (isSelected)
                    return true;
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // pointToPosition gives -1 when the touch is not over a cell, so the tip shows
                    // only over items, yet its date comes from the first visible item rather than
                    // the touched one.
                    int pos = ngridView.pointToPosition(x,y);
                    if (pos >= 0) {
                        showTopTips(ngridView.getFirstVisiblePosition());
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    dismissTopTips();
                }
                return false;
            }
        });
    }

    private void dismissTopTips(){
        // Hides the tip after 1500 ms; does nothing if no tip was ever shown.
        if (showTipRunnable != null)
            SunApp.getHandler().postDelayed(showTipRunnable,1500);
    }

    private void showTopTips(int first){
        // With an empty list, first = 0 fails 0 < 0, so no tip is shown before the records arrive.
        if (first >= 0 && first < imgs.size()) {
            if (showTipRunnable == null) {
                showTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tvTimeTip.setVisibility(View.GONE);
                    }
                };
            }
            // Cancels a pending hide so a new touch within 1.5 s keeps the tip on screen.
            SunApp.getHandler().removeCallbacks(showTipRunnable);
            tvTimeTip.setVisibility(View.VISIBLE);

            String today = TimeUtils.formatPhotoDate(imgs.get(first).getTime());
            tvTimeTip.setText(today);
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_choose);

        tvTimeTip = findViewById(R.id.tv_time_tip);
        bottomTramit = findViewById(R.id.bottomTramit);
        bottomTramit.setCallBack(this);
        bottomTramit.setVisibility(View.GONE);

        isSelected = false;

        // The grid and gridMedia must exist before initData posts its update, and efrom must be
        // set before the pool task reads it.
        initImgs();
        efrom = getIntent().getLongExtra(VideoImgChoose.class.getSimpleName(),0);
        initData();
        initTop();
    }

    private void initData(){
        ThreadManager.getInstance().createLongPool().execute(new Runnable() {
            @Override
            public void run() {
                List<ChatRecord> sss = ChatRecordDBHelper.me().getAllDbMsg(efrom + "");
                final List<ChatRecord> found = new ArrayList<>();
                if (sss != null) {
                    for (int i=0;i<sss.size();i++){
                        // Only types 1 and 3 are kept; every loaded record starts with msgStandy
                        // 0, that is, unselected.
                        if (sss.get(i).getMsgType() == 1 || sss.get(i).getMsgType() == 3){
                            sss.get(i).setMsgStandy(0);
                            // Records are gathered off the UI thread; imgs and the adapter are
                            // updated only afterwards via runOnUiThread.
                            found.add(sss.get(i));
                        }
                    }
                }else
                    return;
                // Sorts descending by time: records at times 100 and 200 end up as 200, 100.
                found.sort(new Comparator<ChatRecord>() {
                    @Override
                    public int compare(ChatRecord o1, ChatRecord o2) {
                        if(o1.getTime() < o2.getTime()) {
                            return 1;
                        }
                        if(o1.getTime() > o2.getTime()) {
                            return -1;
                        }
                        return 0;
                    }
                });
                // Posts nothing when no image or video exists, leaving the grid empty.
                if (found.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgs.addAll(found);
                            gridMedia.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.rightSure) {
            // The current mode is inferred from the button label: the select label means selection
            // is off.
            if (tvChoose.getText().equals(getResourceString(R.string.string_select))) {
                tvChoose.setText(getString(R.string.string_cancel));
                gridMedia.setCheck(true);
                gridMedia.notifyDataSetChanged();
                bottomTramit.setVisibility(View.VISIBLE);
                isSelected = true;
            }else {

                for (int i=0;i<imgs.size();i++) {
                }
                tvChoose.setText(getResourceString(R.string.string_select));
                gridMedia.setCheck(false);
                gridMedia.notifyDataSetChanged();
                bottomTramit.setVisibility(View.GONE);
                isSelected = false;
            }
        }
    }

    @Override
    public void trasmit() {
        ArrayList lu = new ArrayList<>();
        ChatRecord[] chatRecords = new ChatRecord[9];
        int size=0;
        // Gathers selected records in list order and stops once 8 are taken, so with 10 selected
        // only the first 8 are forwarded.
        for (int i=0;i<imgs.size();i++){
            if (imgs.get(i).getMsgStandy() == 1) {
                chatRecords[size++] = imgs.get(i);
                lu.add(imgs.get(i));
                if (size >= 8)
                    break;
            }
        }
        // Forwarding starts only if at least one record was selected.
        if (size > 0) {
            TranMitChat.startTramitUser(lu);
        }
    }

    @Override
    public void down() {
        // Works on a copy so the download thread walks a fixed list even if imgs later loses items
        // in del.
        final List<ChatRecord> imgs = new ArrayList<>(this.imgs);
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < imgs.size(); i++) {
                    if (imgs.get(i).getMsgStandy() == 1) {
                        // Type 1 is downloaded as an image, anything else (type 3 here) as a
                        // video.
                        if (imgs.get(i).getMsgType() == 1)
                            PopUtils.downImgFile(imgs.get(i));
                        else
                            PopUtils.downVideoFile(imgs.get(i));
                    }
                }
            }
        }.start();
    }

    @Override
    public void del() {
        // the index only advances when nothing was removed at it
        for (int i=0;i<imgs.size();){
            // A selected record is deleted from the database by message id, then dropped from the
            // list; the next record slides into index i, which is checked again.
            if (imgs.get(i).getMsgStandy() == 1) {
                if (imgs.get(i).getSourceType() == 1) {
                    ChatRecordDBHelper.me().delMsgId(imgs.get(i).getMsgId());
                }else {
                    ChatRecordDBHelper.me().delMsgId(imgs.get(i).getMsgId());
                }
                imgs.remove(i);
                continue;
            }
            i++;
        }

        // The reset is posted through a main-looper Handler so the views change on the UI thread,
        // ending selection mode the same way the cancel button does.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvChoose.setText(getResourceString(R.string.string_select));
                gridMedia.setCheck(false);
                gridMedia.notifyDataSetChanged();
                bottomTramit.setVisibility(View.GONE);
                isSelected = false;
                gridMedia.notifyDataSetChanged();
            }
        });
    }
}
