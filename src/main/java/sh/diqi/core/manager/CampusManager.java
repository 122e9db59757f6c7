/*
 * Keeps the selected campus and its page data in a single in-memory instance mirrored in Hawk
 * storage. Each field with an initializer starts from its stored key when the singleton is first
 * built, so values survive restarts. Setters update the field and write or remove the matching key
 * together. setCampus switches the id and name, setCampusPage refills content, popup, categories,
 * contact details and shopId from a server page map, and setCampusLottery does the same for
 * lottery settings. Popup version and date are stored under keys built from the current campus id.
 */
package sh.diqi.core.manager;

import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.util.ParseUtil;

public class CampusManager {

    private static CampusManager instance = null;

    /**
     * Creates the instance lazily with no locking; the first call also runs every Hawk read in the
     * field initializers below, so Hawk must be ready before it.
     */
    public static CampusManager instance() {
        if( instance == null ){
            instance = new CampusManager();
        }
        return instance;
    }

    private CampusManager() {}

    private String campusId = Hawk.get("kCampusId");

    private String campusName = Hawk.get("kCampusName");

    private String campusCity = Hawk.get("kCampusCity");

    private String campusBuildingName = Hawk.get("kCampusBuildName");

    private String campusPhone = Hawk.get("kCampusPhone");

    private String campusQQ = Hawk.get("kCampusQQ");

    private String campusQQGroup;

    /**
     * Shares the kShopId key with ShopManager, so either class's writes change what the other
     * reads when it is next constructed.
     */
    private String shopId = Hawk.get("kShopId");

    private String campusDormName = Hawk.get("kCampusDormName");

    private Map campusPopup = Hawk.get("kCampusPopup");

    private List<Map> campusHome = Hawk.get("kCampusHome");

    private List<Map> campusHomeItems = Hawk.get("kCampusHomeItems");

    private List<Map> campusCategory = Hawk.get("kCampusCategory");

    private boolean lotteryEnable = Hawk.get("kLotteryEnable", false );

    private String lotteryTips = Hawk.get("kLotteryTips");

    private String lotteryUrl = Hawk.get("kLotteryUrl");


    public String getCampusId(){
        return campusId;
    }

    public String getCampusName(){
        return campusName;
    }

    public String getCampusCity(){
        return campusCity;
    }

    public List<Map> getCampusHome(){
        return campusHome;
    }

    public Map getCampusPopup() {
        return campusPopup;
    }

    public List<Map> getCampusHomeItems() {
        return campusHomeItems;
    }

    public String getCampusBuildingName(){
        return campusBuildingName;
    }

    public String getCampusDormName(){
        return campusDormName;
    }

    public List<Map> getCampusCategory(){
        return campusCategory;
    }

    public String getCampusPhone(){
        return campusPhone;
    }

    public String getCampusQQ(){
        return campusQQ;
    }

    public String getCampusQQGroup(){
        return campusQQGroup;
    }
    public String getShopId(){ return shopId; }

    public void setCampusHomeItems( List<Map> itemsHome ){
        this.campusHomeItems = itemsHome ;
        Hawk.put( "kCampusHomeItems", itemsHome );
    }

    /**
     * Sets the dorm and building names together and persists each under its own key.
     */
    public void setCampusDormBuildingName( String dormName, String buildingName ){
        this.campusDormName = dormName;
        this.campusBuildingName = buildingName;
        Hawk.put( "kCampusBuildName", buildingName );
        Hawk.put( "kCampusDormName", dormName );
    }

    /**
     * Changes only the id and name; content, contact, shopId and lottery fields keep the previous
     * campus's values until setCampusPage and setCampusLottery run. The new id also changes which
     * popup version and date keys are read.
     */
    public void setCampus(Campus campus){
        this.campusId = campus.getObjectId();
        this.campusName = campus.getName();
        Hawk.chain().put("kCampusId", this.campusId )
                .put("kCampusName", this.campusName )
                .commit();
    }

