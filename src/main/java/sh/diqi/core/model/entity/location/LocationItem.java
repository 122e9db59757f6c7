/*
 * Base for location list rows: each row carries a type code and its position in the list. The
 * constructor sets both, and callers read them through public fields.
 */
package sh.diqi.core.model.entity.location;

public abstract class LocationItem {
    public static final int ITEM_LOCATION = 0x00;
    public static final int ITEM_SECTION = 0x01;
    public int mType;
    public int mItemPosition;  // position in list.
    public LocationItem(int type, int itemPosition) {
        this.mType = type;
        this.mItemPosition = itemPosition;
    }
}
