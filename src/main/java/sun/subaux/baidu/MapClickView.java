/*
 * Shows one shared location full-screen. onCreate reads a BeanMap passed in the launching Intent,
 * then centres a Baidu map on its coordinates at zoom 20, sets the my-location data from its
 * accuracy and direction, and drops a pin there. The activity forwards onResume, onPause and
 * onDestroy to the MapView. baiduMap is only set once initMapView has run, which is why onDestroy
 * checks it for null.
 */
package sun.subaux.baidu;

import android.os.Bundle;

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

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.BeanMap;
import sun.recover.log.Nlog;

public class MapClickView extends BaseActivity {
    MapView mapView;
    BaiduMap baiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapclickview);
        setHeadTitle("位置信息");

        hideRightActive();
        mapView = (MapView) findViewById(R.id.mapview);
        // The extra key is the simple class name, "MapClickView", so the sender must use that same
        // key; a missing extra gives null and initMapView then throws NullPointerException.
        BeanMap beanMap = getIntent().getParcelableExtra(MapClickView.class.getSimpleName());
        initMapView(mapView, beanMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (baiduMap != null) {
            baiduMap.clear();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    public void initMapView(MapView mapView, BeanMap beanMap) {
        baiduMap = mapView.getMap();
        // Both coordinates are converted with Double.valueOf and reused below for the location
        // data, the camera target and the marker.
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

        // A coordinate of exactly 0 on either axis skips the pin; for example latitude 0.0 with
        // longitude 32.5 still centres the map but adds no marker.
        if (start.latitude == 0 || start.longitude == 0) {
            return;
        }
        Nlog.show("addMarker" + start.longitude + "----" + start.latitude);
        // 添加图钉
        BitmapDescriptor descriptorEnd = BitmapDescriptorFactory.fromResource(R.mipmap.map);
        MarkerOptions markerOptionsStart = new MarkerOptions().position(start).yOffset(30).icon(descriptorEnd).draggable(true);

        Marker markerStart = (Marker) baiduMap.addOverlay(markerOptionsStart);
        if (markerStart != null) {
            markerStart.setPosition(start);
        }
    }
}
