/*
 * Base for objects that save themselves through FileManager as one serialized file. By default the
 * file is named after the subclass's canonical name, so each subclass keeps a single saved copy.
 */
package org.renrora.xiaohehe.manager;

import java.io.Serializable;

public abstract class LocalData<T> implements Serializable {

    public String getLocalFileName() {
        return getClass().getCanonicalName();
    }

    public void save() {
        FileManager.getInstance().saveData(this);
    }

    public T load() {
        T localData = null;
        try {
            localData = (T) loadSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localData;
    }

    public void delete() {
        FileManager.getInstance().clearData(this);
    }

    Object loadSelf() {
        return FileManager.getInstance().loadData(this);
    }
}
