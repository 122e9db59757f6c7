/*
 * Gathers the requests behind a personal page: order counts, a batch of personal info and counts,
 * daily sign-in, share info and share reporting. Each method calls Api.call or Api.callBatch and
 * forwards success, failure or token expiry to its own listener interface. getOrdersCount,
 * getTangOrdersCount and updateInfo first check UserManager.hasLoggedIn and send nothing when the
 * user is logged out, so their listener gets no callback at all in that case. SignIn, Share and
 * notifyShare send regardless of login state.
 */
package sh.diqi.core.model.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class MainPersonalModel {
    /**
     * Posts to trades/count with neither query nor body. The listener is called without a null
     * check, so it must be non-null whenever a request is sent.
     */
    public void getOrdersCount(final OnGetOrdersCountListener listener) {
        if (UserManager.hasLoggedIn()) {
            Api.call("POST", "trades/count", null, null, new Api.Callback() {
                @Override
                public void onSuccess(Object result, String message) {
                    Map counts = (Map)result;
                    listener.onGetOrdersCountSuccess(counts);
                }

                @Override
                public void onFail(String message) {
                    listener.onGetOrdersCountFail(message);
                }

                @Override
                public void onTokenOverdue() {
                    listener.onTokenOverdue();
                }
            });
        }
    }
    /**
     * Same shape as getOrdersCount, but it targets orders/count and uses a separate listener
     * interface.
     */
    public void getTangOrdersCount(final OnGetTangOrdersCountListener listener) {
        if (UserManager.hasLoggedIn()) {
            Api.call("POST", "orders/count", null, null, new Api.Callback() {
                @Override
                public void onSuccess(Object result, String message) {
                    Map counts = (Map)result;
                    listener.onGetTangOrdersCountSuccess(counts);
                }

                @Override
                public void onFail(String message) {
                    listener.onGetTangOrdersCountFail(message);
                }

                @Override
                public void onTokenOverdue() {
                    listener.onTokenOverdue();
                }
            });
        }
    }

    /**
     * Issues three GET requests in one batch call, each described by a map holding a method and a
     * path, and passes the batch result to the listener as a list of maps. The user id and shop id
     * are read from UserManager and CampusManager when the call starts. A null listener is allowed
     * because every callback checks it first; the requests still go out, but the results are
     * dropped.
     */
    public void updateInfo(final onPersonalListener listener) {
        if (UserManager.hasLoggedIn()) {
            // 获取个人信息
            Map bMap1 = new HashMap();
            bMap1.put("method", "GET");
            bMap1.put("path", Api.makeBatchPath(String.format("users/%s", UserManager.instance().getUserId())));

            // 获取订单统计值
            Map bMap2 = new HashMap();
            bMap2.put("method", "GET");
            bMap2.put("path", Api.makeBatchPath(String.format("orders/count", CampusManager.instance().getCampusCity(), CampusManager.instance().getCampusId())));
            // 获取兑换券统计值
            Map bMap3 = new HashMap();
            bMap3.put("method", "GET");
            // The coupon path carries its own query string with the current shop id before it is
            // passed to makeBatchPath; for example, shop s1 gives coupons/count?shop=s1&status=1.
            bMap3.put("path", Api.makeBatchPath(String.format("coupons/count?shop=%s&status=1", CampusManager.instance().getShopId())));

            // The list order fixes the order of the batch entries: personal info, then order
            // counts, then coupon counts.
            List<Map> mapList = new ArrayList<>();
            mapList.add(bMap1);
            mapList.add(bMap2);
            mapList.add(bMap3);

            Api.callBatch(mapList, new Api.Callback() {
                @Override
                public void onSuccess(Object result, String message) {
                    // The cast checks only that the result is a List. The element types are not
                    // checked until a listener reads them.
                    List<Map> resultList = (List<Map>)result;
                    if (listener != null) {
                        listener.getPersonalSucceed(resultList);
                    }
                }

                @Override
                public void onFail(String message) {
                    if (listener != null) {
                        listener.getPersonalFailed(message);
                    }
                }

                @Override
                public void onTokenOverdue() {
                    if (listener != null) {
                        listener.onTokenOverdue();
                    }
                }
            });
        }
    }

    /**
     * Posts to points/punch with no query or body and passes the result map on. A null listener is
     * tolerated here, as in the two methods below.
     */
    public void SignIn(final onSignInListener listener) {
        Api.call("POST", "points/punch", null, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map info = (Map) result;
                if (listener != null) {
                    listener.onSignSucceed(info);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onSignFailed(message);
                }
            }

            @Override
            public void onTokenOverdue() {
                if (listener != null) {
                    listener.onTokenOverdue();
                }
            }
        });
    }

    public void Share(final onShareListener listener) {
        // The query map is left empty, so no type, city or campus is sent, unlike
        // OrderResultModel.getShareInfo on the same path.
        HashMap<String, Object> qMap = new HashMap<>();

        Api.call("GET", "shares/app", qMap, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map info = (Map) result;
                if (listener != null) {
                    listener.onShareSucceed(info);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onShareFailed(message);
                }
            }

            @Override
            public void onTokenOverdue() {
                if (listener != null) {
                    listener.onTokenOverdue();
                }
            }
        });
    }

    /**
     * The channel is sent as the only body field to meta/app, and the result map is relayed.
     */
    public void notifyShare(int channel, final onNotifyShareListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel", channel);

        Api.call("POST", "meta/app", null, data, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map info = (Map) result;
                if (listener != null) {
                    listener.onNotifyShareSucceed(info);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.onNotifyShareFailed(message);
                }
            }

            @Override
            public void onTokenOverdue() {
                if (listener != null) {
                    listener.onTokenOverdue();
                }
            }
        });
    }
    public interface  onPersonalListener extends IBaseListener{
        void getPersonalSucceed(List<Map> mapList);
        void getPersonalFailed(String message);
    }

    public interface onSignInListener extends IBaseListener{
        void onSignSucceed(Map resultMap);
        void onSignFailed(String message);
    }

    public interface onShareListener extends IBaseListener{
        void onShareSucceed(Map resultMap);
        void onShareFailed(String message);
    }

    public interface onNotifyShareListener extends IBaseListener{
        void onNotifyShareSucceed(Map resultMap);
        void onNotifyShareFailed(String message);
    }
    public interface OnGetOrdersCountListener extends IBaseListener {
        void onGetOrdersCountSuccess(Map counts);
        void onGetOrdersCountFail(String message);
    }

    public interface OnGetTangOrdersCountListener extends IBaseListener {
        void onGetTangOrdersCountSuccess(Map counts);
        void onGetTangOrdersCountFail(String message);
    }
}
