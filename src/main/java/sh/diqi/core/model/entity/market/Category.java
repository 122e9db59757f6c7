/*
 * Builds category records from maps and works out each category's level from the length of its
 * path string. The list parser skips null entries and accepts a null list.
 */
package sh.diqi.core.model.entity.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Category implements Serializable {
    /**
     * Levels that getType returns.
     */
    public static final int FIRST_CAT = 0;
    public static final int SECOND_CAT = 1;
    public static final int THIRD_CAT = 2;

    private int objectId;
    private String name;
    private int seq;
    private String path;
    private String superscript;

    public static Category parse(Map m) {
        if (m == null) return null;

        Category c = new Category();
        c.objectId = ParseUtil.parseInt(m, "id");
        c.name = ParseUtil.parseString(m, "name");
        c.seq = ParseUtil.parseInt(m, "seq");
        // Path gets an empty-string fallback because getType calls path.length().
        c.path = ParseUtil.parseString(m, "path","");
        c.superscript = ParseUtil.parseString(m, "superscript");
        return c;
    }

    public static List<Category> parse(List<Map> categoryList) {
        List<Category> list = new ArrayList<>();
        // A null list gives an empty list rather than an exception.
        if (categoryList != null) {
            for (Map m: categoryList) {
                Category c = parse(m);
                if (c != null) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    private Category() {}

    public int getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getSuperscript() {
        return superscript;
    }

    public String getPath() {
        return path;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * The level depends only on path length: 4 characters gives SECOND_CAT and 6 gives THIRD_CAT.
     * Any other length, including 0 for a missing path, gives FIRST_CAT.
     */
    public int getType() {
        int type = FIRST_CAT;
        switch (path.length()) {
            case 4:
                type = SECOND_CAT;
                break;
            case 6:
                type = THIRD_CAT;
                break;
        }
        return type;
    }

}
