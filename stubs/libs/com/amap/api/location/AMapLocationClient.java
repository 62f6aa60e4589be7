// Stand-in for AMap location SDK's AMapLocationClient (com.amap.api.location): takes the device's last known fix
// (GPS, then network), asks AMap's regeo web service for its address on a background thread and delivers the
// result on the main thread. Every start gives one result (the app only asks for single fixes).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class AMapLocationClient {

    private static final String REGEO_URL = "https://restapi.amap.com/v3/geocode/regeo";

    private final Context context;
    private final String apiKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
        Bundle metaData = this.context.getPackageManager()
                .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String key = metaData != null ? metaData.getString("com.amap.api.v2.apikey") : null;
        apiKey = key != null ? key : "";
    }

    /**
     * The option is kept but never read, so interval, mode and once-only settings change nothing
     * here. The AMap SDK follows them and keeps delivering fixes unless once-only location is set.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "缺少定位权限"));
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (fix == null) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "获取不到定位结果"));
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        new Thread(() -> deliver(regeo(location)), "AMapLocationClient").start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation regeo(AMapLocation location) {
        HttpURLConnection connection = null;
        try {
            String query = String.format(Locale.US, "?location=%.6f,%.6f&key=%s",
                    location.getLongitude(), location.getLatitude(), URLEncoder.encode(apiKey, "UTF-8"));
            connection = (HttpURLConnection) new URL(REGEO_URL + query).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (!"1".equals(answer.optString("status"))) {
                return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "逆地理编码失败: " + answer.optString("info"));
            }
            JSONObject regeocode = answer.getJSONObject("regeocode");
            JSONObject component = regeocode.getJSONObject("addressComponent");
            location.address = regeocode.optString("formatted_address");
            // A municipality has no city of its own: AMap answers an empty array and the province is the city.
            Object city = component.opt("city");
            location.city = city instanceof String ? (String) city : component.optString("province");
            location.district = component.optString("district");
            return location;
        } catch (Exception e) {
            return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "网络连接异常: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(AMapLocation location) {
        mainHandler.post(() -> {
            AMapLocationListener current = listener;
            if (started && current != null) {
                current.onLocationChanged(location);
            }
        });
    }
}
