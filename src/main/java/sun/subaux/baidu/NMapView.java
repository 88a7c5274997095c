/*
 * A reusable card view that inflates map_view into itself and, through setValue, fills a title and
 * tag from a BeanMap and shows its location on the embedded MapView. setValue looks up the child
 * views, then initMapView clears previous overlays, sets the location data, animates the camera to
 * zoom 20 and adds a pin. baiduMap stays null until setValue runs, so onDetachedFromWindow checks
 * it before clearing. Clicks are routed through setOnclick to the bgLayout child.
 */
package sun.subaux.baidu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.transsion.imwav.R;

import sun.recover.im.chat.BeanMap;
import sun.recover.log.Nlog;

public class NMapView extends LinearLayout {
    BaiduMap baiduMap;
    /**
     * Created once per view and reused for every pin this view adds.
     */
    BitmapDescriptor bitmapA = BitmapDescriptorFactory
            .fromResource(R.mipmap.map);

    public NMapView(Context context) {
        this(context, null);
    }

    public NMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated layout a child of this LinearLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.map_view, this, true);
    }

    @Override
    protected void onDetachedFromWindow() {

        if (baiduMap != null) {
            baiduMap.clear();
        }
        super.onDetachedFromWindow();
    }

    public void setValue(BeanMap beanMap) {
        TextView tvTitel = (TextView) findViewById(R.id.tvTitle);
        TextView tvTag = (TextView) findViewById(R.id.tvTag);
        MapView xmap = (MapView) findViewById(R.id.xmap);
        initMapView(xmap, beanMap);
        tvTitel.setText(beanMap.getAddress());
        tvTag.setText(beanMap.getStreet());
    }

    public void setOnclick(View.OnClickListener onclick) {
        findViewById(R.id.bgLayout).setOnClickListener(onclick);
    }

    public void initMapView(MapView mapView, BeanMap beanMap) {

        baiduMap = mapView.getMap();
        // Clearing first means a second setValue on the same view replaces the old pin instead of
        // adding another one.
        baiduMap.clear();
        LatLng p1 = new LatLng(Double.valueOf(beanMap.getLatitude()), Double.valueOf(beanMap.getLongitude()));
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(Float.valueOf(beanMap.getAccuracy()))
                .direction(Float.valueOf(beanMap.getDirection()))
                .latitude(p1.latitude)
                .longitude(p1.longitude).build();
        baiduMap.setMyLocationData(locData);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(p1).zoom(20.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


        addMarker(p1);

    }

    public void addMarker(LatLng start) {

        // Either coordinate being exactly 0 skips the pin while the map still centres on the
        // point.
        if (start.latitude == 0 || start.longitude == 0) {
            return;
        }
        Nlog.show("addMarker" + start.longitude + "----" + start.latitude);
        // 添加图钉
        MarkerOptions markerOptionsStart = new MarkerOptions().position(start).yOffset(30).icon(bitmapA).draggable(true);

        // The overlay is cast to Marker; the null check covers the case where addOverlay returns
        // null.
        Marker markerStart = (Marker) baiduMap.addOverlay(markerOptionsStart);
        if (markerStart != null) {
            markerStart.setPosition(start);
        }
    }

}
