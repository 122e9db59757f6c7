/*
 * Declares the single call a message screen makes to load a message by token.
 */
package sh.diqi.core.presenter;

public interface IMessagePresenter {

    void loadMessage(String token);
}
