/*
 * Keeps the shopping cart as a lazily created singleton that groups CartItem entries into one
 * CartShop per shop id. On construction it loads totals and collections from Hawk, under keys made
 * of the current user id plus a suffix. Changes are handed to the CartShop objects, and shops left
 * empty by a delete or remove are dropped. updateTotals then rebuilds the cart sums from the
 * shops' own sums. The add, delete, remove and reset paths also post EventUpdateCartQuantity on
 * the default EventBus; the check toggles and updateOnlineCartItems do not.
 */
package sh.diqi.core.model.entity.cart;

import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.market.Item;

public class Cart {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_STOCK = 1;
    public static final int RESULT_LIMIT = 2;

    /**
     * Suffixes appended to the user id to form the Hawk keys, so each user's cart is stored under
     * its own keys.
     */
    public static final String TOTALCHECKQUANTITY = "_totalCheckQuantity";
    public static final String TOTALQUANTITY = "_totalQuantity";
    public static final String TOTALPRICE = "_totalPrice";
    public static final String CARTSHOPMAP = "_cartShopMap";
    public static final String CARTSUPPLIERIDLIST = "_cartSupplierIdList";

    private Map<String, CartShop> cartShopMap;//供应商列表
    /**
     * Must hold exactly the keys of cartShopMap. updateTotals walks this list and reads each id
     * from the map, so an id without a shop would fail there.
     */
    private List<String> cartSupplierIdList;//供应商id列表

    private int totalQuantity;
    private double totalPrice;
    private int totalCheckQuantity;

    private static Cart cartInstance;

    public static Cart instance(){
        if (cartInstance == null){
            cartInstance = new Cart();
        }
        return cartInstance;
    }

    private Cart(){
        initCart();
    }

    /**
     * With a user id, each value is read from Hawk with an empty or zero default, so a user with
     * nothing stored starts with an empty cart. Without one, only the two collections are replaced
     * and the totals keep their current values.
     */
    public void initCart(){
        String userId = UserManager.instance().getUserId();
        if(userId != null){
            totalCheckQuantity = Hawk.get(userId + TOTALCHECKQUANTITY, 0);
            totalQuantity = Hawk.get(userId + TOTALQUANTITY, 0);
            totalPrice = Hawk.get(userId + TOTALPRICE, 0.0);
            cartShopMap =  Hawk.get(userId + CARTSHOPMAP, new HashMap<String, CartShop>());
            cartSupplierIdList =  Hawk.get(userId + CARTSUPPLIERIDLIST, new ArrayList<String>());
        }else{
            this.cartShopMap = new HashMap<>();
            this.cartSupplierIdList = new ArrayList<>();
        }
    }

    /**
     * Clears memory first, which also posts the quantity event, then removes the current user's
     * five stored keys; with no user only memory is cleared.
     */
    public void reset(){
        resetMemory();
        String userId = UserManager.instance().getUserId();
        if(userId != null){
            Hawk.remove(userId + TOTALCHECKQUANTITY);
            Hawk.remove(userId + TOTALQUANTITY);
            Hawk.remove(userId + TOTALPRICE);
            Hawk.remove(userId + CARTSHOPMAP);
            Hawk.remove(userId + CARTSUPPLIERIDLIST);
        }
    }

    /**
     * Clears the existing map and list in place, so a caller holding them from getCartShopMap or
     * getCartSupplierIdList sees them empty too.
     */
    public void resetMemory() {
        totalCheckQuantity = 0;
        totalQuantity = 0;
        totalPrice = 0;
        cartShopMap.clear();
        cartSupplierIdList.clear();
        EventBus.getDefault().post(new Events.EventUpdateCartQuantity());
    }

    public boolean isValid() {
        for(CartShop cs : cartShopMap.values()){
            if(cs.isValid()) return true;
        }
        return false;
    }

    /**
     * 从商品页面把商品加入到购物车
     * @param item 商品
     * @param addCount 购买数量
     */
    public int addGoods(Item item, int addCount) {
        CartItem cartItem = CartItem.parseItem(item);
        return addCartGoods(cartItem, addCount, false);
    }

