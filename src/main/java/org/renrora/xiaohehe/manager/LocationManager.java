/*
 * Runs a location fix and turns it into the current city and a list of nearby campuses, announcing
 * state changes through EventBus. start() sets the locating state, starts the client and posts an
 * event. The listener callback then either fails with a message, or stores the coordinate and
 * sends one batch request for the city and the campuses. The reply to that request is applied on
 * the handler's thread and sets success or failure. init must run before start().
 */
package org.renrora.xiaohehe.manager;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.api.Api;
import org.renrora.xiaohehe.data.location.Campus;
import org.renrora.xiaohehe.data.location.City;
import org.renrora.xiaohehe.util.ParseUtil;

/**
 * 百度定位 管理类
 */
public class LocationManager implements BDLocationListener {
    /**
     * Hawk key for the last coordinate; init loads it so a value from an earlier run is available
     * before a new fix arrives.
     */
    private static final String kBaiduCoordinate = "kBaiduCoordinate";

    /**
     * Carries no data; listeners read the state, message, city and campuses from the instance.
     */
    public class LocationEvent {
    }

    /**
     * Values of locationState; STATE_LOCATING stays set while the city and campus request is in
     * flight.
     */
    public static final int STATE_LOCATING = 0;  // 定位中
    public static final int STATE_SUCCESS = 1;  // 成功
    public static final int STATE_FAIL = 2;  // 失败

    private static LocationManager sInstance = null;

    public static LocationManager instance() {
        if (sInstance == null) {
            sInstance = new LocationManager();
        }
        return sInstance;
    }

    private LocationClient mLocationClient;
    private int locationState;
    private String message;

    /**
     * API replies are posted through this handler, so state changes and events happen on the
     * thread that called init.
     */
    private LocationHandler mHandler;

    /**
     * Results of the last successful batch request; a later failure leaves them unchanged.
     */
    private City city;
    private List<Campus> campusList;
    private String coordinate;

    public void init(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");

        mLocationClient = new LocationClient(context, option);
        mLocationClient.registerLocationListener(this);

        mHandler = new LocationHandler();

        coordinate = Hawk.get(kBaiduCoordinate);
    }

    public void start() {
        locationState = STATE_LOCATING;
        mLocationClient.start();

        // Posted so listeners can show the locating state right away.
        EventBus.getDefault().post(new LocationEvent());
    }

    public int getLocationState() {
        return locationState;
    }

    public String getMessage() {
        return message;
    }

    public City getCity() {
        return city;
    }

    public List<Campus> getCampusList() {
        return campusList;
    }

    public String getCoordinate() {
        return coordinate;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Codes 61, 65, 66 and 161 carry a position: the state stays locating while the coordinate
        // is stored and the city and campus lookup starts. Code 0 only keeps the locating state,
        // and 62, 63, 167 or any other code ends in failure with a message and an event.
        switch (bdLocation.getLocType()) {
            case 0:
                locationState = STATE_LOCATING;
                break;
            case 61:
            case 65:
            case 66:
            case 161:
                locationState = STATE_LOCATING;
                // Stored as "latitude;longitude", e.g. latitude 31.2 and longitude 121.5 give
                // "31.2;121.5".
                String coordinate = bdLocation.getLatitude() + ";" + bdLocation.getLongitude();
                Hawk.put(kBaiduCoordinate, coordinate);
                this.coordinate = coordinate;
                getPOI();
                break;
            case 62:
                locationState = STATE_FAIL;
                message = "无法获取有效定位依据";
                EventBus.getDefault().post(new LocationEvent());
                break;
            case 63:
                locationState = STATE_FAIL;
                message = "定位失败，请检查网络是否通畅";
                EventBus.getDefault().post(new LocationEvent());
                break;
            case 167:
                locationState = STATE_FAIL;
                message = "服务端网络定位失败";
                EventBus.getDefault().post(new LocationEvent());
                break;
            default:
                locationState = STATE_FAIL;
                message = "定位失败";
                EventBus.getDefault().post(new LocationEvent());
                break;
        }

        // The client is stopped after every result, including code 0, which posts no event.
        mLocationClient.stop();
    }

    //城市、学校
    private void getPOI() {
        //获取当前城市
        Map<String, Object> localizationPage = new HashMap<>();
        // Both sub-requests go in one batch call; their order fixes the indexes read in onSuccess,
        // with 0 for the city and 1 for the campuses.
        localizationPage.put("method", "GET");
        localizationPage.put("path", Api.makeBatchPath("cities/current"));

        //获取附近学校
        Map<String, Object> launchPage = new HashMap<>();
        launchPage.put("method", "GET");
        launchPage.put("path", Api.makeBatchPath("campuses/near"));

        List<Map> request = new ArrayList<>();
        request.add(localizationPage);
        request.add(launchPage);

        // The batch body has the form {"requests": [city request, campus request]}.
        Map<String, Object> params = new HashMap<>();
        params.put("requests", request);

        // Results are applied through mHandler, so fields and events change on the handler's
        // thread.
        Api.call(null, "POST", "batch", null, params, new Api.Callback<List<Map>>() {

            @Override
            public void onSuccess(final List<Map> result, String info) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationState = STATE_SUCCESS;
                        //城市
                        Map cityMap = ParseUtil.parseMap(result.get(0), "body");
                        city = City.parse(cityMap);

                        //学校
                        List<Map> campusMapList = ParseUtil.parseMapList(result.get(1), "body");
                        campusList = Campus.parse(campusMapList);

                        EventBus.getDefault().post(new LocationEvent());
                    }
                });
            }

            @Override
            public void onFail(final String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationState = STATE_FAIL;
                        // Qualified because the parameter named message shadows the field.
                        LocationManager.this.message = message;
                        EventBus.getDefault().post(new LocationEvent());
                    }
                });
            }
        });
    }

    /**
     * A plain handler bound to the looper of the thread that calls init.
     */
    class LocationHandler extends Handler {
    }
}
