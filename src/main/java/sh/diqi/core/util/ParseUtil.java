package sh.diqi.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Map转换工具类
 */
public class ParseUtil {


    /**
     * 如果转换失败，值为0
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return int
     */
    public static int parseInt(Map map, String key) {
        return parseInt(map, key, 0);
    }

    /**
     * 如果转换失败，值为{@code defaultValue}
     *
     * @param map          要读取值得Map
     * @param key          查找的键值
     * @param defaultValue 默认值
     * @return int
     */
    public static int parseInt(Map map, String key, int defaultValue) {
        // A null map or key, a missing value, or an unparsable string all give defaultValue;
        // Number values are truncated by intValue().
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                return ((Number) object).intValue();
            } else if (object instanceof String) {
                try {
                    return Integer.parseInt((String) object);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * 如果转换失败，值为false，数值类型不为0时为true
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return boolean
     */
    public static boolean parseBoolean(Map map, String key) {
        return parseBoolean(map, key, false);
    }

    /**
     * 如果转换失败，值为{@code defaultValue}，数值类型不为0时为true
     *
     * @param map          要读取值得Map
     * @param key          查找的键值
     * @param defaultValue 默认值
     * @return boolean
     */
    public static boolean parseBoolean(Map map, String key, boolean defaultValue) {
        // Strings such as "true" are not parsed and fall back to defaultValue.
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                return ((Number) object).intValue() != 0;
            } else if (object instanceof Boolean) {
                return (Boolean) object;
            }
        }
        return defaultValue;
    }

    /**
     * 如果转换失败，值为0
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return long
     */
    public static long parseLong(Map map, String key) {
        return parseLong(map, key, 0);
    }

    /**
     * 如果转换失败，值为{@code defaultValue}
     *
     * @param map          要读取值得Map
     * @param key          查找的键值
     * @param defaultValue 默认值
     * @return long
     */
    public static long parseLong(Map map, String key, int defaultValue) {
        // Only Number values are accepted; numeric strings give defaultValue, unlike parseInt and
        // parseDouble.
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                return ((Number) object).longValue();
            }
        }
        return defaultValue;
    }

    /**
     * 如果转换失败，值为0
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return double
     */
    public static double parseDouble(Map map, String key) {
        return parseDouble(map, key, 0);
    }

    /**
     * 如果转换失败，值为{@code defaultValue}
     *
     * @param map          要读取值得Map
     * @param key          查找的键值
     * @param defaultValue 默认值
     * @return double
     */
    public static double parseDouble(Map map, String key, double defaultValue) {
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                return ((Number) object).doubleValue();
            } else if (object instanceof String) {
                try {
                    return Double.parseDouble((String) object);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultValue;
    }

    /**
     * 如果转换失败，值为null
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return Number
     */
    public static Number parseNumber(Map map, String key) {
        return parseNumber(map, key, null);
    }

    /**
     * 如果转换失败，值为{@code defaultValue}
     *
     * @param map          要读取值得Map
     * @param key          查找的键值
     * @param defaultValue 默认值
     * @return Number
     */
    public static Number parseNumber(Map map, String key, Number defaultValue) {
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Number) {
                return (Number) object;
            }
        }

        return defaultValue;
    }

    /**
     * 如果转换失败，值为null
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return String
     */
    public static String parseString(Map map, String key) {
        return parseString(map, key, null);
    }

    /**
     * 如果转换失败，值为{@code defaultValue}
     *
     * @param map          要读取值得Map
     * @param key          查找的键值
     * @param defaultValue 默认值
     * @return String
     */
    public static String parseString(Map map, String key, String defaultValue) {
        if (map != null && key != null) {
            Object object = map.get(key);
            // Numbers are turned into text via String.valueOf, so 1.0 gives "1.0".
            if (object instanceof String) {
                return (String) object;
            } else if (object instanceof Number) {
                try {
                    return String.valueOf(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return defaultValue;
    }

    /**
     * 如果转换失败，值为{@code List<String>(0)}
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return List<String>
     */
    @SuppressWarnings("unchecked")
    public static List<String> parseStringList(Map map, String key) {
        if (map != null && key != null) {
            Object object = map.get(key);
            // The element type is not checked; the same list object is returned, not a copy, so
            // changes to it show in the map.
            if (object instanceof List) {
                return (List) object;
            }
        }

        return new ArrayList<>(0);
    }

    /**
     * 如果转换失败，值为null
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return Map
     */
    @SuppressWarnings("unchecked")
    public static Map parseMap(Map map, String key) {
        if (map != null && key != null) {
            Object object = map.get(key);
            if (object instanceof Map) {
                return (Map) object;
            }
        }

        return null;
    }

    /**
     * 如果转换失败，值为{@code List<Map>(0)}
     *
     * @param map 要读取值得Map
     * @param key 查找的键值
     * @return List
     */
    @SuppressWarnings("unchecked")
    public static List<Map> parseMapList(Map map, String key) {
        if (map != null && key != null) {
            Object object = map.get(key);
            // The elements are not checked to be Maps; the same list from the map is returned.
            if (object instanceof List) {
                return (List) object;
            }
        }

        return new ArrayList<>(0);
    }
}
