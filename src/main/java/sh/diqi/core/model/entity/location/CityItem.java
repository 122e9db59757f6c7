/*
 * List row holding a city and its first letter; type codes 0x02 (hot city) and 0x03 (city name)
 * follow LocationItem's 0x00 and 0x01.
 */
package sh.diqi.core.model.entity.location;

public class CityItem extends LocationItem {
    public static final int ITEM_HOTCITY = 0x02;
    public static final int ITEM_CITYNAME = 0x03;
    public City city;
    public String firstLetter;

    public CityItem(int type, int itemPosition) {
        super(type, itemPosition);
    }
}
