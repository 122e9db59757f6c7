/*
 * Parses a product label into a key, description and display colour, and can round-trip through a
 * Parcel. parse adds an opaque alpha channel to the colour, while the Parcel path copies the
 * stored int unchanged, so an already-converted colour is not converted twice.
 */
package org.renrora.xiaohehe.data.cart.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class GoodsTag implements Parcelable {
    
    private String key;
    private String desc;
    private int color;

    /**
     * Null maps are skipped. A null list throws NullPointerException.
     */
    public static List<GoodsTag> parse(List<Map> mapList) {
        List<GoodsTag> tagList = new ArrayList<>();
        for (Map map : mapList) {
            GoodsTag tag = parse(map);
            if (tag != null) {
                tagList.add(tag);
            }
        }
        return tagList;
    }

    public static GoodsTag parse(Map map) {
        GoodsTag tag;
        if (map == null) {
            tag = null;
        } else {
            tag = new GoodsTag();
            tag.key = ParseUtil.parseString(map, "key");
            tag.desc = ParseUtil.parseString(map, "desc");
            tag.color = ParseUtil.parseInt(map, "color");
            // The subtraction wraps in int arithmetic. For example, a server value of 0xFF0000
            // (16711680) minus 0x1000000 (16777216) gives -65536, which is 0xFFFF0000, opaque red.
            tag.color -= 0x1000000;//给RGB值补上不透明的Alpha位
        }
        return tag;
    }

    private GoodsTag() {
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

    public static final Creator<GoodsTag> CREATOR = new Creator<GoodsTag>() {
        @Override
        public GoodsTag createFromParcel(Parcel source) {
            GoodsTag tag = new GoodsTag();
            tag.key = source.readString();
            tag.desc = source.readString();
            tag.color = source.readInt();
            return tag;
        }

        @Override
        public GoodsTag[] newArray(int size) {
            return new GoodsTag[size];
        }
    };
}
