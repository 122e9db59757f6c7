/*
 * Keeps the cart contents for one shop: the quantity of each goods item, whether each item is
 * checked for purchase, and totals derived from these. Each method that changes the entries then
 * calls refresh, which recomputes the cached totals and allChecked that the getters return.
 * makePaymentShop turns the checked items into a PaymentShop, and removeBoughtItems drops those
 * items afterwards.
 */
package org.renrora.xiaohehe.data.cart.cart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.data.cart.base.Goods;
import org.renrora.xiaohehe.data.cart.base.Shop;
import org.renrora.xiaohehe.data.cart.payment.PaymentGoods;
import org.renrora.xiaohehe.data.cart.payment.PaymentShop;

public class CartShop {

    private boolean edit;
    private boolean allChecked;
    private double totalPrice;
    private int totalQuantity;
    private int totalCheckedQuantity;
    /**
     * Holds the order in which loops and lists walk the items. It is rebuilt from the map's key
     * set when an entry is added or reaches zero, so its order follows the HashMap, not the order
     * of adding.
     */
    private List<String> cartGoodsIdList = new ArrayList<>();
    private Map<String, CartGoods> cartGoodsMap = new HashMap<>();
    private Shop shop;

    public CartShop(Shop shop) {
        this.shop = shop;
    }

    /*0 if added, 1 if not enough stock, 2 if over the purchase limit.*/
    public int addGoods(Goods goods, int quantity){
        // Starts at 1, so any case that fails the stock check returns not-enough-stock. Stock is
        // checked before the limit: with 3 already in the cart and 2 more asked for, stock 4 gives
        // 1, while stock 10 with limit 4 gives 2 because 5 exceeds 4.
        int ret = 1;
        CartGoods cartGoods = cartGoodsMap.get(goods.getObjectId());
        if (cartGoods != null){
            if (goods.getStock() >= cartGoods.getQuantity()+quantity){
                if (goods.getLimit() < cartGoods.getQuantity()+quantity){
                    ret = 2;
                }else{
                    cartGoods.increase(quantity);
                    refresh();
                    ret = 0;
                }
            }
        }else{
            if (goods.getStock() >= quantity){
                if (goods.getLimit() < quantity){
                    ret = 2;
                }else{
                    cartGoods = new CartGoods(goods, quantity);
                    cartGoodsMap.put(goods.getObjectId(), cartGoods);
                    cartGoodsIdList.clear();
                    cartGoodsIdList.addAll(cartGoodsMap.keySet());
                    refresh();
                    ret = 0;
                }
            }
        }
        return ret;
    }

    /*true if success false if fail.*/
    public boolean removeGoods(Goods goods, int quantity){
        CartGoods cartGoods = cartGoodsMap.get(goods.getObjectId());
        boolean ret = false;
        // Fails without change when the goods are not in the cart or fewer are held than asked
        // for. An entry that drops to zero is deleted and the id list is rebuilt.
        if (cartGoods != null && cartGoods.getQuantity() >= quantity){
            cartGoods.decrease(quantity);
            if (cartGoods.getQuantity() == 0){
                cartGoodsMap.remove(goods.getObjectId());
                cartGoodsIdList.clear();
                cartGoodsIdList.addAll(cartGoodsMap.keySet());
                refresh();
            }else{
                refresh();
            }
            ret = true;
        }
        return ret;
    }

    public boolean checkCartGoods(String goodsId, boolean checked){
        CartGoods cartGoods = cartGoodsMap.get(goodsId);
        boolean ret = false;
        // Returns false and skips refresh when the item is missing or already in the requested
        // state.
        if (cartGoods != null && cartGoods.isChecked() != checked){
            cartGoods.setChecked(checked);
            refresh();
            ret = true;
        }
        return ret;
    }

    public boolean checkCartGoods(String goodsId){
        CartGoods cartGoods = cartGoodsMap.get(goodsId);
        boolean ret = false;
        if (cartGoods != null){
            cartGoods.setChecked(!cartGoods.isChecked());
            refresh();
            ret = true;
        }
        return ret;
    }

