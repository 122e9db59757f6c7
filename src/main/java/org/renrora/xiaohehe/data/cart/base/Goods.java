/*
 * Models a product as received from the server, including tags, images, price, shop, status, stock
 * and per-order limit. parse copies fields from a map and delegates nested parts to GoodsTag,
 * Price and Shop. It turns "unlimited" markers for stock and limit into Integer.MAX_VALUE, so
 * callers can use plain comparisons. The Parcelable methods write and read the same fields in a
 * fixed order so a Goods can be passed between Android components.
 */
package org.renrora.xiaohehe.data.cart.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class Goods implements Serializable, Parcelable {

    /**
     * Values expected in the status field as parsed from "status".
     */
    public static final int GOODS_STATUS_DISABLE = -1;
    public static final int GOODS_STATUS_OUT_OF_STOCK = 0;
    public static final int GOODS_STATUS_ENABLE = 1;

    private String objectId;
    private String name;
    private String desc;
    private List<GoodsTag> tagList;
    private List<String> imageList;
    private int type;
    private Price price;
    private Shop shop;
    private int status;

    private int stock;
    private int limit;

    /**
     * Drops null entries. A null mapList throws NullPointerException in the for-each loop.
     */
    public static List<Goods> parse(List<Map> mapList) {
        List<Goods> goodsList = new ArrayList<>();
        for (Map map : mapList) {
            Goods goods = parse(map);
            if (goods != null) {
                goodsList.add(goods);
            }
        }
        return goodsList;
    }

    /**
     * Returns null for a null map. Nested maps go to the GoodsTag, Price and Shop parsers, and
     * Price.parse returns null when "price" is missing.
     */
    public static Goods parse(Map map) {
        Goods goods;
        if (map == null) {
            goods = null;
        } else {
            goods = new Goods();
            goods.objectId = ParseUtil.parseString(map, "objectId");
            goods.name = ParseUtil.parseString(map, "name");
            goods.desc = ParseUtil.parseString(map, "description");
            goods.imageList = ParseUtil.parseStringList(map, "images");
            goods.tagList = GoodsTag.parse(ParseUtil.parseMapList(map, "labels"));
            goods.type = ParseUtil.parseInt(map, "type");
            goods.price = Price.parse(ParseUtil.parseMap(map, "price"));
            goods.shop = Shop.parse(ParseUtil.parseMap(map, "company"));
            goods.status = ParseUtil.parseInt(map, "status");
            // A missing "stock" defaults to Integer.MAX_VALUE, and a server value of -1 is mapped
            // to it too. For example, stock -1 becomes 2147483647, so any quantity check against
            // stock passes.
            goods.stock = ParseUtil.parseInt(map, "stock", Integer.MAX_VALUE);
            if (goods.stock == -1) {
                goods.stock = Integer.MAX_VALUE;
            }
            // limit lives in the nested "feature" map. If it is absent it defaults to
            // Integer.MAX_VALUE, and a value of 0 is also treated as no limit. For example, limit
            // 0 becomes 2147483647, while limit 3 stays 3.
            goods.limit = ParseUtil.parseInt(ParseUtil.parseMap(map, "feature"), "limit", Integer.MAX_VALUE);
            if (goods.limit == 0) {
                goods.limit = Integer.MAX_VALUE;
            }
        }
        return goods;
    }

    private Goods() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<GoodsTag> getTagList() {
        return tagList;
    }

    public int getType() {
        return type;
    }

    public Price getPrice() {
        return price;
    }

    public Shop getShop() {
        return shop;
    }

    public int getStatus() {
        return status;
    }

    public int getStock() {
        return stock;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel exactly: objectId, name, desc, tags,
        // images, type, price, shop, status, stock, limit.
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeTypedList(tagList);
        dest.writeStringList(imageList);
        dest.writeInt(type);
        dest.writeParcelable(price, flags);
        dest.writeParcelable(shop, flags);
        dest.writeInt(status);
        dest.writeInt(stock);
        dest.writeInt(limit);
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            Goods goods = new Goods();
            goods.objectId = source.readString();
            goods.name = source.readString();
            goods.desc = source.readString();
            // readTypedList and readStringList fill an existing list, so each list is allocated
            // before it is read.
            goods.tagList = new ArrayList<>();
            source.readTypedList(goods.tagList, GoodsTag.CREATOR);
            goods.imageList = new ArrayList<>();
            source.readStringList(goods.imageList);
            goods.type = source.readInt();
            // A class loader is passed so readParcelable can find the Price and Shop CREATORs.
            goods.price = source.readParcelable(Price.class.getClassLoader());
            goods.shop = source.readParcelable(Shop.class.getClassLoader());
            goods.status = source.readInt();
            goods.stock = source.readInt();
            goods.limit = source.readInt();
            return goods;
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
