/*
 * Contract for post fields that display a new value and store it.
 */
package org.renrora.xiaohehe.widget.post;

public interface PostProtocol {
    public void refreshAndSave(String newValue);
}
