/*
 * Holds one shop's part of a checkout. The caller supplies the goods, the total price and the
 * total quantity, which are not recomputed from the goods. The user's choices are kept here:
 * remarks, a delivery slot index and a voucher index, where -1 means nothing chosen. expressFee
 * and finalPrice derive the delivery charge and the price after the voucher from the stored total,
 * the shop's delivery rules and the chosen voucher.
 */
package org.renrora.xiaohehe.data.cart.payment;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.data.cart.Voucher;
import org.renrora.xiaohehe.data.cart.base.Shop;

public class PaymentShop {

    private Shop shop;
    private double totalPrice;
    private int totalQuantity;

    private List<PaymentGoods> paymentGoodsList = new ArrayList<>();

    private String remarks = "";
    /**
     * -1 means no delivery slot is chosen. Otherwise the value indexes expressDurationList.
     */
    private int expressDurationIndex = -1;
    private List<String> expressDurationList = new ArrayList<>();

    private int voucherIndex = -1;
    private List<Voucher> voucherList = new ArrayList<>();

    public PaymentShop(Shop shop, List<PaymentGoods> paymentGoodsList, double totalPrice, int totalQuantity) {
        this.shop = shop;
        this.paymentGoodsList = paymentGoodsList;
        this.totalPrice = totalPrice;
        this.totalQuantity = totalQuantity;
        this.remarks = "";
    }

    public Shop getShop() {
        return shop;
    }

    public List<PaymentGoods> getPaymentGoodsList() {
        return paymentGoodsList;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getExpressDurationIndex() {
        return expressDurationIndex;
    }

    public List<String> getExpressDurationList() {
        return expressDurationList;
    }

    public int getVoucherIndex() {
        return voucherIndex;
    }

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setExpressDurationIndex(int expressDurationIndex) {
        this.expressDurationIndex = expressDurationIndex;
    }

    /**
     * The entries are copied into this object's own list instead of keeping the caller's. A null
     * argument just empties the list.
     */
    public void setExpressDurationList(List<String> expressDurationList) {
        this.expressDurationList.clear();
        if(expressDurationList != null)
            this.expressDurationList.addAll(expressDurationList);
    }

    public void setVoucherIndex(int voucherIndex) {
        this.voucherIndex = voucherIndex;
    }

    /**
     * Replacing the vouchers leaves voucherIndex unchanged, so callers set it again to match the
     * new list.
     */
    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList.clear();
        this.voucherList.addAll(voucherList);
    }


    /**
     * The check uses the total before any voucher. With a free threshold of 20, a total of 25 pays
     * 0 and a total of 15 pays the shop's fee.
     */
    public double expressFee() {
        return totalPrice >= shop.getDelivery().getFree() ? 0 : shop.getDelivery().getFees();
    }

    /**
     * The voucher value is subtracted and the result clamped at zero. A total of 30 with a 5
     * voucher gives 25, and with a 40 voucher gives 0.
     */
    public double finalPrice() {
        return voucherIndex == -1 ? totalPrice : Math.max(0, totalPrice - voucherList.get(voucherIndex).getValue());
    }
}
