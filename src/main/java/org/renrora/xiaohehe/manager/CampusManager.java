/*
 * Keeps the selected campus, its page content (home sections, categories, popup, shop contact
 * details), the user's dorm and building names and the lottery settings in memory, and mirrors
 * each value in Hawk storage. The single lazily created instance reads every stored key once in
 * its constructor. Each setter updates the fields and then writes or removes the matching Hawk
 * keys, so the getters return either the last values set or the values saved by a previous run.
 * Popup version and date are stored under keys built from the current campus id, so they are kept
 * per campus and do nothing until a campus id is known.
 */
package org.renrora.xiaohehe.manager;

import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.data.location.Campus;
import org.renrora.xiaohehe.util.ParseUtil;

/**
 * 学校/城市 管理类
 */
public class CampusManager {
    private static final String TEST_POPUP = "{\n" +
            "    \"version\": 1,\n" +
            "    \"frequency\": \"everyday\",\n" +
            "    \"image\": \"http://author.crown.com.tw/haru/images/Haru_may01.jpg\",\n" +
            "    \"public\": true,\n" +
            "    \"width\": 0.8,\n" +
            "    \"ratio\": 0.875,\n" +
            "    \"schemes\": [\n" +
            "        \"xiaohehe://org.xiaohehe.app/items\"\n" +
            "    ],\n" +
            "    \"title\": \"1234\"\n" +
            "}";

    /**
     * Hawk keys under which the matching fields below are persisted; renaming one leaves values
     * already stored under the old key unreadable.
     */
    private static final String kCampusId = "kCampusId";
    private static final String kCampusName = "kCampusName";
    private static final String kCampusCity = "kCampusCity";
    private static final String kCampusHome = "kCampusHome";
    private static final String kCampusCategory = "kCampusCategory";
    private static final String kCampusPopup = "kCampusPopup";
    private static final String kCampusPhone = "kCampusPhone";
    private static final String kCampusQQ = "kCampusQQ";
    private static final String kCampusQQGroup = "kCampusQQGroup";
    private static final String kShopId = "kShopId";

    private static final String kCampusHomeItems = "kCampusHomeItems";
    private static final String kCampusBuildingName = "kCampusBuildName";
    private static final String kCampusDormName = "kCampusDormName";

    private static final String kLotteryEnable = "kLotteryEnable";
    private static final String kLotteryTips = "kLotteryTips";
    private static final String kLotteryUrl = "kLotteryUrl";


    /**
     * Created on the first instance() call, at which point the constructor loads all fields from
     * Hawk.
     */
    private static CampusManager sInstance = null;

    public static CampusManager instance() {
        if (sInstance == null) {
            sInstance = new CampusManager();
        }
        return sInstance;
    }

    /**
     * In-memory copies of the stored values; each stays null until it is loaded from Hawk or set.
     */
    private String campusId;
    private String campusName;
    private String campusCity;
    /**
     * Lists and maps hold the raw parsed server structures as they were received.
     */
    private List<Map> campusHome;
    private List<Map> campusCategory;
    private Map campusPopup;
    private String campusPhone;
    private String campusQQ;
    private String campusQQGroup;
    private String shopId;

    private List<Map> campusHomeItems;

    private String campusBuildingName;
    private String campusDormName;

    private boolean lotteryEnable;
    private String lotteryTips;
    private String lotteryUrl;

    /**
     * Keys that were never stored leave their fields null, except lotteryEnable, which defaults to
     * false.
     */
    private CampusManager() {
        campusId = Hawk.get(kCampusId);
        campusName = Hawk.get(kCampusName);
        campusCity = Hawk.get(kCampusCity);

        campusHome = Hawk.get(kCampusHome);
        campusCategory = Hawk.get(kCampusCategory);
        campusPopup = Hawk.get(kCampusPopup);

        campusPhone = Hawk.get(kCampusPhone);
        campusQQ = Hawk.get(kCampusQQ);
        shopId = Hawk.get(kShopId);

        campusHomeItems = Hawk.get(kCampusHomeItems);
        campusBuildingName = Hawk.get(kCampusBuildingName);
        campusDormName = Hawk.get(kCampusDormName);

        lotteryEnable = Hawk.get(kLotteryEnable, false);
        lotteryTips = Hawk.get(kLotteryTips);
        lotteryUrl = Hawk.get(kLotteryUrl);
    }

    public String getCampusId() {
        return campusId;
    }

    public String getCampusName() {
        return campusName;
    }

    public String getCampusCity() {
        return campusCity;
    }

    public List<Map> getCampusHome() {
        return campusHome;
    }

    public Map getCampusPopup() {
        return campusPopup;
    }

    public List<Map> getCampusHomeItems() {
        return campusHomeItems;
    }

    public String getCampusBuildingName() {
        return campusBuildingName;
    }

    public String getCampusDormName() {
        return campusDormName;
    }

    public List<Map> getCampusCategory() {
        return campusCategory;
    }

    public String getCampusPhone() {
        return campusPhone;
    }

    public String getCampusQQ() {
        return campusQQ;
    }

