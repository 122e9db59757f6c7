/*
 * Obtains a device position from the Baidu location client, then asks the server for the nearest
 * city and shops, publishing progress as LocationEvent posts. init must run before start: it
 * builds the client, registers this object as listener, creates the Handler and restores the last
 * coordinate from Hawk. start marks the state as locating and posts once; onReceiveLocation either
 * records a fix and calls getPOI or sets a failure. getPOI's callbacks are moved onto the
 * Handler's thread, where state, city and campus list change and a final event is posted.
 */
package sh.diqi.core.manager;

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

import sh.diqi.core.event.Events;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.location.City;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

public class LocationManager implements BDLocationListener {

    private static LocationManager instance;

    private double longitude;
    private double latitude;

    /**
     * The last fix as latitude;longitude text, also kept in Hawk.
     */
    private String coordinate;

    private LocationClient locationClient;

    public static final int STATE_LOCATING = 0;

    public static final int STATE_SUCCESS = 1;

    public static final int STATE_FAIL = 2;

    /**
     * Holds one of the STATE_ constants; readers check it on each LocationEvent.
     */
    int locationState;

    String message;

    City city;

    List<Campus> campusList = new ArrayList<>();

    Handler handler;

    public static LocationManager instance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call this on a thread that has one;
     * getPOI's callbacks then run there. Stored coordinates default to 0.0 when none was saved.
     */
    public void init(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        locationClient = new LocationClient(context, option);
        locationClient.registerLocationListener(this);
        handler = new Handler();
        coordinate = Hawk.get("kBaiduCoordinate");
        latitude = Hawk.get("k_lat", 0.0d);
        longitude = Hawk.get("k_lng", 0.0d);
    }

    /**
     * Clears the previous campus list so shops from an earlier run are not shown during a new
     * attempt.
     */
    public void start() {
        locationState = STATE_LOCATING;
        this.campusList.clear();
        locationClient.start();
        EventBus.getDefault().post(new Events.LocationEvent());
    }

    public int getLocationState() {
        return locationState;
    }

    public String getMessage() {
        return message;
    }

    public City getCity() {
        return this.city;
    }

    public List<Campus> getCampusList() {
        return this.campusList;
    }

    public String getCoordinate() {
        return coordinate;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // These loc type codes are handled as a usable fix; the state stays at locating because
        // the server lookup in getPOI still has to finish.
        switch (location.getLocType()) {
            case 161:
            case 65:
            case 66:
            case 61: {
                locationState = STATE_LOCATING;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // E.g. latitude 31.2 and longitude 121.5 give the text 31.2;121.5.
                String coordinate = location.getLatitude() + ";" + location.getLongitude();
                Hawk.put("kBaiduCoordinate", coordinate);
                Hawk.put("k_lat", latitude);
                Hawk.put("k_lng", longitude);
                this.coordinate = coordinate;
                getPOI();
                break;
            }
            case 62: {
                locationState = STATE_FAIL;
                message = "无法获取有效定位依据";
                EventBus.getDefault().post(new Events.LocationEvent());
                break;
            }
            case 0: {
                locationState = STATE_FAIL;
                break;
            }
            case 63: {
                locationState = STATE_FAIL;
                message = "定位失败，请检查网络是否通畅";
                EventBus.getDefault().post(new Events.LocationEvent());
                break;
            }
            case 167: {
                locationState = STATE_FAIL;
                message = "服务端网络定位失败";
                EventBus.getDefault().post(new Events.LocationEvent());
                break;
            }
            default: {
                locationState = STATE_FAIL;
                message = "定位失败";
                EventBus.getDefault().post(new Events.LocationEvent());
                break;
            }
        }
        // Stopping after every callback makes each start deliver a single result.
        locationClient.stop();
    }

    /**
     * Sends the last stored latitude and longitude, so a call before any fix uses the Hawk values
     * or 0.0.
     */
    public void getPOI() {

        final Map< String, Object > map = new HashMap<>();
        map.put("lat", this.latitude);
        map.put("lng", this.longitude);

        Api.call( "GET", "cities/near", map, null, new Api.Callback() {
            @Override
            public void onSuccess(Object object, String msg ) {
                // The map is captured before posting so the Runnable reads it on the Handler's
                // thread.
                final Map map = (Map) object;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationState = STATE_SUCCESS;
                        List<Map> citiesList = ParseUtil.parseMapList(map, "cities");
                        List<Map> shopList = ParseUtil.parseMapList(map, "shops");
                        // The city stays from the previous run when no city comes back, while an
                        // empty shop list leaves campusList as start cleared it.
                        if( !citiesList.isEmpty() ){
                            city = City.parse( citiesList.get( 0 ) );
                        }
                        if( !shopList.isEmpty() ){
                            campusList = Campus.parse( shopList );
                        }
                        EventBus.getDefault().post(new Events.LocationEvent());
                    }
                });
            }

            @Override
            public void onFail(final String msg ) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        locationState = STATE_FAIL;
                        message = msg;
                        EventBus.getDefault().post(new Events.LocationEvent());
                    }
                });
            }

            @Override
            public void onTokenOverdue() {

            }
        });
    }
}
