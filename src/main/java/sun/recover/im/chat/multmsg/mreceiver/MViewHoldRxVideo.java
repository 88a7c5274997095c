/*
 * Binds one received video record to its row: the time, the sender's name and icon, an optional
 * duration label, a thumbnail, and a tap handler that plays the video. Views are looked up once in
 * the constructor and loadVideoData refills them for each record. Both branches therefore set
 * visibility explicitly, so a recycled holder does not keep the state left by an earlier record.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.VideoPlayImf;
import sun.recover.utils.UtilsTime;
import sun.subaux.glide.MyGlide;

public class MViewHoldRxVideo extends RecyclerView.ViewHolder {
    ImageView   imgIcon;
    TextView    rxTime;
    TextView    rxName;
    ImageView   rxImgVideo;
    TextView    rxVideoTime;
    FrameLayout rxLayout;

    public MViewHoldRxVideo(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxName = itemView.findViewById(R.id.rxName);
        rxImgVideo = itemView.findViewById(R.id.rxImgVideo);
        rxVideoTime = itemView.findViewById(R.id.rxVideoTime);
        rxLayout = itemView.findViewById(R.id.rxLayout);
    }

    public void loadVideoData(ChatRecord cr, boolean showTime){
        rxTime.setText(UtilsTime.getStringTime(cr.getTime()));
        GlideImageToView.loadMultName(cr, rxName);
        GlideImageToView.loadGroupSenderIcon(imgIcon, cr);
        // A media time of zero or below hides the duration label. Any positive value shows the
        // label and formats it, and it is set back to VISIBLE because the holder may have hidden
        // it for a previous record.
        if (cr.getMediaTime() <= 0){
            rxVideoTime.setVisibility(View.GONE);
        }else{
            rxVideoTime.setVisibility(View.VISIBLE);
            rxVideoTime.setText(UtilsTime.getVideoTime(cr.getMediaTime()));
        }
        // The click listener is replaced on each bind, so a tap always plays the record currently
        // shown. The thumbnail is loaded from the source URL with 400 and 400 passed as its target
        // dimensions.
        rxLayout.setOnClickListener(new VideoPlayImf(rxLayout.getContext(),cr));
        MyGlide.loadVideoImage(rxLayout.getContext(), rxImgVideo, cr.getSourceUrl(), 400, 400);
    }

}
