/*
 * Describes one tag shown on a shop: a key, a description text and an int color. The static parse
 * methods build tags from maps, while writeToParcel and CREATOR carry them through a Parcel and
 * must keep key, desc and color in the same order.
 */
package org.renrora.xiaohehe.data.cart.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class ShopTag implements Parcelable{

    public static final Creator<ShopTag> CREATOR = new Creator<ShopTag>() {
        @Override
        public ShopTag createFromParcel(Parcel in) {
            ShopTag tag = new ShopTag();
            tag.key = in.readString();
            tag.desc = in.readString();
            tag.color = in.readInt();
            return tag;
        }

        @Override
        public ShopTag[] newArray(int size) {
            return new ShopTag[size];
        }
    };

    /**
     * Skips maps that parse to null, which only null maps do; a null mapList throws
     * NullPointerException in the loop.
     */
    public static List<ShopTag> parse(List<Map> mapList){
        List<ShopTag> tagList = new ArrayList<>();
        for (Map map : mapList){
            ShopTag tag = parse(map);
            if (tag != null){
                tagList.add(tag);
            }
        }
        return tagList;
    }

    /**
     * Returns null for a null map; otherwise reads key, desc and color whether or not those keys
     * are present.
     */
    public static ShopTag parse(Map map){
        if (map == null) return null;
        ShopTag tag = new ShopTag();
        tag.key = ParseUtil.parseString(map, "key");
        tag.desc = ParseUtil.parseString(map, "desc");
        tag.color = ParseUtil.parseInt(map, "color");
        return tag;
    }

    private String key;
    private String desc;
    private int color;

    private ShopTag(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(desc);
        dest.writeInt(color);
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public int getColor() {
        return color;
    }

}
