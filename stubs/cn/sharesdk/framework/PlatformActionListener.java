// Stand-in for ShareSDK (cn.sharesdk), an outside sharing service that is not rebuilt here: a
// plain stand-in written from the app's calls alone. No share platform is available.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a share ended. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
