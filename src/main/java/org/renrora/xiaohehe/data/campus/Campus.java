/*
 * Builds Campus objects from server maps and keeps one campus as the app-wide current selection.
 * parse copies scalar fields, then reads the optional "red" and "share" sub-maps. currentCampus
 * loads the stored campus through LocalData once and caches it in a static field. save persists a
 * campus and replaces that cached instance, so a later currentCampus call returns it without
 * reloading.
 */
package org.renrora.xiaohehe.data.campus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.manager.LocalData;
import org.renrora.xiaohehe.util.ParseUtil;

public class Campus extends LocalData<Campus> {

    private String key;
    private String name;
    private String business;
    private double express;
    private double required;
    private String tips;
    private String contact;
    private String group;
    private boolean hasRed;
    private String redTips;
    private String redUrl;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String channel;
    private String content;

    /**
     * Null entries are skipped, so the result can be shorter than the input. A null mapList itself
     * throws NullPointerException in the for-each.
     */
    public static List<Campus> parse(List<Map> mapList) {
        List<Campus> campusList = new ArrayList<>();
        for (Map map : mapList) {
            Campus campus = parse(map);
            if (campus != null) {
                campusList.add(campus);
            }
        }
        return campusList;
    }

    /**
     * Returns null for a null map. Otherwise each field is taken from ParseUtil, keyed by the same
     * names as the fields except for the nested red and share values.
     */
    public static Campus parse(Map map) {
        Campus campus;
        if (map == null) {
            campus = null;
        } else {
            campus = new Campus();
            campus.key = ParseUtil.parseString(map, "key");
            campus.name = ParseUtil.parseString(map, "name");
            campus.business = ParseUtil.parseString(map, "business");
            campus.express = ParseUtil.parseDouble(map, "express");
            campus.required = ParseUtil.parseDouble(map, "required");
            campus.tips = ParseUtil.parseString(map, "tips");
            campus.contact = ParseUtil.parseString(map, "contact");
            campus.group = ParseUtil.parseString(map, "group");
            // hasRed is true only when a "red" sub-map exists. Without it, hasRed stays false and
            // redTips and redUrl stay null.
            Map red = ParseUtil.parseMap(map, "red");
            if (red != null) {
                campus.hasRed = true;
                campus.redTips = ParseUtil.parseString(red, "tips");
                campus.redUrl = ParseUtil.parseString(red, "url");
            }
            // share may be null when the map has no "share" entry. Each share field passes its own
            // fallback to parseString, so the URL, title and content always have a default.
            Map share = ParseUtil.parseMap(map, "share");
            campus.shareUrl = ParseUtil.parseString(share, "shareUrl",
                    "http://campus.example/d");
            campus.shareTitle = ParseUtil.parseString(share, "shareTitle",
                    "校呵呵，学生购物不二之选！");
            campus.shareContent = ParseUtil.parseString(share, "shareContent",
                    "我在校呵呵买了好多东西，比超市便宜多了，还能免费送货到宿舍，下单还有红包送哦！");
        }
        return campus;
    }

    /**
     * Cache for currentCampus. It is filled lazily by load() and overwritten by save().
     */
    private static Campus mInstance = null;

    /**
     * The first call loads from local storage and later calls return the same object. Every call
     * after save() returns the saved campus.
     */
    public static Campus currentCampus() {
        if (mInstance == null) {
            mInstance = new Campus().load();
        }
        return mInstance;
    }

    public void updateData() {
    }

    /**
     * super.save() runs first so the stored copy is written before this object becomes the
     * in-memory current campus.
     */
    @Override
    public void save() {
        super.save();
        mInstance = this;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getBusiness() {
        return business;
    }

    public double getExpress() {
        return express;
    }

    public double getRequired() {
        return required;
    }

    public String getTips() {
        return tips;
    }

    public String getContact() {
        return contact;
    }

    public String getGroup() {
        return group;
    }

    public boolean isHasRed() {
        return hasRed;
    }

    public String getRedTips() {
        return redTips;
    }

    public String getRedUrl() {
        return redUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

}
