/*
 * Groups the event types posted through EventBus; most are empty classes whose type alone is the
 * signal, and a few carry a payload set in their constructor.
 */
package sh.diqi.core.event;

import java.util.Map;

public class Events {

    public static class EventTokenOverdue
    {
    }

    public static class WXPayEvent{
        public int errCode;
        public String errStr;

        public WXPayEvent(int errCode,String errStr){
            this.errCode = errCode;
            this.errStr = errStr;
        }
    }

    public static class EventGoodsDropInCart
    {
    }

    public static class EventSelectMarketTab
    {
    }
    public static class LocationEvent {}
    public static class EventUpdateCartQuantity {}
    public static class EventUpdateFree {}
    public static class EventUpdateRequireAndFees {}
    public static class EventRefreshHome{}
    public static class EventRefreshMarket{}
    public static class EventRefreshHomeItems{}
    public static class EventRefreshUnreadCount{
    /**
     * Holds the caller's map as passed, so later changes the caller makes to that map show through
     * here.
     */
    public Map<String, Integer> count;
    public EventRefreshUnreadCount(Map<String, Integer> count){
        this.count = count;
    }
}
}
