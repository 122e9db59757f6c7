/*
 * Reads typed values out of loosely typed maps such as decoded JSON. Each reader returns the
 * caller's default when the map or key is null, the key is absent, or the value has an unusable
 * type. The two-argument overloads delegate with 0, false or null as the default; the list readers
 * default to a new empty list, and parseMap defaults to null.
 */
package org.renrora.xiaohehe.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParseUtil {
    public static int parseInt(Map json, String key) {
        return parseInt(json, key, 0);
    }

    public static int parseInt(Map json, String key, int dft) {
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof Number) {
                // Numbers are truncated by intValue, so 3.9 gives 3. Numeric strings such as "42"
                // are parsed, while "4.2" or "abc" keep the default.
                dft = ((Number) o).intValue();
            } else if (o instanceof String) {
                try {
                    dft = Integer.parseInt((String) o);
                } catch (NumberFormatException e) {
                    // do nothing, return default value
                }
            }
        }
        return dft;
    }

    public static boolean parseBoolean(Map json, String key) {
        return parseBoolean(json, key, false);
    }

    public static boolean parseBoolean(Map json, String key, boolean dft) {
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof Number) {
                // Any number that is not 0 after truncation to int counts as true, so 0.5 reads as
                // false. Strings such as "true" are not read and keep the default.
                dft = ((Number) o).intValue() != 0;
            } else if (o instanceof Boolean) {
                dft = (Boolean) o;
            }
        }
        return dft;
    }

    public static long parseLong(Map json, String key) {
        return parseLong(json, key, 0);
    }

    /**
     * Only Number values are read here, so a numeric string returns the default. The default is an
     * int, widened to long.
     */
    public static long parseLong(Map json, String key, int dft) {
        if (json == null || key == null) {
            return dft;
        }
        Object o = json.get(key);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        return dft;
    }

    public static double parseDouble(Map json, String key) {
        return parseDouble(json, key, 0.0);
    }

    public static double parseDouble(Map json, String key, double dft) {
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof Number) {
                dft = ((Number) o).doubleValue();
            } else if (o instanceof String) {
                try {
                    // Strings go through Double.parseDouble, so "1e3" gives 1000.0.
                    dft = Double.parseDouble((String) o);
                } catch (NumberFormatException e) {
                    // do nothing, return default value
                }
            }
        }
        return dft;
    }

    public static Number parseNumber(Map json, String key) {
        return parseNumber(json, key, null);
    }

    public static Number parseNumber(Map json, String key, Number dft) {
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof Number) {
                dft = (Number) o;
            }
        }
        return dft;
    }

    public static String parseString(Map json, String key) {
        return parseString(json, key, null);
    }

    public static String parseString(Map json, String key, String dft) {
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof String) {
                dft = (String) o;
            } else if (o instanceof Number) {
                try {
                    dft = String.valueOf(o);
                } catch (Exception e) {
                    // do nothing, return default value
                }
            }
        }
        return dft;
    }

    public static List<String> parseStringList(Map json, String key) {
        List<String> dft = new ArrayList<>(0);
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof List) {
                // The list object itself is returned through an unchecked cast, and its element
                // types are not checked, so callers must expect String elements.
                dft = (List<String>) o;
            }
        }
        return dft;
    }

    public static Map parseMap(Map json, String key) {
        Map default_map = null;
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof Map) {
                default_map = (Map) o;
            }
        }
        return default_map;
    }

    public static List<Map> parseMapList(Map json, String key) {
        List<Map> dft = new ArrayList<>(0);
        if (json != null && key != null) {
            Object o = json.get(key);
            if (o instanceof List) {
                // As with parseStringList, the stored list is returned through an unchecked cast,
                // and its elements must be maps.
                dft = (List<Map>) o;
            }
        }
        return dft;
    }
}