    public boolean checkAllCartGoods(boolean checked){
        boolean ret = false;
        // Refreshes once at the end, and only if at least one item changed state.
        for (String gid : cartGoodsIdList){
            CartGoods cartGoods = cartGoodsMap.get(gid);
            if (cartGoods != null && cartGoods.isChecked() != checked){
                cartGoods.setChecked(checked);
                ret = true;
            }
        }
        if (ret){
            refresh();
        }
        return ret;
    }

    public double expressFee(){
        // totalPrice covers checked goods only, as refresh sets it. With a free threshold of 50
        // and fees of 5, a checked total of 30 costs 5, while 50 or more costs 0.
        if (totalPrice >= shop.getDelivery().getFree()){
            return 0d;
        }
        //当选择数量为0时不计运费
        return totalCheckedQuantity != 0 ? shop.getDelivery().getFees() : 0d;
    }

    public PaymentShop makePaymentShop(){
        if (edit){
            edit = false;
        }
        ArrayList<PaymentGoods> paymentGoodsList = new ArrayList<>();
        // These locals shadow the fields and sum each checked item's own total price instead of
        // using the cached values.
        double totalPrice = 0;
        int totalQuantity = 0;
        for (String gid : cartGoodsIdList){
            CartGoods cartGoods = cartGoodsMap.get(gid);
            if (cartGoods.isChecked()){
                PaymentGoods paymentGoods = new PaymentGoods(cartGoods.getGoods(), cartGoods.getQuantity());
                paymentGoodsList.add(paymentGoods);
                totalPrice += cartGoods.getTotalPrice();
                totalQuantity += cartGoods.getQuantity();
            }
        }
        // Null means no item is checked.
        return paymentGoodsList.size()>0 ? new PaymentShop(getShop(), paymentGoodsList, totalPrice, totalQuantity) : null;
    }

    /**
     * Each bought item is removed whole, whatever quantity was bought, from both the id list and
     * the map, followed by one refresh.
     */
    public void removeBoughtItems(PaymentShop paymentShop){
        for (PaymentGoods paymentGoods : paymentShop.getPaymentGoodsList()){
            String gid = paymentGoods.getGoods().getObjectId();
            cartGoodsIdList.remove(gid);
            cartGoodsMap.remove(gid);
        }
        refresh();
    }

    /**
     * Recomputes every cached total over cartGoodsIdList. For A with 2 at a current price of 3.5,
     * checked, and B with 1, unchecked, it gives quantity 3, checked quantity 2, price 7.0 and
     * allChecked false. An empty cart leaves allChecked true.
     */
    private void refresh(){
        int quantity = 0, checkedQuantity = 0;
        double price = 0d;
        boolean all = true;
        for(String id : cartGoodsIdList){
            CartGoods cartGoods = cartGoodsMap.get(id);
            quantity += cartGoods.getQuantity();
            if (cartGoods.isChecked()){
                price += cartGoods.getGoods().getPrice().getCurrent() * cartGoods.getQuantity();
                checkedQuantity += cartGoods.getQuantity();
            }else{
                all = false;
            }
        }
        totalQuantity = quantity;
        totalCheckedQuantity = checkedQuantity;
        totalPrice = price;
        allChecked = all;
    }

    public boolean isEmpty(){
        return cartGoodsIdList.size() == 0;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public int getTotalCheckedQuantity() {
        return totalCheckedQuantity;
    }

    public CartGoods getCartGoods(String goodsId){
        return cartGoodsMap.get(goodsId);
    }

    public Shop getShop() {
        return shop;
    }

    /**
     * Returns the internal list itself, so changes made through it are not followed by refresh.
     */
    public List<String> getCartGoodsIdList() {
        return cartGoodsIdList;
    }

    public List<CartGoods> getCartGoodsList(){
        List<CartGoods> cartGoodsList = new ArrayList<>();
        for (String gid : cartGoodsIdList){
            CartGoods cartGoods = cartGoodsMap.get(gid);
            cartGoodsList.add(cartGoods);
        }
        return cartGoodsList;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

}
