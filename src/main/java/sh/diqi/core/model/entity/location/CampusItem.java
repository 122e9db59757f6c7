/*
 * List row carrying a campus and its district; its type code 0x02 follows LocationItem's 0x00 and
 * 0x01.
 */
package sh.diqi.core.model.entity.location;

public class CampusItem extends LocationItem {
    public static final int ITEM_CAMPUS_NAME = 0x02;
    public Campus campus;
    public String district;

    public CampusItem(int type, int itemPosition) {
        super(type, itemPosition);
    }
}