    /**
     * Derives every page field from the server map, then persists each one: a null field removes
     * its key instead of storing null, so the Hawk defaults apply on the next launch. Example: a
     * page with content and popups but no shop keeps campusHome and campusPopup, clears
     * categories, phone, qq, group and shopId, and removes those five keys.
     */
    public void setCampusPage( Map page ){
        this.campusHome = ParseUtil.parseMapList( page, "content" );
        this.campusPopup = ParseUtil.parseMap( page, "popups" );

        Map shop = ParseUtil.parseMap( page, "shop" );

        // Without a shop the contact fields and shopId are cleared.
        if( shop != null ) {
            this.campusCategory = ParseUtil.parseMapList( shop, "categories" );

            Map profile = ParseUtil.parseMap( shop, "profile" );

            this.campusPhone = ParseUtil.parseString( profile, "phone" );

            this.campusQQ = ParseUtil.parseString( profile, "qq" );

            this.campusQQGroup = ParseUtil.parseString( profile, "group" );

            // The shop's own objectId, not the campus id, becomes shopId.
            this.shopId = ParseUtil.parseString( shop, "objectId" );
        }
        else {
            this.campusCategory = null;

            this.campusPhone = null;

            this.campusQQ = null;

            this.campusQQGroup = null;

            this.shopId = null;
        }

        if( this.campusHome == null ){
            Hawk.remove("kCampusHome");
        }
        else {
            Hawk.put("kCampusHome", this.campusHome);
        }

        if( this.campusCategory == null ){
            Hawk.remove("kCampusCategory");
        }
        else {
            Hawk.put("kCampusCategory", this.campusCategory);
        }

        if( this.campusPopup == null ){
            Hawk.remove("kCampusPopup");
        }
        else {
            Hawk.put("kCampusPopup", this.campusPopup);
        }

        if( this.campusPhone == null ){
            Hawk.remove("kCampusPhone");
        }
        else {
            Hawk.put("kCampusPhone", this.campusPhone );
        }

        if( this.campusQQ == null ){
            Hawk.remove("kCampusQQ");
        }
        else {
            Hawk.put("kCampusQQ", this.campusQQ );
        }

        if( this.campusQQGroup == null ){
            Hawk.remove("kCampusQQGroup");
        }
        else {
            Hawk.put("kCampusQQGroup", this.campusQQGroup );
        }

        if( this.shopId == null ){
            Hawk.remove("kShopId");
        }
        else {
            Hawk.put("kShopId", this.shopId );
        }
    }

    public boolean isLotteryEnable() {
        return false;
    }

    public String getLotteryTips() {
        return lotteryTips;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    public void setCampusLottery( Map lottery ){
        // A missing open value falls back to false; unlike tips and url, the flag is always stored
        // and never removed.
        this.lotteryEnable = ParseUtil.parseBoolean( lottery, "open", false );
        this.lotteryTips = ParseUtil.parseString( lottery, "tips" );
        this.lotteryUrl = ParseUtil.parseString( lottery, "url" );
        Hawk.put("kLotteryEnable", this.lotteryEnable );
        if( this.lotteryTips == null ){
            Hawk.remove("kLotteryTips");
        }
        else {
            Hawk.put("kLotteryTips", this.lotteryTips );
        }

        if( this.lotteryUrl == null ){
            Hawk.remove("kLotteryUrl");
        }
        else {
            Hawk.put("kLotteryUrl", this.lotteryUrl);
        }
    }

    /**
     * Uses the campus id itself as the storage key, so each campus keeps its own popup version;
     * with no selected campus nothing is stored.
     */
    public void setCampusPopupVersion( int version ){
        if( this.campusId != null ){
            Hawk.put( this.campusId, version);
        }
    }

    /**
     * Returns -1 when no campus is selected or no version was stored for this campus id; the cast
     * unboxes the Integer Hawk returns.
     */
    public int getCampusPopupVersion(){
        return this.campusId != null ? (int) Hawk.get(this.campusId, -1) : -1;
    }

    /**
     * Keys the date by campus id plus the suffix date, e.g. campus id c1 gives key c1date, so it
     * stays apart from the version key.
     */
    public void setCampusPopupDate( String date ){
        if( this.campusId != null ){
            Hawk.put( this.campusId + "date", date );
        }
    }

    /**
     * Reads the same campusId plus date key; null when no campus is selected or no date was saved.
     */
    public String getCampusDate(){
        return this.campusId != null ? (String) Hawk.get(this.campusId + "date", null) : null;
    }
}
