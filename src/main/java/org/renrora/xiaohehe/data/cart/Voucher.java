/*
 * Models a discount voucher parsed from a server Map: its value and required amount, a validity
 * window, a status code, and an optional extra map holding rules and usages as text lists.
 * Serializable lets it go through Java serialization, for example as an Intent extra. parse has a
 * single-map form and a list form, and the list form drops null maps.
 */
package org.renrora.xiaohehe.data.cart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.util.ParseUtil;

public class Voucher implements Serializable
{
    public static List<Voucher> parse(List<Map> list)
    {
        List<Voucher> voucherList = new ArrayList<>();
        for (Map map : list) {
            Voucher voucher = parse(map);
            if (voucher != null) {
                voucherList.add(voucher);
            }
        }
        return voucherList;
    }

    public static Voucher parse(Map map)
    {
        if (map == null) {
            return null;
        }

        Voucher voucher = new Voucher();
        voucher.objectId = ParseUtil.parseString(map, "objectId");
        voucher.serial = ParseUtil.parseString(map, "serial");
        voucher.title = ParseUtil.parseString(map, "title");
        voucher.desc = ParseUtil.parseString(map, "desc");
        voucher.value = ParseUtil.parseDouble(map, "value");
        voucher.required = ParseUtil.parseDouble(map, "required");
        // The server sends times as whole seconds read as int. Multiplying by 1000L does the
        // arithmetic in long and gives milliseconds, so 1500000000 becomes 1500000000000 without
        // int overflow.
        voucher.startTime = ParseUtil.parseInt(map, "startTime") * 1000L;
        voucher.endTime = ParseUtil.parseInt(map, "endTime") * 1000L;
        voucher.status = ParseUtil.parseInt(map, "status");
        voucher.extra = ParseUtil.parseMap(map, "extra");

        // rules and usages are read only when extra is present; otherwise both stay null rather
        // than empty.
        if (voucher.extra != null) {
            voucher.rules = ParseUtil.parseStringList(voucher.extra, "rules");
            voucher.usages = ParseUtil.parseStringList(voucher.extra, "usages");
        }
        return voucher;
    }

    public static final int STATUS_CONSUMED = 0;
    public static final int STATUS_VALID = 1;
    public static final int STATUS_EXPIRED = 2;
    public static final int STATUS_INVALID = 3;

    private String objectId;
    private String serial;
    private int status;
    private String title;
    private String desc;
    private double value;
    private double required;
    private long startTime;
    private long endTime;
    private List<String> rules;
    private List<String> usages;
    private Map extra;

    /**
     * Private, so parse is the only way to create a voucher.
     */
    private Voucher() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getSerial() {
        return serial;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public double getValue() {
        return value;
    }

    public double getRequired() {
        return required;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getRules() {
        return rules;
    }

    public List<String> getUsages() {
        return usages;
    }

    /**
     * Returns the raw extra map, which is also where rules and usages were read from.
     */
    public Map getExtra() {
        return extra;
    }
}
