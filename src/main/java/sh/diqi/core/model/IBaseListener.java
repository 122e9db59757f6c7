/*
 * Declares one callback, onTokenOverdue, for listeners to implement.
 */
package sh.diqi.core.model;

public interface IBaseListener {
    void onTokenOverdue();
}
