/*
 * Lets the user pick a city and hands it back to the caller as a "cityName" string extra with
 * RESULT_OK, then closes. initView puts a search field into the top bar and builds a nested-scroll
 * layout with a hot-city grid on top and a region picker view below it. initListener sends the
 * search box, the current-city label, both adapters and the bottom picker to setResult. initData
 * loads the hot cities and the region tree, then asks for location permission to fill the
 * current-city label. etSearch is lateinit and the adapters are nullable, so the listeners only
 * work once initView has run.
 */
package com.lh.project.main.ui.location

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.lh.project.common.entity.RegionsInfo
import com.lh.project.common.location.LocationClient
import com.lh.project.common.utils.RegionManager
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.core.utils.NetUtil
import com.lh.project.core.utils.PermissionUtils
import com.lh.project.main.R
import com.lh.project.main.ui.adapter.SelectCityGridAdapter
import com.lh.project.main.ui.adapter.SelectCityLinearAdapter
import com.lh.project.main.widget.SelectCityBottomView
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopRecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import java.util.ArrayList

class SelectCityActivity : BaseActivity() {

    /**
     * Assigned only inside initView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var etSearch: EditText
    private var mBottomView: SelectCityBottomView? = null
    private var mTopDelegateLayout: QMUIContinuousNestedTopDelegateLayout? = null
    private var mTopRecyclerView: QMUIContinuousNestedTopRecyclerView? = null
    private var hotCityAdapter: SelectCityGridAdapter? = null
    private var searchResultAdapter: SelectCityLinearAdapter? = null
    /**
     * Flat copy of the top-level regions that search walks; filled only in initData.
     */
    private val regionList = ArrayList<RegionsInfo>()
    /**
     * Used for the location request in granted and released in onDestroy.
     */
    private var client = LocationClient()
    override fun getLayoutId(): Int = R.layout.activity_select_city

