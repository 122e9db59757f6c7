/*
 * Converts raw category maps into Category records holding objectId, name, desc and a superscript
 * string. Unlike the sibling list parsers, this one accepts a null list. Like them, it skips
 * entries that parse to null. Shop.parse uses it for its "categories" key.
 */
package org.renrora.xiaohehe.data.market;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.renrora.xiaohehe.util.ParseUtil.*;

/**
 * 分类列表
 */
public class Category implements Serializable {

    public static Category parse(Map rawCategory) {
        if (rawCategory == null) {
            return null;
        }
        Category category = new Category();
        category.objectId = parseString(rawCategory, "objectId");
        category.name = parseString(rawCategory, "name");
        category.desc = parseString(rawCategory, "desc");
        category.superscript = parseString(rawCategory, "superscript");
        return category;
    }

    /**
     * A null rawList yields an empty, mutable ArrayList, so callers can iterate the result without
     * a null check.
     */
    public static List<Category> parse(List<Map> rawList) {
        List<Category> categoryList = new ArrayList<>();
        if (rawList != null) {
            for (Map rawCategory : rawList) {
                Category category = parse(rawCategory);
                if (category != null) {
                    categoryList.add(category);
                }
            }
        }
        return categoryList;
    }

    private Category() {
    }

    private String objectId;
    private String name;
    private String desc;
    private String superscript;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getSuperscript() {
        return superscript;
    }

}
