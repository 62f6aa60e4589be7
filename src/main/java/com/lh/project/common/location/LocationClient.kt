/*
 * Runs one-shot AMap location lookups and passes the result to a LocationCallback, whose default
 * onSucceed saves the position through CommonManager. startLocation drops any earlier client,
 * builds a new one with a high-accuracy single-fix option, and sets a listener that calls
 * onSucceed or onFailed, then onFinish, then release. Since release clears mListener, one instance
 * serves one pending request at a time, and starting again drops the previous callback.
 */
package com.lh.project.common.location

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.lh.project.common.entity.MapLocation
import com.lh.project.common.utils.CommonManager

/**
 * Single-shot location helper: each startLocation releases the previous client and builds a new
 * one, and the first callback releases it.
 */
class LocationClient {

    private var mListener: LocationCallback? = null
    private var client: AMapLocationClient? = null

    /**
     * The default bodies let callers override only what they need; an onSucceed override that does
     * not call super skips saving the location.
     */
    interface LocationCallback {
        fun onSucceed(aMapLocation: AMapLocation) {
            val location = MapLocation()
            location.address = aMapLocation.address
            location.latitude = aMapLocation.latitude
            location.longitude = aMapLocation.longitude
            location.city = aMapLocation.city
            // The city has already had "市" removed by the listener, so city "杭州" and district
            // "西湖区" give "杭州,西湖区".
            location.districts = "${aMapLocation.city},${aMapLocation.district}"

            CommonManager.saveCurrentLocation(location)
        }

        fun onFailed(errorCode:Int,errorInfo:String?){
            Log.e("AmapError", "location Error, ErrCode: $errorCode, errInfo: $errorInfo")
        }

        fun onFinish(){

        }
    }

    fun startLocation(context: Context,callback: LocationCallback?) {
        release()
        mListener = callback
        client = AMapLocationClient(context)
            .apply {
                setLocationOption(getGdOption())
            }
        client?.setLocationListener { it ->
            if (it != null) {
                // AMap signals success with errorCode 0; every other code goes to onFailed.
                if (it.errorCode == 0) {
                    //解析定位结果，去掉城市名末尾的"市"
                    if(it.city.length> 2 ){
                        // Only names longer than two characters are trimmed, so a two-character
                        // name such as "沙市" keeps its suffix; replace removes every "市" in the
                        // name, not just the last one.
                        it.city=it.city.replace("市","")
                    }
                    mListener?.onSucceed(it)

                } else {
                    mListener?.onFailed(it.errorCode,it.errorInfo)
                }
            }
            // onFinish runs even when the callback value is null, and it must come before release,
            // which clears mListener.
            mListener?.onFinish()
            // Releasing here frees the client after its single fix, so callers never need to
            // release it themselves.
            release()
        }
        client?.startLocation()
    }

    fun release() {
        try {
            // If any step throws, the later steps are skipped and the error is only logged, so
            // client can stay non-null.
            mListener = null
            client?.setLocationListener(null)
            client?.stopLocation()
            client?.onDestroy()
            client = null
        }catch (e:Exception){
            Log.e("LEO","release: 定位release异常",e)
        }
    }

    private fun getGdOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // A single fix fits the listener's release after its first callback.
            setOnceLocation(true)
            setOnceLocationLatest(false)
        }
    }

}
