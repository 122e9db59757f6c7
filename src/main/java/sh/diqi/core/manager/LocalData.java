/*
 * Base for objects that persist themselves as a whole through FileManager; by default the file is
 * named after the concrete class's canonical name, so all instances of one subclass share a file
 * and the last save wins.
 */
package sh.diqi.core.manager;

import java.io.Serializable;

public abstract class LocalData<T> implements Serializable {

    public String getLocalFileName() {
        return getClass().getCanonicalName();
    }

    public void save() {
        FileManager.getInstance().saveData(this);
    }

    public T load() {
        T ret = null;
        try {
            ret = (T) FileManager.getInstance().loadData(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void delete() {
        FileManager.getInstance().clearData(this);
    }

}
