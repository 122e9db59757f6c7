/*
 * Serializes objects to files in the app's private storage and reads them back, using the file
 * name as the only key. LocalData objects go through overloads that use the object's own file
 * name. init must supply a Context before anything is saved or loaded. Every public method is
 * synchronized on the single instance, so saves, loads and deletes don't interleave.
 */
package org.renrora.xiaohehe.manager;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件存储管理类
 */
public class FileManager {

    private static FileManager instance;

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }

        return instance;
    }

    private Context context;

    /**
     * Until a context is set, saves return false and loads return null, because the resulting
     * exception is caught.
     */
    public void init(Context context) {
        this.context = context;
    }

    public synchronized boolean saveData(LocalData<?> data) {
        return data != null && saveData(data, data.getLocalFileName());
    }

    public synchronized <T> LocalData<T> loadData(LocalData<T> data) {
        if (data == null)
            return null;

        // Returns whatever object the file holds, cast unchecked to LocalData.
        return (LocalData<T>) loadData(data.getLocalFileName());
    }

    public synchronized void clearData(LocalData<?> data) {
        if (data != null) {
            clearData(data.getLocalFileName());
        }
    }

    public synchronized boolean saveData(Object data, String fileName) {
        boolean success = false;
        try {
            // The old file is deleted first and then rewritten with mode 0, private to the app.
            context.deleteFile(fileName);

            FileOutputStream outputStream = context.openFileOutput(fileName, 0);
            ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
            objectStream.writeObject(data);

            objectStream.close();
            outputStream.close();

            // Reached only after both streams close without error; any exception leaves the result
            // false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T loadData(String fileName) {
        Object data = null;
        try {
            // A missing file, an unreadable stream or a class mismatch all yield null silently.
            FileInputStream inputStream = context.openFileInput(fileName);
            ObjectInputStream objectStream = new ObjectInputStream(inputStream);

            data = objectStream.readObject();

            objectStream.close();
            inputStream.close();
        } catch (Exception ignore) {
        }

        return (T) data;
    }

    public synchronized void clearData(String fileName) {
        if (context != null) {
            context.deleteFile(fileName);
        }
    }
}
