/*
 * Keeps the running Application object in a static field, set in onCreate, so other code can reach
 * it and ask NetUtil about connectivity.
 */
package sh.diqi.core.application;

import android.app.Application;

import sh.diqi.core.util.NetUtil;

public class BaseApplication extends Application {

    private static BaseApplication instance ;

    public static BaseApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean isNetworkConnected(  )
    {
       return NetUtil.isNetworkConnected( this );
    }
}
