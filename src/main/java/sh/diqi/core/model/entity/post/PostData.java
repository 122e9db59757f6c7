/*
 * Keeps the list of post types as locally stored data shared through one static instance. It is
 * loaded lazily on first access and replaced whenever a copy is saved.
 */
package sh.diqi.core.model.entity.post;

import java.util.ArrayList;
import java.util.Map;

import sh.diqi.core.manager.LocalData;
import sh.diqi.core.util.ParseUtil;

public class PostData extends LocalData<PostData> {

    private static PostData instance;

    public static PostData getInstance() {
        if (instance == null) {
            instance = new PostData().load();
        }
        return instance;
    }

    public static PostData parse(Map data) {
        if (data == null) {
            return null;
        }
        PostData item = new PostData();
        // Copies the strings under the key post into a fresh ArrayList.
        item.typeList = new ArrayList<>(ParseUtil.parseStringList(data, "post"));

        return item;
    }

    private ArrayList<String> typeList;

    public ArrayList<String> getTypeList() {
        return typeList;
    }

    /**
     * After persisting, this object becomes the shared instance, so later getInstance calls return
     * it without loading again.
     */
    @Override
    public void save() {
        super.save();
        instance = this;
    }

}
