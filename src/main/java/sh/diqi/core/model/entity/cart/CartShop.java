/*
 * Groups the cart items of one shop, keyed by item id in a map with a parallel list that gives
 * their order. Adding, removing, deleting and checking change the map and the list together, then
 * call updateTotals. updateTotals recomputes the shop's quantity, checked quantity and checked
 * price from the list. Cart drives these methods and reads the totals back into its own sums.
 * Cart.getCheckedCartShopList also uses the setters to build copies that hold only checked items.
 */
package sh.diqi.core.model.entity.cart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartShop  {
    private String objectId;
    private String name;
    private String tips;
    private double total;
    private double fees;


    /**
     * The map and the list must hold the same ids, because updateTotals and getCheckCartItemIdList
     * read each list id from the map.
     */
    private Map<String, CartItem> cartItemMap = new HashMap<>();//商品列表
    private List<String> cartItemIdList = new ArrayList<>();//商品id列表

    private int totalQuantity;
    private double totalPrice;
    private int totalCheckQuantity;

    private boolean disabled;

    private CartShop() {
    }

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getTips() {
        return tips;
    }

    public double getTotal() {
        return total;
    }

    public double getFees() {
        return fees;
    }

   /**
    * Returns false with no change for an empty shop, which lets Cart.checkCartShop skip its own
    * totals.
    */
   public boolean setCheck(boolean check){
        if (cartItemMap.isEmpty()) return false;

        for (CartItem cartItem : cartItemMap.values()){
            cartItem.setCheck(check);
        }
        updateTotals();
       return true;
    }

    /**
     * True when the shop has no items, since there is nothing unchecked.
     */
    public boolean isCheck() {
        for(CartItem cartItem : cartItemMap.values()){
            if(!cartItem.isCheck()) return false;
        }
        return true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isValid() {
        for(CartItem ci : cartItemMap.values()){
           if(ci.isCheck()) return true;
        }
        return false;
    }

    public CartShop(String objectId, String name) {
        this.objectId = objectId;
        this.name = name;
    }

    /**
     * For an item already in the shop, the incoming item's stock is checked and the limit is
     * checked too; a new item is checked against stock only. Example: stock 5, 3 in cart and add 3
     * give 5 - 3 - 3 = -1, so RESULT_NO_STOCK. With limit 4, 3 in cart and add 1 give 4, which
     * passes.
     */
    public int addGoods(CartItem cartItem, int addCount, boolean ignoreStock) {

        String cartItemId = cartItem.getObjectId();
        CartItem exitCartItem = cartItemMap.get(cartItemId);
        if(exitCartItem != null){
            if(!ignoreStock && cartItem.getStock() - exitCartItem.getCount() - addCount < 0) {
                return Cart.RESULT_NO_STOCK;
            }
            if (!ignoreStock && cartItem.getLimit() != 0 && exitCartItem.getCount() + addCount > cartItem.getLimit()) {
                return Cart.RESULT_LIMIT;
            }
            exitCartItem.updateCartItem(cartItem, addCount);
        }else{ //exitCartItem == null
            if(!ignoreStock && cartItem.getStock() - addCount < 0) return Cart.RESULT_NO_STOCK;

            int cartStock = cartItem.getStock();
            // The passed item itself is stored, with its stock reduced to what is left after
            // addCount.
            cartItem.setStock(cartStock - addCount);
            cartItem.setCount(addCount);

            cartItemMap.put(cartItemId, cartItem);
            cartItemIdList.add(cartItemId);
        }

        updateTotals();

        return Cart.RESULT_OK;
    }

    /**
     * 删除购物车内的商品
     */
    public boolean deleteItem(CartItem cartItem) {
        // Matches by id only, so any CartItem with the same id deletes the stored one.
        CartItem exitCartItem = cartItemMap.get(cartItem.getObjectId());
        if(exitCartItem != null){
            cartItemMap.remove(cartItem.getObjectId());
            cartItemIdList.remove(cartItem.getObjectId());
            updateTotals();
            return true;
        }
        return false;
    }

    public void deleteCheckItems() {
        for(int i = 0; i < cartItemIdList.size(); i++){
            CartItem cartItem = cartItemMap.get(cartItemIdList.get(i));
            if (cartItem.isCheck()){
                if(deleteItem(cartItem)){
                    // deleteItem shrank the list, so the next id now sits at index i and must be
                    // read again.
                    i--;
                }
            }
        }
    }

    /**
     * 从购物车页面减少此商品的数量
     */
    public boolean removeGoods(CartItem cartItem, int removeCount) {
        boolean bSuccess;
        CartItem exitCartItem = cartItemMap.get(cartItem.getObjectId());
        if(exitCartItem != null){
            // Refuses to go below zero. Example: count 2 and remove 2 leave 0, so the item is
            // dropped; remove 3 returns false and changes nothing.
            if(exitCartItem.getCount() - removeCount >= 0){
                exitCartItem.setStock(exitCartItem.getStock() + removeCount);
                exitCartItem.setCount(exitCartItem.getCount() - removeCount);
                if(exitCartItem.getCount() <= 0){
                    cartItemMap.remove(cartItem.getObjectId());
                    cartItemIdList.remove(cartItem.getObjectId());
                }
                updateTotals();
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean checkCartGoods(String cartItemId) {
        CartItem cartItem = cartItemMap.get(cartItemId);
        if(cartItem != null){
            cartItem.setCheck(!cartItem.isCheck()); //取反
            updateTotals();
            return true;
        }
        return false;
    }

    /**
     * Only refreshes an item already in the shop; unknown ids are ignored.
     */
    public void updateCartItem(CartItem CartItem) {
        if(CartItem != null){
            String cartItemId = CartItem.getObjectId();
            CartItem exitCartItem = cartItemMap.get(cartItemId);
            if(exitCartItem != null){
                exitCartItem.updateCartItem(CartItem);
                updateTotals();
            }
        }
    }

    public CartItem getCartItem(String id) {
        return id == null ? null: cartItemMap.get(id);
    }


    /**
     * Quantity counts all items, while price and checked quantity count only checked ones.
     * Example: item A with count 2 at 3.0, checked, and item B with count 1 at 5.0, unchecked,
     * give totalQuantity 3, totalCheckQuantity 2 and totalPrice 6.0.
     */
    private void updateTotals() {
        int cartQuantity = 0;
        int checkQuantity = 0;
        double cartTotalPrice = 0.0f;
        for(String itemId : cartItemIdList){
            CartItem cartItem = cartItemMap.get(itemId);
            cartQuantity += cartItem.getCount();
            if (cartItem.isCheck()){
                checkQuantity += cartItem.getCount();
                cartTotalPrice += cartItem.getPrice() * cartItem.getCount();
            }
        }
        totalCheckQuantity = checkQuantity;
        totalQuantity = cartQuantity;
        totalPrice = cartTotalPrice;
    }

    public Map<String, CartItem> getCartItemMap() {
        return cartItemMap;
    }

    public List<String> getCartItemIdList(){ return cartItemIdList;}

    /**
     * Returns a new map of the checked items that shares the item objects.
     */
    public Map<String, CartItem> getCheckCartItemMap(){
        Map<String, CartItem> cartItemMap = new HashMap<>();
        for (CartItem cartItem : this.cartItemMap.values()){
            if (cartItem.isCheck()){
                cartItemMap.put(cartItem.getObjectId(), cartItem);
            }
        }
        return cartItemMap;

    }

    /**
     * Keeps the list order, which the checked map cannot give.
     */
    public List<String> getCheckCartItemIdList(){
        List<String> cartItemIdList = new ArrayList<>();
        for (String id : this.cartItemIdList){
            CartItem cartItem = cartItemMap.get(id);
            if (cartItem.isCheck()){
                cartItemIdList.add(cartItem.getObjectId());
            }
        }
        return cartItemIdList;
    }


    public boolean isEmpty(){
        return cartItemMap.isEmpty();
    }


    /**
     * Both setters replace the collections without recomputing totals, and the caller must keep
     * the map and the list matching.
     */
    public void setCartItemMap(Map<String, CartItem> cartItemMap) {
        this.cartItemMap = cartItemMap;
    }

    public void setCartItemIdList(List<String> cartItemIdList) {
        this.cartItemIdList = cartItemIdList;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public int getTotalCheckQuantity() {
        return totalCheckQuantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
