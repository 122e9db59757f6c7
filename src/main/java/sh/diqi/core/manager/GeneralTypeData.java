/*
 * Wraps one value with a caller-chosen file name so any value can be stored through the inherited
 * save; load reads the whole stored wrapper back and unwraps its value, or returns null when
 * nothing loads.
 */
package sh.diqi.core.manager;

public class GeneralTypeData<T> extends LocalData<T> {

    private final T value;
    private final String fileName;

    public GeneralTypeData(T value, String localName ) {
        this.value = value;
        fileName = localName;
    }

    @Override
    public String getLocalFileName() {
        return fileName;
    }

    @Override
    public T load() {
        try {
            GeneralTypeData<T> data = (GeneralTypeData<T>) FileManager.getInstance().loadData(this);
            if (data != null) return data.value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
