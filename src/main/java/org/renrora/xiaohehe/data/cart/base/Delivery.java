/*
 * Holds a campus or shop's delivery terms: a list of strings from "pref", a fee, and a "free"
 * amount. It is built from a server map by parse, or rebuilt from a Parcel by CREATOR.
 * writeToParcel and createFromParcel must keep the same field order.
 */
package org.renrora.xiaohehe.data.cart.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Delivery implements Serializable, Parcelable {

    private List<String> durationList;
    private double fees;
    private double free;

    public static Delivery parse(Map map) {
        Delivery delivery;
        if (map == null) {
            delivery = null;
        } else {
            delivery = new Delivery();
            delivery.durationList = ParseUtil.parseStringList(map, "pref");
            delivery.fees = ParseUtil.parseDouble(map, "fees");
            delivery.free = ParseUtil.parseDouble(map, "free");
        }
        return delivery;
    }

    /**
     * Private, so instances come only from parse or CREATOR.
     */
    private Delivery() {
    }

    public double getFees() {
        return fees;
    }


    public double getFree() {
        return free;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is list, fees, free. createFromParcel reads in that same order, and changing
        // one without the other corrupts the values.
        dest.writeStringList(durationList);
        dest.writeDouble(fees);
        dest.writeDouble(free);
    }

    public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel source) {
            Delivery delivery = new Delivery();
            // readStringList fills an existing list, so a fresh one must be allocated before
            // reading.
            delivery.durationList = new ArrayList<>();
            source.readStringList(delivery.durationList);
            delivery.fees = source.readDouble();
            delivery.free = source.readDouble();
            return delivery;
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };
}
