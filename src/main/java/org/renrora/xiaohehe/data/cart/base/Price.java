/*
 * Holds a product price: an original and a current value, read from the "origin" and "final" keys.
 * Two flags record whether each key was present, so a missing price can be told apart from a 0.
 * The Parcel form keeps the doubles first and then the two flags as bytes.
 */
package org.renrora.xiaohehe.data.cart.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Price implements Serializable, Parcelable {

    private double origin;
    private double current;
    private boolean hasOrigin;
    private boolean hasCurrent;

    /**
     * Returns null for a null map, which Goods keeps as a null price.
     */
    public static Price parse(Map map) {
        Price price;
        if (map == null) {
            price = null;
        } else {
            price = new Price();
            price.origin = ParseUtil.parseDouble(map, "origin");
            // The presence flag comes from containsKey, not from the parsed number. An "origin" of
            // 0 sets hasOrigin true, while an absent key leaves it false even though origin also
            // reads 0.
            price.hasOrigin = map.containsKey("origin");
            // The server key "final" is stored as current.
            price.current = ParseUtil.parseDouble(map, "final");
            price.hasCurrent = map.containsKey("final");
        }
        return price;
    }

    private Price() {
    }

    public double getOrigin() {
        return origin;
    }

    public double getCurrent() {
        return current;
    }

    public boolean isHasOrigin() {
        return hasOrigin;
    }

    public boolean isHasCurrent() {
        return hasCurrent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(origin);
        dest.writeDouble(current);
        // Booleans are written as single bytes and read back as byte != 0. The order must stay
        // origin, current, hasOrigin, hasCurrent on both sides.
        dest.writeByte((byte) (hasOrigin ? 1 : 0));
        dest.writeByte((byte) (hasCurrent ? 1 : 0));
    }

    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            Price price = new Price();
            price.origin = source.readDouble();
            price.current = source.readDouble();
            price.hasOrigin = source.readByte() != 0;
            price.hasCurrent = source.readByte() != 0;
            return price;
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
