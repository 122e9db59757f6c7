/*
 * Holds two user-interface flags in memory only, so they return to their defaults on each launch;
 * reset restores those defaults, animation on and location notice off. shouldNoticeSide reports
 * the noticeLocation flag.
 */
package sh.diqi.core.manager;

public class SettingManager {

    private static SettingManager instance;

    private boolean animationStatus = true;

    private boolean noticeLocation = false;

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    private SettingManager() {}

    public void updateAnimationStatus(boolean animationStatus) {
        this.animationStatus = animationStatus;
    }

    public void updateNoticeLocation(boolean noticeLocation) {
        this.noticeLocation = noticeLocation;
    }

    public boolean shouldAnimationStart() {
        return this.animationStatus;
    }
    public boolean shouldNoticeSide() { return this.noticeLocation; }

    public void reset() {
        this.animationStatus = true;
        this.noticeLocation = false;
    }

}
