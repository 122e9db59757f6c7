/*
 * Keeps the current shop's identity, details and delivery pricing in one instance mirrored in
 * Hawk, with every field loaded from its key when the instance is first built. setCampus switches
 * the shop identity, updateShop refills details from a ShopInfo and stamps the update time, and
 * shouldUpdate uses that stamp to limit refreshes. Changes to pricing and details are announced
 * through EventBus.
 */
package sh.diqi.core.manager;

import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import sh.diqi.core.event.Events;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.shop.ShopInfo;

public class ShopManager {

    private static ShopManager instance = null;

    public static ShopManager instance() {
        if( instance == null ){
            instance = new ShopManager();
        }
        return instance;
    }

    private ShopManager() {}

    public static final int SHOP_OPEN = 1;

    public static final int SHOP_CLOSE = 2;

    /**
     * Shares the kShopId key with CampusManager, which may write or remove it too.
     */
    private String shopId = Hawk.get("kShopId");

    private String shopName = Hawk.get("kShopName");

    private List<Map> shopCategory = Hawk.get("kShopCategory");

    private String shopContact = Hawk.get("kShopContact");

    private String bulletin = Hawk.get("kShopBulletin", "暂无公告");

    private String desc = Hawk.get("kShopDesc", "暂无店铺简介");

    /**
     * Zero until the first updateShop, so shouldUpdate starts out true.
     */
    private long updateTime = Hawk.get("kShopUpdateTime", 0L);

    private String shopAddress = Hawk.get("kShopAddress","");

    private double fees = Hawk.get("kShopFees", 0.0);

    private double require = Hawk.get("kShopRequire", 0.0);

    private double free = Hawk.get("kShopFree", 0.0);

    /**
     * Defaults to 1, the SHOP_OPEN value.
     */
    private int status = Hawk.get("kShopStatus", 1);


    public String getShopId(){
        return shopId;
    }

    public String getShopName(){
        return shopName;
    }

    public String getShopContact(){
        return shopContact;
    }

    public List<Map> getShopCategory(){
        return shopCategory;
    }

    /**
     * Falls back to the same text as the field default because updateShop can set the field to
     * null.
     */
    public String getBulletin(){ return bulletin == null ? "暂无公告" : bulletin; }

    public String getDesc(){ return  desc == null ? "暂无店铺简介" : desc; }

    public double getRequire(){ return require; }

    public double getFees(){ return fees; }

    public double getFree(){ return free; }

    public int getShopStatus(){ return status; }

    /**
     * E.g. free 0.0 gives false and free 20.0 gives true; negative values also give false.
     */
    public boolean hasFree( ){ return this.free > 0; }

    /**
     * Persists all three values, then posts two events, first the require-and-fees one, then the
     * free one.
     */
    public void updateDelivery(double fees , double require ,double free ){
        this.fees = fees;
        this.require = require;
        this.free = free;
        Hawk.put("kShopFees",fees);
        Hawk.put("kShopRequire",require);
        Hawk.put("kShopFree",free);
        EventBus.getDefault().post(new Events.EventUpdateRequireAndFees());
        EventBus.getDefault().post(new Events.EventUpdateFree());
    }

    /**
     * Updates identity only; pricing, categories and details stay from the previous shop until
     * updateShop runs.
     */
    public void setCampus(Campus campus){
        this.shopId = campus.getObjectId();
        this.shopName = campus.getName();
        this.shopContact = campus.getContact();
        Hawk.chain().put("kShopId", this.shopId )
                .put("kShopName", this.shopName )
                .put("kShopContact", this.shopContact )
                .commit();
    }

    /**
     * Nullable fields remove their key so the Hawk defaults apply on the next launch.
     * updateDelivery fires its two events before updateTime is set and before EventRefreshMarket,
     * so fee listeners run first.
     */
    public void updateShop(ShopInfo shopInfo) {
        this.shopCategory = shopInfo.getShopCategory();
        if( this.shopCategory == null ){
            Hawk.remove("kShopCategory");
        }
        else {
            Hawk.put("kShopCategory", this.shopCategory);
        }
        this.bulletin = shopInfo.getBulletin();
        if( this.bulletin == null ){
            Hawk.remove("kShopBulletin");
        }
        else {
            Hawk.put("kShopBulletin", this.bulletin);
        }
        this.desc = shopInfo.getDesc();
        if( this.desc == null ){
            Hawk.remove("kShopDesc");
        }
        else {
            Hawk.put("kShopDesc", this.desc);
        }
        this.shopName = shopInfo.getName();
        Hawk.put("kShopName",this.shopName);
        this.shopAddress = shopInfo.getAddress();
        Hawk.put("kShopAddress", this.shopAddress);
        this.status = shopInfo.getStatus();
        Hawk.put("kShopStatus", this.status);
        updateDelivery(shopInfo.getFees(), shopInfo.getRequire(), shopInfo.getFree());
        this.updateTime = System.currentTimeMillis();
        Hawk.put("kShopUpdateTime", this.updateTime);
        EventBus.getDefault().post(new Events.EventRefreshMarket());
    }

    public String getShopAddress(){return shopAddress;}

    /**
     * True when more than 30000 ms, that is 30 seconds, have passed since the last updateShop;
     * e.g. 31 s later gives true, 20 s later false.
     */
    public boolean shouldUpdate() {
        return (System.currentTimeMillis() - this.updateTime) > 30000;
    }

}
