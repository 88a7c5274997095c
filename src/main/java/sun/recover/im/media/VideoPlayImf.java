/*
 * A click listener that opens VideoPlayAct for one chat record, passed as an extra under the
 * activity's simple class name; a null record does nothing.
 */
package sun.recover.im.media;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import sun.recover.im.dblib.entity.ChatRecord;

public class VideoPlayImf implements View.OnClickListener {
    ChatRecord record;

    public VideoPlayImf(Context context, ChatRecord msgType) {
        this.record = msgType;
        this.context = context;

    }

    Context context;

    @Override
    public void onClick(View v) {
        if (record == null) {
            return;
        }

        Intent intent = new Intent(context, VideoPlayAct.class);
        // VideoPlayAct reads the record back with getParcelableExtra using this same key.
        intent.putExtra(VideoPlayAct.class.getSimpleName(), record);
        context.startActivity(intent);
    }
}