    /**
     * 从购物车页面直接购买加入到购物车，此时cartItem和cartShop的id已知
     * @param cartItem 购物车商品信息
     * @param addCount 购买数量
     * @param ignoreStock 是否不需要检查库存
     */
    public int addCartGoods(CartItem cartItem, int addCount, boolean ignoreStock) {
        // For a shop not yet in the cart, the new shop is put into the map and list only when the
        // add succeeds, so a refused first item leaves no empty shop behind. Example: a new shop,
        // stock 2 and addCount 3 give RESULT_NO_STOCK, and the cart is unchanged.
        String cartShopId = cartItem.getShop().getObjectId();
        CartShop shop = cartShopMap.get(cartShopId);
        if(shop != null){
            int rc = shop.addGoods(cartItem, addCount, ignoreStock);
            if(rc == RESULT_OK){
                updateTotals();
                EventBus.getDefault().post(new Events.EventUpdateCartQuantity());
            }
            return rc;
        }

        shop = new CartShop(cartShopId, cartItem.getShop().getName());
        int rc = shop.addGoods(cartItem, addCount, ignoreStock);
        if(rc == RESULT_OK){
            cartShopMap.put(cartShopId, shop);
            cartSupplierIdList.add(cartShopId);
            updateTotals();
            EventBus.getDefault().post(new Events.EventUpdateCartQuantity());
        }
        return rc;
    }

    /**
     * 重新购买
     */
    public void reOrder(List<CartItem> cartItemList) {
        // reset also removes the stored keys. Each item is then re-added with its own count and
        // with stock and limit checks skipped; the return codes are not looked at.
        reset();
        for(CartItem cartItem : cartItemList){
           addCartGoods(cartItem, cartItem.getCount(), true);
        }
    }

    /**
     * 删除购物车的商品，此时cartItem和cartShop的id已知
     */
    public boolean deleteGoods(CartItem cartItem) {
        // Returns false when the shop or the item is not in the cart. On success an emptied shop
        // is dropped from both the map and the list before totals are recomputed.
        boolean bSuccess;
        String cartShopId = cartItem.getShop().getObjectId();
        CartShop shop = cartShopMap.get(cartShopId);
        if(shop != null){
            bSuccess = shop.deleteItem(cartItem);
            if(bSuccess){
                if(shop.isEmpty()){
                    cartShopMap.remove(cartShopId);
                    cartSupplierIdList.remove(cartShopId);
                }
                updateTotals();
                EventBus.getDefault().post(new Events.EventUpdateCartQuantity());
            }
            return bSuccess;
        }else{
            return false;
        }
    }

    public void deleteAllCheck(){
        if(cartShopMap != null){
            // iterate over a copy, since empty shops are removed from the map
            for(CartShop cartShop : new ArrayList<>(cartShopMap.values())){
                cartShop.deleteCheckItems();
                if(cartShop.isEmpty()){
                    cartShopMap.remove(cartShop.getObjectId());
                    cartSupplierIdList.remove(cartShop.getObjectId());
                }
                // Totals and the event are refreshed once for every shop visited, not once after
                // the loop.
                updateTotals();
                EventBus.getDefault().post(new Events.EventUpdateCartQuantity());
            }
        }
    }


    /**
     * 从购物车页面减少此商品的数量
     */
    public boolean removeGoods(Item item, int removeCount) {
        boolean bSuccess;
        String cartShopId = item.getShop().getObjectId();
        CartShop shop = cartShopMap.get(cartShopId);
        if(shop != null){
            // The Item is converted only so its id can be looked up in the shop; the count and
            // stock changes are made on the stored item.
            CartItem cartItem = CartItem.parseItem(item);
            bSuccess = shop.removeGoods(cartItem, removeCount);
            if(bSuccess){
                if(shop.isEmpty()){
                    cartShopMap.remove(cartShopId);
                    cartSupplierIdList.remove(cartShopId);
                }
                updateTotals();
                EventBus.getDefault().post(new Events.EventUpdateCartQuantity());
            }
            return bSuccess;
        }else{
            return false;
        }
    }

    /**
     * Toggles the whole given shop: every item is unchecked when all are checked, otherwise every
     * item is checked. The shop object is used directly, not looked up in the map, and no event is
     * posted. Returns false for an empty shop.
     */
    public boolean checkCartShop(CartShop shop) {
        //先将商店内的所有商品都选中或都不选中
        if(shop.isCheck()){
            if(shop.setCheck(false)){
                updateTotals();
                return true;
            }
        }else{
            if(shop.setCheck(true)){
                updateTotals();
                return true;
            }
        }
        return false;
    }

    public boolean checkCartGoods(CartItem item) {
        boolean bSuccess;
        String cartShopId = item.getShop().getObjectId();
        CartShop shop = cartShopMap.get(cartShopId);
        if(shop != null){
            bSuccess = shop.checkCartGoods(item.getObjectId());
            if(bSuccess) updateTotals();
            return bSuccess;
        }else{
            return false;
        }
    }