    public String getCampusQQGroup() {
        return campusQQGroup;
    }

    public String getShopId() {
        return shopId;
    }

    /**
     * Replaces the cached home items and persists the same list under kCampusHomeItems.
     */
    public void setCampusHomeItems(List<Map> items) {
        campusHomeItems = items;
        Hawk.put(kCampusHomeItems, items);
    }

    /**
     * Takes the dorm name first and the building name second, while the writes store the building
     * first; both fields are updated before anything is stored.
     */
    public void setCampusDormBuildingName(String dormName, String buildingName) {
        campusDormName = dormName;
        campusBuildingName = buildingName;
        Hawk.put(kCampusBuildingName, buildingName);
        Hawk.put(kCampusDormName, dormName);
    }

    /**
     * Only id, name and city are taken from the campus, and the chain commits all three writes
     * together; the popup version and date methods then use keys based on the new id.
     */
    public void setCampus(Campus campus) {
        campusId = campus.getObjectId();
        campusName = campus.getName();
        campusCity = campus.getCity();
        Hawk.chain()
                .put(kCampusId, campusId)
                .put(kCampusName, campusName)
                .put(kCampusCity, campusCity)
                .commit();
    }

    /**
     * "content" becomes the home list and "popups" the popup map, while the "shop" map supplies
     * the categories, the contact fields from its "profile" map and the shop id.
     */
    public void setCampusPage(Map page) {
        campusHome = ParseUtil.parseMapList(page, "content");
        campusPopup = ParseUtil.parseMap(page, "popups");

        Map shop = ParseUtil.parseMap(page, "shop");
        // With no "shop" entry, all shop-derived fields are cleared, so values from a previously
        // loaded page don't linger.
        if (shop != null) {
            campusCategory = ParseUtil.parseMapList(shop, "categories");
            Map profile = ParseUtil.parseMap(shop, "profile");
            campusPhone = ParseUtil.parseString(profile, "phone");
            campusQQ = ParseUtil.parseString(profile, "qq");
            campusQQGroup = ParseUtil.parseString(profile, "group");
            shopId = ParseUtil.parseString(shop, "objectId");
        } else {
            campusCategory = null;
            campusPhone = null;
            campusQQ = null;
            campusQQGroup = null;
            shopId = null;
        }

        // Each value is written when present and its key removed when null, so storage matches
        // what the next constructor will load.
        if (campusHome == null) Hawk.remove(kCampusHome);
        else Hawk.put(kCampusHome, campusHome);

        if (campusCategory == null) Hawk.remove(kCampusCategory);
        else Hawk.put(kCampusCategory, campusCategory);

        if (campusPopup == null) Hawk.remove(kCampusPopup);
        else Hawk.put(kCampusPopup, campusPopup);

        if (campusPhone == null) Hawk.remove(kCampusPhone);
        else Hawk.put(kCampusPhone, campusPhone);

        if (campusQQ == null) Hawk.remove(kCampusQQ);
        else Hawk.put(kCampusQQ, campusQQ);

        if (campusQQGroup == null) Hawk.remove(kCampusQQGroup);
        else Hawk.put(kCampusQQGroup, campusQQGroup);

        if (shopId == null) Hawk.remove(kShopId);
        else Hawk.put(kShopId, shopId);
    }

    public boolean isLotteryEnable() {
        return false;
    }

    public String getLotteryTips() {
        return lotteryTips;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    /**
     * Reads "open" (default false), "tips" and "url" from the lottery map; the flag is always
     * stored, while the tips and url keys are removed when absent.
     */
    public void setCampusLottery(Map lottery) {
        lotteryEnable = ParseUtil.parseBoolean(lottery, "open", false);
        lotteryTips = ParseUtil.parseString(lottery, "tips");
        lotteryUrl = ParseUtil.parseString(lottery, "url");

        Hawk.put(kLotteryEnable, lotteryEnable);

        if (lotteryTips == null) Hawk.remove(kLotteryTips);
        else Hawk.put(kLotteryTips, lotteryTips);

        if (lotteryUrl == null) Hawk.remove(kLotteryUrl);
        else Hawk.put(kLotteryUrl, lotteryUrl);
    }

    /**
     * The version is stored under the campus id itself, so each campus keeps its own popup
     * version; nothing is stored before a campus is set.
     */
    public void setCampusPopupVersion(int version) {
        if (campusId != null) Hawk.put(campusId, version);
    }

    public int getCampusPopupVersion() {
        // Returns -1 both when no campus is set and when no version has been stored for the
        // current campus.
        return campusId != null ? Hawk.get(campusId, -1) : -1;
    }

    public void setCampusPopupDate(String date) {
        // The date key is the campus id with "date" appended, e.g. id "abc" gives "abcdate"; the
        // call is ignored when no campus is set.
        if (campusId != null) Hawk.put(campusId + "date", date);
    }

    /**
     * Null when no campus is set or no date has been stored for it.
     */
    public String getCampusDate() {
        return campusId != null ? Hawk.<String>get(campusId + "date", null) : null;
    }
}
