/*
 * Builds sized image URLs by appending an imageView width query; getUrl("a.jpg", 200) gives
 * "a.jpg?imageView/0/w/200". getHttpsUrl also puts a fixed host before the path.
 */
package org.renrora.xiaohehe.util;

public class ImageUtil {
    public static String getUrl(String url, int width) {
        return url + "?imageView/0/w/" + width;
    }
    
    public static String getHttpsUrl(String url, int width) {
        return "http://images.example/" + url + "?imageView/0/w/" + width;
    }
}
