/*
 * Serializes objects into app-private files and reads them back with Java object streams, one file
 * per name. LocalData wrappers are routed to the name-based methods through their own file name.
 * init must supply a Context first: until then saving returns false, loading returns null and
 * clearing does nothing. Each method is synchronized on the single instance.
 */
package sh.diqi.core.manager;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    private static FileManager instance;

    private Context context;

    public static synchronized FileManager getInstance() {
        if (instance == null) instance = new FileManager();
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public synchronized boolean saveData(LocalData<?> data) {
        if (data == null) return false;
        return saveData(data, data.getLocalFileName());
    }

    public synchronized <T> LocalData<T> loadData(LocalData<T> data) {
        if (data == null) return null;
        return (LocalData<T>) loadData(data.getLocalFileName());
    }

    public synchronized void clearData(LocalData<?> data) {
        if (data == null) return;
        clearData(data.getLocalFileName());
    }

    /**
     * Deletes any old file first, then writes in MODE_PRIVATE; any exception, such as a
     * non-serializable object, is printed and the method returns false.
     */
    public synchronized boolean saveData(Object data, String fileName) {
        boolean ret = false;
        try {
            context.deleteFile(fileName);
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(data);
            os.close();
            fos.close();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The cast to T is unchecked, so a stored object of another type surfaces as a
     * ClassCastException at the caller, not here.
     */
    public synchronized <T> T loadData(String fileName) {
        T t = null;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            t = (T) is.readObject();
            is.close();
            fis.close();
        } catch (Exception e) {
            // a missing or unreadable file yields null
            t = null;
        }
        return t;
    }

    public synchronized void clearData(String fileName) {
        if (context != null)
            context.deleteFile(fileName);
    }
}
