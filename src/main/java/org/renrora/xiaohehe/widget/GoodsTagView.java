/*
 * Adapts a market Tag to TagListView.Tag, passing the tag's key through as text and its color as
 * the text color.
 */
package org.renrora.xiaohehe.widget;

import sh.diqi.core.model.entity.market.Tag;

public class GoodsTagView implements TagListView.Tag {
    private final Tag tag;

    public GoodsTagView(Tag tag) {
        this.tag = tag;
    }

    @Override
    public String getText() {
        return tag.getKey();
    }

    @Override
    public int getTextColor() {
        return tag.getColor();
    }
}
