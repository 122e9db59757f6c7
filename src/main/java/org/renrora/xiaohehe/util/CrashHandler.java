/*
 * Captures uncaught exceptions for the whole process. Building the single instance installs it as
 * the default handler and keeps the handler that was there before. When a crash arrives,
 * uncaughtException formats the stack trace, reports it through MobclickAgent and writes it to
 * last_crash.txt in a xiaohehe folder on external storage. It passes control to the previous
 * handler only for a null throwable or a crash on the main looper's thread; crashes on other
 * threads stop here.
 */
package org.renrora.xiaohehe.util;

import android.content.Context;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    /**
     * Created lazily on the first getInstance call; the context passed on that first call is kept
     * for all later calls.
     */
    private static CrashHandler instance;
    /**
     * The handler that was the default before this one was installed. It may be null, which is
     * checked before forwarding.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Context context;
    
    /**
     * Registration happens in the constructor, so creating the instance is what installs the
     * handler.
     */
    private CrashHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean archivedSucceed = false;
        if (ex != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // The loop appends each nested cause's own full trace after the top-level one.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            final String crash = stringWriter.toString();
            MobclickAgent.reportError(context, ex);
            
            final String saveCrashPath =
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaohehe";
            File saveCrashFile = new File(saveCrashPath + "/last_crash.txt");
            // The result of mkdirs is ignored; if the folder cannot be made, the stream
            // constructor throws and the exception is only printed.
            saveCrashFile.getParentFile().mkdirs();
            try {
                // Opening the stream this way truncates the file, so it holds only the latest
                // crash.
                FileOutputStream fos = new FileOutputStream(saveCrashFile);
                fos.write(crash.getBytes());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            
            // Crashes off the main thread are not passed on to the default handler
            if (context.getMainLooper().getThread() != thread) {
                archivedSucceed = true;
            }
        }
        // A null throwable, or one thrown on the main thread, reaches this point with the flag
        // still false and goes to the previous handler if there is one.
        if (!archivedSucceed) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
    
}
