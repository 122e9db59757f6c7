/*
 * Holds one shop's data, read from a key–value map, and lets it move between Android components by
 * Parcel or by Java serialization. Instances come only from the static parse methods or from
 * CREATOR, because the constructor is private. The parse methods map each key onto a field and
 * hand the nested tags, delivery and contact to those types' own parse methods. CREATOR rebuilds a
 * shop from a Parcel written by writeToParcel, so both must handle the same fields in the same
 * order.
 */
package org.renrora.xiaohehe.data.cart.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class Shop implements Serializable, Parcelable{

    /**
     * Reads fields in exactly the order writeToParcel writes them. Here address and businessHours
     * come before intro, unlike the field declarations, and reordering one side without the other
     * shifts every later value.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            Shop shop = new Shop();
            shop.objectId = in.readString();
            shop.name = in.readString();
            // The lists are created first because readStringList and readTypedList fill a list
            // they are given rather than returning one.
            shop.areaList = new ArrayList();
            in.readStringList(shop.areaList);
            shop.address = in.readString();
            shop.businessHours = in.readString();
            shop.intro = in.readString();
            shop.detail = in.readString();
            shop.logo = in.readString();
            shop.tagList = new ArrayList<>();
            in.readTypedList(shop.tagList, ShopTag.CREATOR);
            shop.categoryList = new ArrayList<>();
            in.readStringList(shop.categoryList);
            shop.type = in.readInt();
            shop.status = in.readInt();
            // certified is sent as an int, 1 for true and 0 for false, matching writeToParcel.
            shop.certified = in.readInt() != 0;
            // Each nested object is read with its own class's loader so that its Parcelable
            // creator can be found.
            shop.delivery = in.readParcelable(Delivery.class.getClassLoader());
            shop.contact = in.readParcelable(Contact.class.getClassLoader());
            return shop;
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    /**
     * Converts each map in turn and drops results that are null, which happens only for null maps;
     * mapList itself must not be null, or the loop throws NullPointerException.
     */
    public static List<Shop> parse(List<Map> mapList){
        List<Shop> shopList = new ArrayList();
        for (Map map : mapList){
            Shop shop = parse(map);
            if (shop != null){
                shopList.add(shop);
            }
        }
        return shopList;
    }

    /**
     * Returns null only for a null map; otherwise every field is set from its key, whether or not
     * that key is present. Several keys differ from the field names: business fills businessHours,
     * description fills detail, labels fills tagList and tags fills categoryList.
     */
    public static Shop parse(Map map){
        if (map == null) return null;
        Shop shop = new Shop();
        shop.objectId = ParseUtil.parseString(map, "objectId");
        shop.name = ParseUtil.parseString(map, "name");
        shop.areaList = ParseUtil.parseStringList(map, "area");
        shop.address = ParseUtil.parseString(map, "address");
        shop.businessHours = ParseUtil.parseString(map, "business");
        shop.intro = ParseUtil.parseString(map, "intro");
        shop.detail = ParseUtil.parseString(map, "description");
        shop.logo = ParseUtil.parseString(map, "logo");
        shop.tagList = ShopTag.parse(ParseUtil.parseMapList(map, "labels"));
        shop.categoryList = ParseUtil.parseStringList(map, "tags");
        shop.type = ParseUtil.parseInt(map, "type");
        shop.status = ParseUtil.parseInt(map, "status");
        shop.certified = ParseUtil.parseBoolean(map, "certified");
        shop.delivery = Delivery.parse(ParseUtil.parseMap(map, "delivery"));
        shop.contact = Contact.parse(ParseUtil.parseMap(map, "contact"));
        return shop;
    }

    private String objectId;
    private String name;
    private List<String> areaList;
    private String address;
    private String intro;
    private String detail;
    private List<ShopTag> tagList;
    private List<String> categoryList;
    private int type;
    private int status;
    private boolean certified;
    private Delivery delivery;
    private String businessHours;
    private String logo;
    private Contact contact;

    private Shop(){}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order CREATOR reads, and passes flags on to the nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeStringList(areaList);
        dest.writeString(address);
        dest.writeString(businessHours);
        dest.writeString(intro);
        dest.writeString(detail);
        dest.writeString(logo);
        dest.writeTypedList(tagList);
        dest.writeStringList(categoryList);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(certified?1:0);
        dest.writeParcelable(delivery, flags);
        dest.writeParcelable(contact, flags);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public List<String> getAreaList() {
        return areaList;
    }

    public String getAddress() {
        return address;
    }

    public String getIntro() {
        return intro;
    }

    public String getDetail() {
        return detail;
    }

    public List<ShopTag> getTagList() {
        return tagList;
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCertified() {
        return certified;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public String getLogo() {
        return logo;
    }

    public Contact getContact() {
        return contact;
    }

}
