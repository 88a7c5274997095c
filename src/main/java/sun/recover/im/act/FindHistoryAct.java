/*
 * Menu screen for searching chat history. Its three entries open the image/video, file and link
 * history screens. Each screen receives the chat id that this screen got in its intent extra keyed
 * by its class's simple name, or 0 when that extra is absent.
 */
package sun.recover.im.act;

import android.os.Bundle;

import com.transsion.imwav.R;

import sun.recover.media.VideoImgChoose;
import sun.recover.utils.ActJumpUtils;

public class FindHistoryAct extends BaseActivity {
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findhistory);
        userId = getIntent().getLongExtra(FindHistoryAct.class.getSimpleName(), 0);
        setHeadTitle(getString(R.string.string_find_chart_record));
        hideRightActive();
        findViewById(R.id.tvImg).setOnClickListener(v -> {
            ActJumpUtils.nextAct(this, VideoImgChoose.class, userId);
        });

        findViewById(R.id.tvFile).setOnClickListener(v -> {
            ActJumpUtils.nextAct(this, FileHistoryAct.class, userId);
        });


        findViewById(R.id.tvLink).setOnClickListener(v -> {
            ActJumpUtils.nextAct(this, LinkHistoryAct.class, userId);
        });


    }
}
