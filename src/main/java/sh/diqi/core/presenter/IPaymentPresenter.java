/*
 * Declares the payment calls: pay by token and type, pay an order, and report a paid transaction.
 */
package sh.diqi.core.presenter;

public interface IPaymentPresenter {

    void pay(String token, int type);

    void orderPay(String id, String amount, String type);

    void notifyPaid(String token, String transactionId);
}
