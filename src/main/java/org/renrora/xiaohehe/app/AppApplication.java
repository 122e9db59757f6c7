/*
 * Sets up process-wide services at startup: crash handling, file storage, Hawk storage, the
 * network Api, a unique device ID, location, the user manager with its login screen, and XG push
 * registration. Rong IM is set up only in the app's main process or in the io.rong.push process.
 * getCurProcessName identifies the process by matching the current pid against the running
 * processes.
 */
package org.renrora.xiaohehe.app;

import android.app.ActivityManager;
import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import io.rong.imkit.RongIM;

import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.rongapi.RongCloudEvent;
import org.renrora.xiaohehe.util.CrashHandler;
import org.renrora.xiaohehe.util.DeviceUtil;

import sh.diqi.core.application.BaseApplication;
import sh.diqi.core.manager.FileManager;
import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.GlobalUtil;

public class AppApplication extends BaseApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        CrashHandler.getInstance(this);
        FileManager.getInstance().init(this);
        // Hawk is built to store values unencrypted in SharedPreferences, and this setup runs
        // before anything below it in onCreate.
        Hawk.init(getApplicationContext())
            .setEncryptionMethod(HawkBuilder.EncryptionMethod.NO_ENCRYPTION)
            .setStorage(HawkBuilder.newSharedPrefStorage(getApplicationContext()))
            .build();
        Api.init(getPackageName(), DeviceUtil.getVersion(this));
        GlobalUtil.initUniqueID(this);
        LocationManager.instance().init(this);
        UserManager.init(LoginActivity.class);
        // XG push debug mode is switched on unconditionally, before registration.
        XGPushConfig.enableDebug(getApplicationContext(), true);
        XGPushManager.registerPush(getApplicationContext());
        //融云IM
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
            "io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
            // Other processes of the app skip Rong setup entirely.
            RongIM.init(this);
            RongCloudEvent.init(getApplicationContext());
        }
    }

    /**
     * Returns the name of the process running this code by finding its pid among ActivityManager's
     * running processes, or null if no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
