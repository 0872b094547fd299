/*
 * Finds the device's current city in two stages. requestSingleFix obtains one location from the
 * Android location providers within a 5-second limit, and reverseGeocode sends its coordinates to
 * the city-map endpoint and turns the JSON reply into an AddressBean. resolveAddress chains the
 * two stages, or returns the city cached in SettingSp when asked for an intact result and one
 * exists. refreshLocation is the path that writes a new city into SettingSp and announces the
 * outcome with a MapInitEvent on the default EventBus: 1 for success, 0 for failure. All results
 * are delivered through callbacks rather than returned.
 */
package com.zenbevia.android.module.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.TDMapCityBean;
import com.zenbevia.android.bean.gson.address.AddressBean;
import com.zenbevia.android.event.MapInitEvent;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定位并翻译定位数据关联省市
 * 定位并获取到的是省市的AddressBean对象，AddressBean会被存入SettingSp。
 */
public class LocationHelper {
    /**
     * Milliseconds to wait for any fix before requestSingleFix reports a timeout error.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    public interface LocationCallback{
        /**
         * 没获取到就回调错误
         * @param e
         */
        public void onError(Exception e);

        /**
         * 获取到即回调位置
         * @param location
         */
        public void onLocation(Location location);
    }

    /**
     * Asks each enabled provider (GPS, network) for one fix. Both fine and coarse location
     * permission are needed; without them onError is called. An
     * exception during setup is printed and produces no callback.
     */
    public static void requestSingleFix(BaseActivity activity, @NonNull LocationCallback callback){
        // Both permissions must be granted. If either is missing, the error is reported at once
        // and no provider is queried.
        if (!(CommonUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) && CommonUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            callback.onError(new SecurityException("Location permission not granted"));
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // The timeout is posted to the main looper whatever thread calls in, while provider
            // updates are requested with the calling thread's looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Shared by the timeout and the listener. Whichever wins the compareAndSet from false
            // to true delivers the single outcome, and every later event returns without calling
            // back.
            final AtomicBoolean finished = new AtomicBoolean(false);
            // One-element holder, so the timeout, which is created before the listener, can still
            // unregister it.
            final LocationListener[] listenerRef = new LocationListener[1];
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!finished.compareAndSet(false, true)) {
                        return;
                    }
                    locationManager.removeUpdates(listenerRef[0]);
                    callback.onError(new RuntimeException("获取定位超时"));
                }
            };
            LocationListener listener = new LocationListener(){
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    if (!finished.compareAndSet(false, true)) {
                        return;
                    }
                    // The flag already blocks later events. Cancelling the timer and removing the
                    // listener from every provider also stops those events from being delivered at
                    // all.
                    handler.removeCallbacks(timeoutRunnable);
                    locationManager.removeUpdates(this);
                    callback.onLocation(location);
                }

                @Override
                public void onProviderDisabled(@NonNull String provider) {
                    // Disabling either provider ends the whole request with an error, even if the
                    // other provider could still answer.
                    if (!finished.compareAndSet(false, true)) {
                        return;
                    }
                    handler.removeCallbacks(timeoutRunnable);
                    locationManager.removeUpdates(this);
                    callback.onError(new RuntimeException("位置信息未开启"));
                }

                @Override
                public void onProviderEnabled(@NonNull String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };

            listenerRef[0] = listener;
            // The same listener is registered with each enabled provider; only the first result
            // is delivered. With neither provider enabled, only the timeout reports back,
            // after 5 s.
            boolean providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(providerEnabled){
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,listener,Looper.myLooper());
            }
            providerEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(providerEnabled){
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,listener,Looper.myLooper());
            }

            // Posted only after both registrations, so an exception thrown while registering
            // leaves no timer behind.
            handler.postDelayed(timeoutRunnable,TIMEOUT_MILLIS);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public interface AddressCallback{
        public void onSuccess(AddressBean addressBean);
        public void onError(Exception e);
    }

    public static void resolveAddress(BaseActivity activity,boolean intact,AddressCallback callback){
        // Used only when intact is true; with intact false a fresh fix is always taken.
        // resolveAddress itself never stores its result in SettingSp; refreshLocation does.
        AddressBean cachedCity = new SettingSp(activity).getCurrentCity();
        if(intact && cachedCity !=null){
            callback.onSuccess(cachedCity);
        }else{
            requestSingleFix(activity, new LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    double lon=location.getLongitude();
                    double lat=location.getLatitude();
                    // The coordinates of the first fix go to reverseGeocode unchanged, and its
                    // AddressBean is passed to callback as is.
                    reverseGeocode(activity,lat,lon,new GeocodeCallback() {
                        @Override
                        public void onError(Exception e) {
                            callback.onError(e);
                        }

                        @Override
                        public void onSuccess(AddressBean addressBean) {
                            callback.onSuccess(addressBean);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // Location failures are passed on to callback, as geocoding failures are.
                    callback.onError(e);
                }
            });
        }
    }

    interface GeocodeCallback {
        void onSuccess(AddressBean addressBean);
        void onError(Exception e);
    }

    private static void reverseGeocode(BaseActivity activity, double lat, double lon, GeocodeCallback callback) {
        // Longitude and latitude are appended as query parameters, lon first. The URL then goes
        // through ApiEndpoints.appendUserParams before the request is made.
        String url = ApiEndpoints.cityMapUrl() + "&lon=" + lon + "&lat=" + lat;
        url = ApiEndpoints.appendUserParams(activity, url);
        activity.requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }

            @Override
            public void onFinished(String data) {
                // Only a parsed reply with error 0 yields an AddressBean. Any other code becomes a
                // RuntimeException carrying the reply's message. A null parse result or a missing
                // data object throws inside the try, and the catch passes that exception on.
                // onError here is the downloader callback's own method, which forwards to
                // callback.
                try {
                    TDMapCityBean bean = new Gson().fromJson(data, TDMapCityBean.class);
                    if (bean != null && bean.getError() == 0) {
                        TDMapCityBean.City city = bean.getData();
                        AddressBean addressBean = new AddressBean();
                        addressBean.setLocate(true);
                        // The stored coordinates are the ones that were queried, not values from
                        // the reply. The province value fills both the id and the name.
                        addressBean.setLatitude("" + lat);
                        addressBean.setLongitude(lon + "");
                        addressBean.setCode(city.getCity_code());
                        addressBean.setName(city.getCity());
                        addressBean.setProvinceId(city.getProvince());
                        addressBean.setProvinceName(city.getProvince());
                        callback.onSuccess(addressBean);
                        return;
                    }
                    onError(new RuntimeException(bean.getMessage()));
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    public static void refreshLocation(BaseActivity activity){
        SettingSp settingSp = new SettingSp(activity);
        AddressBean cachedCity = settingSp.getCurrentCity();
        // A cached city with both coordinates lets the new fix be compared against it. Otherwise a
        // full locate-and-geocode runs through resolveAddress with intact false, and its result is
        // stored.
        if(cachedCity!=null && CommonUtils.isNotEmpty(cachedCity.getLongitude()) && CommonUtils.isNotEmpty(cachedCity.getLatitude())){
            requestSingleFix(activity, new LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    Location cachedLocation = new Location("");
                    cachedLocation.setLatitude(CommonUtils.parseDouble(cachedCity.getLatitude()));
                    cachedLocation.setLongitude(CommonUtils.parseDouble(cachedCity.getLongitude()));
                    // 移动超过1000米才重新解析城市
                    if(location.distanceTo(cachedLocation) > 1000.0F){
                        reverseGeocode(activity, location.getLatitude(), location.getLongitude(), new GeocodeCallback() {
                            @Override
                            public void onSuccess(AddressBean addressBean) {
                                // Replaces the cached city before announcing success, so listeners
                                // that read SettingSp on the event see the new city.
                                settingSp.setCurrentCity(addressBean);
                                EventBus.getDefault().post(new MapInitEvent(1));
                            }

                            @Override
                            public void onError(Exception e) {
                                // The failure is reported as MapInitEvent 0.
                                EventBus.getDefault().post(new MapInitEvent(0));
                            }
                        });
                    }else{
                        // Within 1000 m nothing is stored, and the cached city keeps its old
                        // coordinates. For example, a fix 800 m away reports success without
                        // geocoding, while one 1500 m away is geocoded and replaces the city.
                        EventBus.getDefault().post(new MapInitEvent(1));
                    }
                }

                @Override
                public void onError(Exception e) {
                    EventBus.getDefault().post(new MapInitEvent(0));
                }
            });
        }else{
            resolveAddress(activity, false, new AddressCallback() {
                @Override
                public void onSuccess(AddressBean addressBean) {
                    settingSp.setCurrentCity(addressBean);
                    EventBus.getDefault().post(new MapInitEvent(1));
                }

                @Override
                public void onError(Exception e) {
                    EventBus.getDefault().post(new MapInitEvent(0));
                }
            });
        }
    }

    public static void getAddress(BaseActivity activity,AddressCallback callback) {
        // Intact mode: a city already in SettingSp is returned without locating.
        resolveAddress(activity,true,callback);
    }
}
