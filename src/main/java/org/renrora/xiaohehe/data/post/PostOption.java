/*
 * PostOption models one form field of a post: its key, name, hint, required flag and type. The
 * nested "options" map supplies capacity, tips and a "source" list of choices. The Java type of
 * the field's current value depends on its type string, and setValue/getValue let callers replace
 * it while a form is filled in.
 */
package org.renrora.xiaohehe.data.post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class PostOption implements Serializable {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_LINE = "line";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_IMAGES = "images";
    public static final String TYPE_PRICE = "price";

    /**
     * These fields have package access, so classes in this package can read and write them
     * directly as well as through the getters.
     */
    String name;
    String tips;
    String hint;
    String type;
    String key;
    int capacity;
    boolean required;
    List<Map> options;

    /**
     * Holds a String, the result of ParseUtil.parseNumber, or a list of strings, depending on
     * type. It stays null for a type not listed in the constants.
     */
    Object value;

    /**
     * Null maps parse to null and are skipped, so the returned list holds only real options.
     */
    public static ArrayList<PostOption> parse(List<Map> list) {
        ArrayList<PostOption> list1 = new ArrayList<>();
        for (Map map : list) {
            PostOption item = PostOption.parse(map);
            if (item != null) list1.add(item);
        }
        return list1;
    }

    public static PostOption parse(Map map) {
        if (map == null) return null;
        PostOption item = new PostOption();
        item.key = ParseUtil.parseString(map, "key");
        item.type = ParseUtil.parseString(map, "type");
        item.required = ParseUtil.parseBoolean(map, "required");
        item.name = ParseUtil.parseString(map, "name");
        item.hint = ParseUtil.parseString(map, "hint");
        // capacity, tips and source all come from this nested map, not from the top-level record.
        Map sub = ParseUtil.parseMap(map, "options");
        item.capacity = ParseUtil.parseInt(sub, "capacity");
        item.tips = ParseUtil.parseString(sub, "tips");
        item.options = ParseUtil.parseMapList(sub, "source");

        // Chooses how "value" is read: line, text, mobile and radio are single strings, price and
        // integer are numbers, and images and checkbox are string lists. A "radio" option whose
        // value is "a" gives a String, while a "checkbox" option gives a list such as ["a","b"].
        if (TYPE_LINE.equals(item.getType()) ||
                TYPE_TEXT.equals(item.getType()) ||
                TYPE_MOBILE.equals(item.getType()) ||
                TYPE_RADIO.equals(item.getType())) {
            item.value = ParseUtil.parseString(map, "value");
        } else if (TYPE_PRICE.equals(item.getType()) ||
                TYPE_INTEGER.equals(item.getType())) {
            item.value = ParseUtil.parseNumber(map, "value");
        } else if (TYPE_IMAGES.equals(item.getType()) ||
                TYPE_CHECKBOX.equals(item.getType())) {
            item.value = ParseUtil.parseStringList(map, "value");
        }
        return item;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getHint() {
        return hint;
    }

    public String getTips() {
        return tips;
    }

    public String getName() {
        return name;
    }

    public int getCapacity() {
        return capacity;
    }

    public List<Map> getOptions() {
        return options;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
