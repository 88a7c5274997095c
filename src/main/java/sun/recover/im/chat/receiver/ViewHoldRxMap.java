/*
 * Binds a received location message: optional timestamp, sender avatar that opens the sender on
 * tap, and sender name. It then hands the record with the map view and bubble layout to
 * GlideImageToView.loadMap. The base binding runs first to set burn and swipe state, and
 * checkboxFunc is applied last so selection mode covers the finished row.
 */
package sun.recover.im.chat.receiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.UtilsTime;
import sun.subaux.baidu.NMapView;

public class ViewHoldRxMap extends ViewHoldRxBase {
    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    NMapView mapView;
    TextView rxMsg;

    public ViewHoldRxMap(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        rxTime = (TextView) itemView.findViewById(R.id.rxTime);
        rxIcon = (ImageView) itemView.findViewById(R.id.rxIcon);
        rxLayout = (ViewGroup) itemView.findViewById(R.id.rxLayout);
        rxName = (TextView) itemView.findViewById(R.id.rxName);
        mapView = (NMapView) itemView.findViewById(R.id.rxmapview);
        rxMsg = (TextView) itemView.findViewById(R.id.rxMsg);
    }

    @Override
    public void loadData(ChatRecord dbMsg, boolean showTime) {
        // Base binding first so the burn badge and swipe lock match this record before the map is
        // filled.
        super.loadData(dbMsg, showTime);
        if(showTime) {
            rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        }else{
            rxTime.setVisibility(View.GONE);
        }
        rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        //头像
        GlideImageToView.loadGroupSenderIcon(rxIcon,dbMsg);
        //双方会话名字
        GlideImageToView.loadName(dbMsg, rxName);
        // The bubble layout is passed along with the map view, so loadMap receives both the map
        // and its container.
        GlideImageToView.loadMap(dbMsg, mapView, rxLayout);
        checkboxFunc(dbMsg);
    }
}
