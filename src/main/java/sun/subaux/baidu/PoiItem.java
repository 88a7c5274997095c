package sun.subaux.baidu;

import com.baidu.mapapi.model.LatLng;

/**
 * A place the location picker offers (MapAdapter's rows): its address, position and area, and
 * whether it is the chosen one.
 */
public class PoiItem {
    private final String address;
    private final LatLng location;
    private final String area;
    private boolean select;

    public PoiItem(String address, LatLng location, String area) {
        this.address = address;
        this.location = location;
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getArea() {
        return area;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