    override fun initView() {
        // Builds the search field in code: 40dp tall, 12dp inner padding, and margins of 50dp
        // left, 12dp right and 8dp top and bottom, pinned to the bottom of the title layout.
        EditText(getContext()).run{
            val margin = DisplayUtils.dip2px(context, 8f)
            val padding = DisplayUtils.dip2px(context, 12f)
            val height = DisplayUtils.dip2px(context, 40f)
            val left = DisplayUtils.dip2px(context, 50f)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.color_192038))
            setBackgroundResource(R.drawable.shape_search_input_bg)
            setPadding(padding,0,padding,0)
            setHintTextColor(ContextCompat.getColor(context,R.color.text_hint_color))
            hint = "输入城市名进行搜索"
            maxLines = 1
            inputType = InputType.TYPE_CLASS_TEXT
            val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            lp.setMargins(left,margin,padding,margin)
            lp.gravity = Gravity.BOTTOM
            // If titleLayout is null the field is never shown, but etSearch is still assigned, so
            // the listener setup does not fail.
            wrapper.topBar.titleLayout?.addView(this,lp)
            etSearch = this
        }

        initCoordinatorLayout()
        // 搜索
        findViewById<RecyclerView>(R.id.recycler_search).layoutManager = LinearLayoutManager(getContext())
        searchResultAdapter = SelectCityLinearAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.recycler_search).adapter = searchResultAdapter
        // Shown whenever search passes an empty list to this adapter.
        searchResultAdapter?.setEmptyView(EmptyView(getContext()).setTransparentBackground().setNoData("搜索结果为空"))
    }

    private fun initCoordinatorLayout(){
        mTopDelegateLayout = QMUIContinuousNestedTopDelegateLayout(getContext())
        mTopRecyclerView = QMUIContinuousNestedTopRecyclerView(getContext())

        // Anonymous text view that forces its height to exactly 40dp, whatever height spec the
        // parent passes; the width spec is passed through unchanged.
        object : AppCompatTextView(getContext()) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(
                        QMUIDisplayHelper.dp2px(getContext(), 40),
                        MeasureSpec.EXACTLY
                    )
                )
            }
        }.run {
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(DisplayUtils.dip2px(context,20f),0,DisplayUtils.dip2px(context,20f),0)
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ContextCompat.getColor(context,R.color.color_192038))
            text = "热门城市"
            mTopDelegateLayout?.headerView = this
        }


        mTopRecyclerView = QMUIContinuousNestedTopRecyclerView(getContext()).apply {
            setPadding(DisplayUtils.dip2px(context,12f), 0,DisplayUtils.dip2px(context,12f),DisplayUtils.dip2px(context,20f))
            // With clipToPadding off, grid rows can scroll through the 20dp bottom padding instead
            // of being cut at it.
            clipToPadding = false
            // Three-column grid; the overridden default params give each cell its column's full
            // width and a wrapped height.
            layoutManager =
                object : GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false) {
                    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                        return RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
        }
        mTopDelegateLayout?.delegateView = mTopRecyclerView!!
        var params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            behavior = QMUIContinuousNestedTopAreaBehavior(getContext())
        }
        // The scroll layout links the top area and the bottom area through their behaviors, so one
        // fling can carry from the hot-city grid into the picker.
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setTopAreaView(mTopDelegateLayout,params)

        mBottomView = SelectCityBottomView(getContext())
        params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            behavior = QMUIContinuousNestedBottomAreaBehavior()
        }
        findViewById<QMUIContinuousNestedScrollLayout>(R.id.coordinator).setBottomAreaView(mBottomView, params)
        hotCityAdapter =  SelectCityGridAdapter()
        mTopRecyclerView?.adapter = hotCityAdapter
    }

    override fun initListener() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Reads the field itself rather than s. Empty or null input hides the result list; any
            // other input reruns the full search on every keystroke.
            override fun afterTextChanged(s: Editable?) {
                val input = etSearch.text?.toString()
                if (TextUtils.isEmpty(input)) {
                    findViewById<RecyclerView>(R.id.recycler_search)?.visibility = View.GONE
                    return
                }
                // The !! cannot fail, because TextUtils.isEmpty returned false, which rules out
                // null.
                search(input!!)
                findViewById<RecyclerView>(R.id.recycler_search)?.visibility = View.VISIBLE
            }

        })

        // Returns whatever the label shows. onSucceed only sets it enabled, so the layout's
        // initial state decides whether taps work before a location fix.
        findViewById<TextView>(R.id.tv_current_city).setOnClickListener {
            setResult(findViewById<TextView>(R.id.tv_current_city)?.text.toString())
        }
        // Hot-city items are plain strings, so they are returned as they are.
        hotCityAdapter?.setOnItemClickListener { adapter, view, position ->
            setResult(hotCityAdapter!!.getItem(position))
        }

        searchResultAdapter?.setOnItemClickListener { adapter, view, position ->
            setResult(searchResultAdapter!!.getItem(position).region_name)
        }

        // City entries whose names are grouping placeholders return the province name instead. A
        // selection whose cityName is "市辖区" under provinceName "北京" returns "北京".
        mBottomView?.setOnSelectCityListener{
            if (it.cityName?.contains("市辖区")==true || it.cityName?.contains("县城")==true || it.cityName?.contains("管辖市")==true || it.cityName?.contains("行政区")==true || it.cityName=="市"){
                setResult(it.provinceName)
            }else{
                setResult(it.cityName)
            }

        }
    }

    /**
     * Overload of Activity.setResult: every selection path ends here, sets the result and closes
     * the screen.
     */
    private fun setResult(cityName: String) {
        val data = Intent()
        data.putExtra("cityName", cityName)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun initData() {
        super.initData()
        // Fixed list of twelve hot cities, shown in the three-column grid as four rows.
        val data =
            arrayListOf<String>("北京", "上海", "广州", "深圳", "成都", "杭州", "南京", "苏州", "重庆", "天津", "武汉", "西安")
        hotCityAdapter?.setNewInstance(data)
        val regions = RegionManager.getInstance()?.regionList
        // Only the field is read by search, and it is filled only when the manager returns a
        // non-empty list. The bottom view still gets the raw value, which may be null.
        if (regions!=null && regions.isNotEmpty()) this.regionList.addAll(regions)
        // The bottom view gets the raw value, even when it is null or empty.
        mBottomView?.setData(regions)
        startLocation()
    }

    /**
     * Refusal does nothing, so the label keeps its layout text.
     */
    private fun startLocation(){
        PermissionUtils.requestLocation(
            this,
            object : PermissionUtils.PermissionCallback2 {
                override fun onRefused() {
                }

                override fun onGranted() {
                    granted()
                }
            }, true
        )
    }

    private fun granted(){
        // Without a network, no location request is made and the label is left unchanged.
        if (NetUtil.hasNetwork(this)){
            client.startLocation(this,object : LocationClient.LocationCallback {

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onFailed(errorCode: Int, errorInfo: String?) {
                    super.onFailed(errorCode, errorInfo)
                }

                override fun onSucceed(location: AMapLocation) {
                    // The city from the location fix is written as it stands, so tapping the label
                    // returns exactly this string.
                    findViewById<TextView>(R.id.tv_current_city)?.text = location.city
                    findViewById<TextView>(R.id.tv_current_city)?.isEnabled = true
                    super.onSucceed(location)
                }
            })
        }
    }

    /**
     * Walks three levels (top-level regions, their children and grandchildren) and keeps names
     * that contain the input as a substring. At the top level, names with 省 or 区 are kept only if
     * they contain 特别行政区; other top-level names are kept. Input "南" skips "河南省" but keeps a city
     * "南京市". Lower levels drop the placeholder names, names containing 省 and names ending in 区 or
     * 县. Results are not de-duplicated.
     */
    private fun search(input: String) {
        val searchResult = ArrayList<RegionsInfo>()
        for (info in regionList) {
            // A null name maps to -1 and never matches.
            if ((info.region_name?.indexOf(input) ?: -1) >= 0) {
                if (info.region_name?.contains("省")==true || info.region_name?.contains("区")==true){
                    if (info.region_name?.contains("特别行政区")==true){
                        searchResult.add(info)
                    }
                }else{
                    searchResult.add(info)
                }
            }
            if (info.children!=null){
                for (city in info.children!!) {
                    if ((city.region_name?.indexOf(input) ?: -1) >= 0) {
                        // The !! calls are only reached when the name is non-null, because a null
                        // name already failed the match check above.
                        if (city.region_name!="市辖区" && city.region_name!="县城" && city.region_name!="管辖市"&& city.region_name!="行政区"&& city.region_name!="市" && !city.region_name!!.contains("省") &&!city.region_name!!.endsWith("区") &&! city.region_name!!.endsWith("县")){
                            searchResult.add(city)
                        }
                    }
                    if (city.children!=null){
                        for (district in city.children!!) {
                            if ((district.region_name?.indexOf(input) ?: -1) >= 0) {
                                if (district.region_name!="市辖区" && district.region_name!="县城" && district.region_name!="管辖市"&& district.region_name!="行政区"&& district.region_name!="市" && !district.region_name!!.contains("省") &&!district.region_name!!.endsWith("区") &&! district.region_name!!.endsWith("县")){
                                    searchResult.add(district)
                                }
                            }
                        }
                    }
                }
            }

        }
        // Replaces the whole list; an empty result shows the empty view set in initView.
        searchResultAdapter?.setNewInstance(searchResult)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client that granted may have started.
        client.release()
    }

    override fun onBackPressed() {
        // The bottom view gets the back press first; when it returns true, the activity stays
        // open.
        if (mBottomView!=null && mBottomView!!.onBackPressed()) return
        super.onBackPressed()
    }

}
