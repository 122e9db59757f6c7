/*
 * Colors the status bar area on MIUI devices. isMiUI reads build.prop once into a static cache and
 * checks the MIUI version name. addStatusBgView makes the status bar translucent, pads the content
 * down by the status bar height and inserts a view of that height with the status_bg_view id.
 * setStatusBgViewBgColor later recolors that view, and each color choice also switches the status
 * bar text between dark and light through MIUI window flags reached by reflection. addStatusBgView
 * and setStatusBarTextColor do nothing on other systems.
 */
package org.renrora.xiaohehe.util;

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

import org.renrora.xiaohehe.R;

public class MiuiStatusBarUtil {
    /**
     * Filled on the first successful isMiUI call and then reused. If loading throws, it stays null
     * and the file is read again on the next call.
     */
    private static BuildProperties buildProperties;
    
    static class BuildProperties {
        final Properties properties;
        
        /**
         * Reads build.prop from the system root directory. An unreadable file throws IOException,
         * which isMiUI turns into false.
         */
        public BuildProperties() throws IOException {
            properties = new Properties();
            properties.load(new FileInputStream(new File(Environment.getRootDirectory(),
                "build.prop")));
        }
    }
    
    /**
     * 设置状态栏视图的颜色
     * 
     * @param activity Activity
     *            需要设置的activity
     * @param color int
     *            状态栏颜色值
     */
    public static void setStatusBgViewBgColor(Activity activity, int color) {
        // The view exists only after addStatusBgView has run for this activity; without it,
        // nothing changes.
        View statusBgView = activity.findViewById(R.id.status_bg_view);
        if (statusBgView != null) {
            statusBgView.setBackgroundColor(color);
            // When the NavigationBar background color is set to Light Dark
            if (color == activity.getResources()
                    .getColor(R.color.nav_bar_bg_light_dark)
                    || color == Color.WHITE) {
                setStatusBarTextColor(activity, true);
            }
            else {
                setStatusBarTextColor(activity, false);
            }
        }
    }
    
    /**
     * 获取状态栏高度
     * 
     * @param context Context
     *            应用上下文
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name. A lookup that finds nothing
        // gives id 0, and the method then returns 0.
        int resourceId =
            context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight =
                context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
    
    /**
     * 设置小米的状态栏
     * 
     * @param activity Activity
     * @param darkmode boolean
     */
    public static void setStatusBarTextColor(Activity activity, boolean darkmode) {
        if (!MiuiStatusBarUtil.isMiUI())
            return;
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // The dark-mode flag value is read at runtime from MIUI's LayoutParams class. Any
            // reflection failure is printed and leaves the bar unchanged.
            Class layoutParams =
                Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field =
                layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz
                    .getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as the mask sets that bit
            // for dark text, or clears it with value 0 for light text.
            extraFlagField.invoke(window,
                darkmode ? darkModeFlag : 0,
                darkModeFlag);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 检测是否为小米系统
     * 
     * @return boolean [true:小米系统 / false:非小米系统]
     */
    public static boolean isMiUI() {
        String MIUI_ROM_VERION_NAME_KEY = "ro.miui.ui.version.name";
        String MIUI_ROM_VERION_NAME_VERION6 = "V6";
        String MIUI_ROM_VERION_NAME_VERION7 = "V7";
        String MIUI_ROM_VERION_NAME_VERION8 = "V8";
        try {
            if (buildProperties == null) {
                buildProperties = new BuildProperties();
            }
            String miuiVersionName =
                buildProperties.properties.getProperty(MIUI_ROM_VERION_NAME_KEY,
                    "");
            // Only the version names V6, V7 and V8 count as MIUI; any other or missing value gives
            // false.
            if (MIUI_ROM_VERION_NAME_VERION6.equals(miuiVersionName)
                    || MIUI_ROM_VERION_NAME_VERION7.equals(miuiVersionName)
                    || MIUI_ROM_VERION_NAME_VERION8.equals(miuiVersionName)) {
                return true;
            }
        }
        catch (IOException e) {
            return false;
        }
        return false;
    }
    
    /**
     * 在 小米系统里 设置背景视图
     * 
     * @param activity Activity
     *            设置的Activity对象
     * @param contentContainer int
     *            需要顶部延伸的视图布局
     * @param bgVieColor int
     *            背景色值
     */
    public static void addStatusBgView(Activity activity, final View contentContainer, int bgVieColor) {
        if (isMiUI()) {
            Window window = activity.getWindow();
            // 状态栏透明（重要！）
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 在内容视图的顶部设置paddingTop，避免内容与状态栏过于接近
            contentContainer.setPadding(0, getStatusBarHeight(activity), 0, 0);
            // 考虑到适配性，这里动态添加一个View去设置顶部状态栏的背景
            ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            // 定义状态栏视图
            final View statusBgView = new View(activity);
            statusBgView.setId(R.id.status_bg_view);
            // The background view is added after the existing content, at full width and status
            // bar height, and then colored through setStatusBgViewBgColor.
            contentView.addView(statusBgView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)));
            // 初始背景色
            setStatusBgViewBgColor(activity, bgVieColor);
        }
    }
}
