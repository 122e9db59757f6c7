/*
 * Builds display tags for a shop's qualifications from maps. Text fields come from the top level,
 * while key, color and stroke come from an optional nested label map. Setters let callers override
 * the label values after parsing.
 */
package sh.diqi.core.model.entity.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Tag implements Serializable {
    private String desc;
    private String info;
    private String icon;
    private String key;
    private int color;
    private boolean stroke;

    public static Tag parse(Map m) {
        if (m == null) return null;

        Tag t = new Tag();
        t.desc = ParseUtil.parseString(m, "desc");
        t.info = ParseUtil.parseString(m, "info");
        t.icon = ParseUtil.parseString(m, "icon");
        Map label = ParseUtil.parseMap(m, "label");
        // Without a label map, key stays null, color stays 0 and stroke stays false.
        if (label != null) {
            t.key = ParseUtil.parseString(label, "key");
            t.color = ParseUtil.parseInt(label, "color");
            // Shifts the parsed color down by 16777216 (2^24): a parsed 16777215 becomes -1, and a
            // parsed 0 becomes -16777216.
            t.color -= 16777216;
            t.stroke = ParseUtil.parseBoolean(label, "stroke");
        }

        return t;
    }

    /**
     * Null maps are skipped; the list itself must not be null.
     */
    public static List<Tag> parse(List<Map> qualifications) {
        List<Tag> list = new ArrayList<>();
        for (Map m: qualifications) {
            Tag t = parse(m);
            if (t != null) list.add(t);
        }

        return list;
    }

    public String getDesc() {
        return desc;
    }

    public String getInfo() {
        return info;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public int getColor() {
        return color;
    }

    public boolean isStroke() {
        return stroke;
    }

    /**
     * True whenever icon is non-null, even if it is an empty string.
     */
    public boolean hasIcon() {
        return icon != null;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

}
