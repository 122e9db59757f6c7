/*
 * Tints the status bar on MIUI V6 to V8, which it detects by reading ro.miui.ui.version.name from
 * build.prop in the system root directory and caching the parsed properties. addStatusBgView makes
 * the bar translucent, pads the content down by the bar height and adds a coloured view of that
 * height. setStatusBgViewBgColor later recolours that view by its id and switches the bar text to
 * dark through MIUI's setExtraFlags, which is reached by reflection.
 */
package sh.diqi.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import sh.diqi.core.R;

public class MiuiStatusBarUtil {


    public static void setStatusBgViewBgColor(Activity activity, int color) {
        View statusBgView = activity.findViewById(R.id.status_bg_view);
        if (statusBgView != null) {
            statusBgView.setBackgroundColor(color);
            // Dark status text is chosen only for exactly white or the nav_bar_bg_light_dark
            // colour; any other colour gets light text.
            if (color == activity.getResources().getColor(R.color.nav_bar_bg_light_dark) || color == Color.WHITE) {
                setStatusBarTextColor(activity, true);
            } else {
                setStatusBarTextColor(activity, false);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result stays 0 if the
        // resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static void setStatusBarTextColor(Activity activity, boolean darkColor) {
        if (isMiUI()) {
            Window window = activity.getWindow();
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Passes the dark-mode flag as both value and mask to set it, or 0 with the same
                // mask to clear it.
                extraFlagField.invoke(window, darkColor ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                // A reflection failure, such as the MIUI class being absent, is only logged and
                // leaves the bar as it was.
                e.printStackTrace();
            }
        }
    }

    static class BuildProperties {
        final Properties properties;

        /**
         * Throws IOException if build.prop cannot be opened or read; isMiUI treats that as not
         * MIUI.
         */
        public BuildProperties() throws IOException {
            properties = new Properties();
            // 读取系统配置信息build.prop类
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        }

    }

    private static BuildProperties buildProperties;

    public static boolean isMiUI() {
        try {
            // The file is parsed on the first call only; if loading throws, the field stays null
            // and the next call tries again.
            if(buildProperties == null){
                buildProperties = new BuildProperties();
            }
            String uiCode = buildProperties.properties.getProperty("ro.miui.ui.version.name", "");
            // Only these three version names count; any other value, or a missing property,
            // returns false.
            if ("V6".equals(uiCode) || "V7".equals(uiCode) || "V8".equals(uiCode)) {
                return true;
            }
        } catch (final IOException ignored) {
            // 系统配置文件读取异常.
        }
        return false;
    }


    public static void addStatusBgView(Activity activity, View centerContentView, int statusBgViewColor) {
        if (isMiUI()) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Padding keeps the content below the bar area, which the translucent flag otherwise
            // lets it draw under.
            centerContentView.setPadding(0, getStatusBarHeight(activity), 0, 0);
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBgView = new View(activity);
            statusBgView.setId(R.id.status_bg_view);
            // The new view carries R.id.status_bg_view so setStatusBgViewBgColor can find it, and
            // it is as tall as the status bar.
            decorView.addView(statusBgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiuiStatusBarUtil.getStatusBarHeight(activity)));
            setStatusBgViewBgColor(activity, statusBgViewColor);
        }
    }
}
