/*
 * Describes one input field of a post form parsed from a server map: its key, type, label text,
 * required flag, capacity and a list of choices. The type decides which Java type value holds, and
 * callers can replace the value through setValue as a form is filled. The TYPE_ constants are the
 * type strings the parser recognises.
 */
package sh.diqi.core.model.entity.post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class PostOption implements Serializable {

    public static final String TYPE_LINE = "line";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGES = "images";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_CHECKBOX = "checkbox";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_INTEGER = "integer";

    String key;
    String type;
    boolean required;
    String name;
    String hint;
    String tips;
    int capacity;
    List<Map> options;
    /**
     * A String for line, text, mobile and radio, a number for price and integer, and a list of
     * strings for images and checkbox. It is null for any other or missing type.
     */
    Object value;

    /**
     * Expects a non-null list; null entries are skipped.
     */
    public static ArrayList<PostOption> parse(List<Map> data) {
        ArrayList<PostOption> options = new ArrayList<>();
        for (Map optionMap : data) {
            PostOption option = PostOption.parse(optionMap);
            if (option != null) {
                options.add(option);
            }
        }
        return options;
    }

    public static PostOption parse(Map data) {
        if (data == null) {
            return null;
        }
        PostOption option = new PostOption();
        option.key = ParseUtil.parseString(data, "key");
        option.type = ParseUtil.parseString(data, "type");
        option.required = ParseUtil.parseBoolean(data, "required");
        option.name = ParseUtil.parseString(data, "name");
        option.hint = ParseUtil.parseString(data, "hint");

        // Capacity, tips and the choice list are read from a nested options map rather than the
        // top level, and the choices sit under its source key.
        Map options = ParseUtil.parseMap(data, "options");
        option.capacity = ParseUtil.parseInt(options, "capacity");
        option.tips = ParseUtil.parseString(options, "tips");
        option.options = ParseUtil.parseMapList(options, "source");

        // Putting the constant first means a missing type matches no branch instead of throwing,
        // which leaves value null.
        if (TYPE_LINE.equals(option.getType()) || TYPE_TEXT.equals(option.getType()) || TYPE_MOBILE.equals(option.getType())
                || TYPE_RADIO.equals(option.getType())) {
            option.value = ParseUtil.parseString(data, "value");
        } else if (TYPE_PRICE.equals(option.getType()) || TYPE_INTEGER.equals(option.getType())) {
            option.value = ParseUtil.parseNumber(data, "value");
        } else if (TYPE_IMAGES.equals(option.getType()) || TYPE_CHECKBOX.equals(option.getType())) {
            option.value = ParseUtil.parseStringList(data, "value");
        }

        return option;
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
