/*
 * Parses a voucher from a server map into read-only fields: value, required amount, start and end
 * times, a status code, and optional rule and usage text lists taken from an extra map. The status
 * constants name the codes the status field may hold.
 */
package sh.diqi.core.model.entity.cart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.util.ParseUtil;

public class Voucher implements Serializable{
    // 0: 已使用, 1: 未使用, 2: 已过期, 3: 不满足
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
    /**
     * Kept whole, so callers can read fields beyond rules and usages through getExtra.
     */
    private Map extra;
    private List<String> rules;
    private List<String> usages;

    /**
     * Null maps in the list are skipped, so the result can be shorter than the input.
     */
    public static List<Voucher> parse(List<Map> listVouchers){
        List<Voucher> vouchers = new ArrayList<>();
        for (Map map : listVouchers){
            Voucher voucher = Voucher.parse(map);
            if (voucher != null) {
                vouchers.add(voucher);
            }
        }
        return vouchers;
    }

    public static Voucher parse(Map map) {
        return map == null ? null : new Voucher(map);
    }

    private Voucher() {
    }

    private Voucher(Map map){
        objectId = ParseUtil.parseString(map, "objectId");
        serial = ParseUtil.parseString(map, "serial");
        title = ParseUtil.parseString(map, "title");
        desc = ParseUtil.parseString(map, "desc");
        value = ParseUtil.parseDouble(map, "value");
        required = ParseUtil.parseDouble(map, "required");
        // Multiplying by 1000L makes the product a long, so it cannot overflow int; for example,
        // 1500 becomes 1500000.
        startTime = ParseUtil.parseInt(map, "startTime") * 1000L;
        endTime = ParseUtil.parseInt(map, "endTime") * 1000L;
        status = ParseUtil.parseInt(map, "status");
        extra = ParseUtil.parseMap(map, "extra");
        // Without an extra map, rules and usages stay null rather than becoming empty lists.
        if(extra != null){
            rules = ParseUtil.parseStringList(extra, "rules");
            usages = ParseUtil.parseStringList(extra, "usages");
        }
    }

    public String getObjectId(){
        return objectId;
    }

    public String getSerial() {
        return serial;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle(){
        return title;
    }

    public String getDesc(){
        return desc;
    }

    public double getValue(){
        return value;
    }

    public double getRequired(){
        return required;
    }

    public long getStartTime(){
        return startTime;
    }

    public long getEndTime(){
        return endTime;
    }

    public List<String> getRules(){
       return rules;

    }

    public List<String> getUsages(){
        return usages;
    }

    public Map getExtra(){
        return extra;
    }
}
