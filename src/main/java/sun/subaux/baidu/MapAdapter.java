/*
 * List adapter for candidate places. Each row shows the place's address, its straight-line
 * distance in metres from a fixed own position with its area, and a check icon when selected. The
 * constructor preselects the first item, and getView recycles rows through a holder and takes each
 * distance from getDistance. GetDistance is a separate static haversine helper that returns
 * kilometres.
 */
package sun.subaux.baidu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.transsion.imwav.R;

import java.util.List;
import java.util.Locale;

public class MapAdapter extends BaseAdapter {
    List<PoiItem> beanMapLocations;
    LatLng selfLocation;

    /**
     * Marks the first place as selected on the passed items themselves, so the caller's list sees
     * the change; an empty or null list is left alone.
     */
    public MapAdapter(List<PoiItem> beanMapLocations, LatLng selfLocation) {
        this.beanMapLocations = beanMapLocations;
        this.selfLocation = selfLocation;
        if (beanMapLocations != null && beanMapLocations.size() > 0) {
            beanMapLocations.get(0).setSelect(true);
        }

    }

    @Override
    public int getCount() {
        // The list must be non-null once the adapter is attached, since its size is read directly.
        return beanMapLocations.size();
    }

    @Override
    public Object getItem(int position) {
        return beanMapLocations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MapHold mapHold;
        // A row is inflated only when no recycled view is given; its child views are cached in a
        // holder stored as the tag, so reused rows skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_adapter, parent, false);
            mapHold = new MapHold();
            mapHold.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
            mapHold.tvTitel = (TextView) convertView.findViewById(R.id.tvTitel);
            mapHold.ivSelect = (ImageView) convertView.findViewById(R.id.select_iv);
            convertView.setTag(mapHold);
        } else {

            mapHold = (MapHold) convertView.getTag();
        }
        mapHold.tvTitel.setText(beanMapLocations.get(position).getAddress());
        // The metres from getDistance are truncated by intValue, e.g. 1234.56 becomes 1234.
        int distance = getDistance(beanMapLocations.get(position).getLocation().latitude, beanMapLocations.get(position).getLocation().longitude, selfLocation.latitude, selfLocation.longitude).intValue();
        mapHold.tvTag.setText(distance + "米|" + beanMapLocations.get(position).getArea());
        // Visibility is set on every call, since a recycled row may still show the icon of an
        // earlier item.
        mapHold.ivSelect.setVisibility(beanMapLocations.get(position).isSelect() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class MapHold {
        TextView tvTitel, tvTag;
        ImageView ivSelect;
    }


    //赤道半径（单位km）
    public static double EarthRadiusKm = 6378.137;

    /**
     * 计算地球上任意两点(经纬度)距离
     *
     * @param radLat1 第一点纬度
     * @param radLng1 第一点经度
     * @param radLat2 第二点纬度
     * @param radLng2 第二点经度
     * @return 返回距离 单位：千米
     */
    public static double GetDistance(double radLat1, double radLng1, double radLat2, double radLng2) {
        // Haversine on degree inputs: e.g. two points one degree of latitude apart give a of about
        // 0.017453 rad and the same central angle s, which times 6378.137 is about 111.32 km.
        radLat1 = radLat1 * Math.PI / 180.0;
        radLat2 = radLat2 * Math.PI / 180.0;

        radLng1 = radLng1 * Math.PI / 180.0;
        radLng2 = radLng2 * Math.PI / 180.0;
        double a = radLat1 - radLat2;
        double b = radLng1 - radLng2;
        double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);
        double s = 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));

        s = s * EarthRadiusKm;
        return s;

    }

    /**
     * 计算两点(经纬度)距离，单位：米
     */
    public Double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double b = lng1 * Math.PI / 180.0 - lng2 * Math.PI / 180.0;
        double s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(b)) * EarthRadiusKm;
        // Below 1 km the metre value is returned unrounded; otherwise it is rounded to two
        // decimals, with Locale.ROOT keeping a dot separator that parseDouble accepts.
        if (s < 1) {
            s = s * 1000;
        } else {
            s = s * 1000;
            s = Double.parseDouble(String.format(Locale.ROOT, "%.2f", s));
        }
        return s;
    }
}
