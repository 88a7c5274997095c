/*
 * Gets the device position from a location service found through ARouter, turns each successful
 * result into a list of places that share that position, and centers the map on it with one
 * marker. Tapping a row makes it the only selected place; send packs that place into a BeanMap and
 * finishes. With no service, only a toast is shown.
 */
package sun.subaux.baidu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.transsion.imwav.R;
import com.transsion.tsrouter.location.LocationType;
import com.transsion.tsrouter.location.MapType;
import com.transsion.tsrouter.location.TSLocationInterface;
import com.transsion.tsrouter.location.TSLocationInterfaceKt;
import com.transsion.tsrouter.location.TsLocationResult;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.BeanMap;
import sun.recover.utils.T;

/**
 * The location picker of the chat (started for a result with MAPREQ): asks the location service
 * for this device's position, shows it on the map with the places the service names there
 * (the address first, then its areas of interest), and on "send" returns the chosen place as a
 * BeanMap under the extra "BaiduMapView" with the result code MAPRSP.
 */
public class BaiduMapView extends BaseActivity {
    /**
     * Callers pass this when starting the picker; MAPRSP is set only on send, so a back press
     * returns the platform's cancel code instead.
     */
    public static final int MAPREQ = 0x301;
    public static final int MAPRSP = 0x302;

    private MapView mapView;
    private BaiduMap baiduMap;
    private ListView listView;
    private final List<PoiItem> poiItems = new ArrayList<>();
    private MapAdapter mapAdapter;
    private TSLocationInterface locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_map_view);
        setHeadTitle(getString(R.string.imsvc_location_title));
        topView.getRightSure().setText(R.string.imsvc_location_send);
        topView.setRightSureClick(v -> sendLocation());
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        listView = findViewById(R.id.poiList);
        // The tapped position is used as the index into poiItems, so after a tap exactly that item
        // is selected and all others are cleared.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            for (int i = 0; i < poiItems.size(); i++) {
                poiItems.get(i).setSelect(i == position);
            }
            mapAdapter.notifyDataSetChanged();
        });

        locationService = (TSLocationInterface) ARouter.getInstance().build(TSLocationInterfaceKt.TS_LOCATION_SERVICE).navigation();
        // Without the service, nothing is observed or registered, so the list stays empty and send
        // always reports that nothing is chosen.
        if (locationService == null) {
            T.show(getString(R.string.imsvc_location_failed));
            return;
        }
        // Each Success rebuilds the rows and the map, each Error shows its message, and any other
        // result is ignored.
        locationService.getLocation().observe(this, result -> {
            if (result instanceof TsLocationResult.Success) {
                showLocation((TsLocationResult.Success) result);
            } else if (result instanceof TsLocationResult.Error) {
                T.show(getString(R.string.imsvc_location_failed) + ": " + ((TsLocationResult.Error) result).getMsg());
            }
        });
        locationService.register(this, true, MapType.BAIDU_MAP, LocationType.ALL, 10);
    }

    private void showLocation(TsLocationResult.Success location) {
        LatLng self = new LatLng(location.getLatitude(), location.getLongitude());
        // joinNonEmpty keeps the order of the parts and drops blanks and repeats, e.g. locality
        // Shenzhen and sub-locality Nanshan give ShenzhenNanshan, with no separator.
        String area = joinNonEmpty(location.getLocality(), location.getSubLocality());
        String address = joinNonEmpty(location.getAdministrativeArea(), location.getLocality(),
                location.getSubLocality(), location.getThoroughfare(), location.getName());
        // When every address part is empty, the label falls back to the raw coordinates, e.g.
        // 22.5,113.9.
        if (TextUtils.isEmpty(address)) {
            address = self.latitude + "," + self.longitude;
        }
        poiItems.clear();
        // The address is always row 0 and the areas of interest follow; every row carries the same
        // position and area, so rows differ only in their label.
        poiItems.add(new PoiItem(address, self, area));
        if (location.getAreasOfInterest() != null) {
            for (String interest : location.getAreasOfInterest()) {
                if (!TextUtils.isEmpty(interest)) {
                    poiItems.add(new PoiItem(interest, self, area));
                }
            }
        }
        // Each result gets a new adapter whose items all start unselected, so a choice made before
        // a later result is lost.
        mapAdapter = new MapAdapter(poiItems, self);
        listView.setAdapter(mapAdapter);

        baiduMap.clear();
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .accuracy(0f).direction(0f)
                .latitude(self.latitude).longitude(self.longitude).build());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(self).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        baiduMap.addOverlay(new MarkerOptions().position(self).yOffset(30)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map)).draggable(false));
    }

    private static String joinNonEmpty(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // indexOf matches substrings, so a part already in the text is skipped, e.g. Beijing
            // then Beijing gives Beijing once, and Nan after Nanshan is also dropped.
            if (!TextUtils.isEmpty(part) && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private void sendLocation() {
        PoiItem chosen = null;
        // The last selected item wins. The click handler leaves at most one selected, and before
        // any tap none is, which triggers the toast below.
        for (PoiItem item : poiItems) {
            if (item.isSelect()) {
                chosen = item;
            }
        }
        if (chosen == null) {
            T.show(getString(R.string.imsvc_location_none));
            return;
        }
        BeanMap beanMap = new BeanMap();
        beanMap.setLatitude(String.valueOf(chosen.getLocation().latitude));
        beanMap.setLongitude(String.valueOf(chosen.getLocation().longitude));
        beanMap.setAccuracy("0");
        beanMap.setDirection("0");
        beanMap.setAddress(chosen.getAddress());
        // The street field gets the area (locality plus sub-locality), not the thoroughfare.
        beanMap.setStreet(chosen.getArea());
        Intent data = new Intent();
        data.putExtra(BaiduMapView.class.getSimpleName(), beanMap);
        setResult(MAPRSP, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the service registered in onCreate; the field is null when the lookup found
        // none.
        if (locationService != null) {
            locationService.onDestroy();
        }
        if (baiduMap != null) {
            baiduMap.clear();
        }
        super.onDestroy();
    }
}
