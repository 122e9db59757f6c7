/*
 * Wraps any serializable value together with a chosen file path, so the whole wrapper is saved
 * there. load() returns the data of the stored wrapper rather than this instance, or null if
 * nothing was stored.
 */
package org.renrora.xiaohehe.manager;

/**
 * 把一些数据轻松的存储到本地
 */
public class GeneralTypeData<T> extends LocalData<T> {
    private final T data;
    private final String savePath;

    public GeneralTypeData(T data, String savePath) {
        this.data = data;
        this.savePath = savePath;
    }

    @Override
    public String getLocalFileName() {
        return savePath;
    }

    @Override
    public T load() {
        try {
            GeneralTypeData<T> result = (GeneralTypeData<T>) loadSelf();
            if (result != null)
                return result.data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
