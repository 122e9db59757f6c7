/*
 * Base for entries in a location list, each tagged with a row kind (location or section) and its
 * position.
 */
package org.renrora.xiaohehe.fragment.location.adapter;

public abstract class LocationItem {
    public int mItemPosition;
    public int mType;

    public final static int ITEM_LOCATION = 0;
    public final static int ITEM_SECTION = 1;

    public LocationItem (int type, int itemPosition){
        this.mType = type;
        this.mItemPosition = itemPosition;
    }


}