    /**
     * If every shop is fully checked, all items are unchecked; otherwise all are checked. Example:
     * one fully checked shop plus one shop with an unchecked item gives isAllCheck false, so
     * everything becomes checked. With no shops the loop does nothing.
     */
    public void checkAllShop() {
        if(cartShopMap != null){
            boolean check = !isAllCheck();
            for(CartShop cartShop : cartShopMap.values()){
                cartShop.setCheck(check);
            }
            updateTotals();
        }
    }

    // 更新lc购物车 itemId : online
    public void updateOnlineCartItems(List<CartItem> onlineCartItemList) {
        // Only items with status 1 whose shop is already in the cart are merged. Their stored
        // count is kept, and their stock becomes the fresh stock minus that count.
        if (onlineCartItemList == null || onlineCartItemList.isEmpty()) return;

        for(CartItem onlineCartItem : onlineCartItemList) {
            String cartShopId = onlineCartItem.getShop().getObjectId();
            CartShop cartShop = cartShopMap.get(cartShopId);
            // status 1: online
            if(cartShop != null && onlineCartItem.getStatus() == 1) {
                cartShop.updateCartItem(onlineCartItem);
                updateTotals();
            }
        }
    }

    public void deleteOffLineCartItems(List<CartItem> onlineCartItemList) {
        // Each item whose status is not 1 goes through deleteGoods, which drops an emptied shop
        // and posts the event; items not in the cart are ignored.
        if (onlineCartItemList == null || onlineCartItemList.isEmpty()) return;

        for (CartItem cartItem : onlineCartItemList) {
            if (cartItem != null && cartItem.getStatus() != 1) {
                deleteGoods(cartItem);
            }
        }
    }

    public CartItem getCartItem(String shopId, String id) {
        if (shopId == null || id == null) return null;

        CartShop shop = cartShopMap.get(shopId);

        return shop == null ? null : shop.getCartItem(id);

    }

    /**
     * Sums the shops' own totals in list order. Example: shop A with 3 items, 2 of them checked
     * and worth 20.0, and shop B with 1 checked item worth 5.5 give totalQuantity 4,
     * totalCheckQuantity 3 and totalPrice 25.5.
     */
    private void updateTotals() {
        int cartQuantity = 0;
        double cartTotalPrice = 0.0f;
        int checkTotal = 0;
        for(String shopId : cartSupplierIdList){
            CartShop shop = cartShopMap.get(shopId);
            cartQuantity += shop.getTotalQuantity();
            cartTotalPrice += shop.getTotalPrice();
            checkTotal +=shop.getTotalCheckQuantity();
        }
        totalCheckQuantity = checkTotal;
        totalQuantity = cartQuantity;
        totalPrice = cartTotalPrice;
    }


    /**
     * An empty shop counts as checked, so an empty map returns true. The result is false only when
     * some shop has an unchecked item, or when the map is null.
     */
    public boolean isAllCheck() {
        if(cartShopMap != null){
            for(CartShop shop : cartShopMap.values()){
                if(!shop.isCheck()) return false;
            }
            return true;
        }
        return false;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public int getTotalCheckQuantity() {
        return totalCheckQuantity;
    }

    public double getTotalPrice(){
        return totalPrice;
    }

    public Map<String, CartShop> getCartShopMap() {
        return cartShopMap;
    }

    public List<String> getCartSupplierIdList() {
        return cartSupplierIdList;
    }

    /**
     * Builds a new CartShop for each shop with at least one checked item, holding only those
     * items; the item objects themselves are shared. Only totalPrice is carried over, and it
     * already covers checked items alone. The copies' quantity totals stay 0 because their
     * updateTotals never runs. Shop order follows the HashMap.
     */
    public List<CartShop> getCheckedCartShopList() {
        List<CartShop> cartShopList = new ArrayList<>();
        for (CartShop shop : cartShopMap.values()) {
            List<String> idList = shop.getCheckCartItemIdList();
            Map<String, CartItem> map = shop.getCheckCartItemMap();
            if (!idList.isEmpty()) {
                CartShop cartShop = new CartShop(shop.getObjectId(), shop.getName());
                cartShop.setTotalPrice(shop.getTotalPrice());
                cartShop.setCartItemIdList(idList);
                cartShop.setCartItemMap(map);
                cartShopList.add(cartShop);
            }
        }
        return cartShopList;
    }
}
