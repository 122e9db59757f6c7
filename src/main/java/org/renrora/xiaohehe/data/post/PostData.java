/*
 * PostData holds the list of post types, read from the "post" key of a server map. It is kept as
 * one cached instance backed by LocalData persistence. getInstance loads it lazily on first use,
 * and save writes through LocalData and then makes the saved object the cached instance.
 */
package org.renrora.xiaohehe.data.post;

import java.util.ArrayList;
import java.util.Map;

import org.renrora.xiaohehe.manager.LocalData;
import org.renrora.xiaohehe.util.ParseUtil;

public class PostData extends LocalData<PostData> {
    private ArrayList<String> typeList;

    private static PostData mInstance;

    public static PostData getInstance() {
        // The first call fills the cache through LocalData's load(). Later calls return the same
        // object until save() replaces it.
        if (mInstance == null)
            mInstance = new PostData().load();
        return mInstance;
    }

    public static PostData parse(Map map) {
        if (map == null) return null;
        PostData postData = new PostData();
        postData.typeList = new ArrayList<>(ParseUtil.parseStringList(map, "post"));
        return postData;
    }

    public ArrayList<String> getTypeList() {
        return typeList;
    }

    @Override
    public void save() {
        super.save();
        // After saving, getInstance returns this object instead of the previously loaded one.
        mInstance = this;
    }
}
