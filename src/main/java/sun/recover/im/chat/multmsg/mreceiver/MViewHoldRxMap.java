/*
 * Binds a location message in a forwarded bundle: it fills the time, sender icon and name, then
 * passes the record, the map view and its layout to GlideImageToView.loadMap.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.UtilsTime;
import sun.subaux.baidu.NMapView;

public class MViewHoldRxMap extends RecyclerView.ViewHolder {
    ImageView imgIcon;
    TextView rxTime;
    ViewGroup rxLayout;
    TextView rxName;

    NMapView mapView;

    public MViewHoldRxMap(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxName = itemView.findViewById(R.id.rxName);
        // The map view is looked up once here and reused each time this holder is rebound.
        mapView = itemView.findViewById(R.id.rxmapview);
    }

    public void loadData(final ChatRecord dbMsg, boolean setTvTime) {
        rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
        GlideImageToView.loadGroupSenderIcon(imgIcon, dbMsg);
        GlideImageToView.loadMultName(dbMsg, rxName);
        GlideImageToView.loadMap(dbMsg, mapView, rxLayout);
    }
}
