/*
 * Stores integer counts by field name on a LocalData subclass. set rebuilds the map if setList
 * left it null. get returns the default when the map is null or the field is missing, so get("x",
 * 0) on an empty map gives 0.
 */
package sh.diqi.core.model.entity;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.LocalData;

public class Badge extends LocalData<Badge>{
    private Map<String, Integer> list = new HashMap<>();

    public Map<String, Integer> getList() {
        return list;
    }

    public void setList(Map<String, Integer> list) {
        this.list = list;
    }

    public void set(String field, int count) {
        if(list == null) list = new HashMap<>();
        list.put(field, count);
    }

    public int get(String field, int defaultValue) {
        return list != null ? (list.containsKey(field) ? list.get(field) : defaultValue) : defaultValue;
    }
}
