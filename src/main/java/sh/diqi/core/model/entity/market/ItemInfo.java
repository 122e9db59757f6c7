/*
 * Pairs an item with a count. The item is fixed at construction, and only the count changes
 * through setCount.
 */
package sh.diqi.core.model.entity.market;

public class ItemInfo {
    private Item item;
    private int count;

    public ItemInfo(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
