/*
 * Drives the home screen: a banner carousel, a paged grid of category menus, and two tabs holding
 * recommended service and merchant fragments, all filled from four network requests. On first load
 * the current merchant is resolved (getMerchantList) before getData runs, while onResume,
 * pull-to-refresh and a successful location fix call getData directly. getData clears
 * responseStatusMap and starts the four requests, and each callback fills its own list, records
 * success or failure under its companion key and calls onResponse. onResponse renders nothing
 * until all four keys are present, then updates the banner, rebuilds the category grid and its
 * page indicator, and pushes the service and merchant lists into the tab fragments.
 */
package com.lh.project.main.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.amap.api.location.AMapLocation
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.adapter.IndicatorFragment
import com.lh.project.common.adapter.IndicatorViewPagerAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.BannerInfo
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.location.LocationClient
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.widget.EmojiIndicatorView
import com.lh.project.common.widget.EmptyView
import com.lh.project.common.widget.vg.PagerGridLayoutManager
import com.lh.project.common.widget.vg.PagerGridSnapHelper
import com.lh.project.core.base.BaseFragment
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.core.utils.NetUtil
import com.lh.project.core.utils.PermissionUtils
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi
import com.lh.project.main.listener.OnHomeMenuClickListener
import com.lh.project.main.ui.ad.AdDetailsActivity
import com.lh.project.main.ui.location.SelectLocationActivity
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class HomeNormalFragment : BaseFragment() {

    /**
     * Adapter over bannerList; it is created only when the banner view exists, and onResponse
     * notifies it after each complete round of requests.
     */
    private var bannerAdapter: BannerImageAdapter<BannerInfo>? = null
    private var categoryAdapter: HomeAdapter? = null
    /**
     * Current grid layout manager; setLayoutManager replaces it only when the row count changes,
     * so its page listener and paging position survive ordinary refreshes.
     */
    private var layoutManager: PagerGridLayoutManager? = null
    private var commonNavigator: CommonNavigator? = null
    /**
     * Last selected category page index, used as the start point of the indicator animation and as
     * the initial position whenever initIndicatorView rebuilds the indicator.
     */
    private var oldPagerPos = 0
    /**
     * Set to true only after the merchant list loads with at least one entry, and reset to false
     * after an empty or failed load.
     */
    private var isLoadMerchantInfo = false
    /**
     * Tab entries that back both the title navigator and the ViewPager; index 0 holds the service
     * fragment and index 1 the merchant fragment, and refreshData and onResume depend on that
     * order.
     */
    private val indicatorFragmentList: MutableList<IndicatorFragment> = ArrayList()
    /**
     * Completion record for the current round, keyed by the companion constants, with true for
     * success and false for failure; onResponse checks only its size, so a failed request still
     * counts toward completion.
     */
    private val responseStatusMap: MutableMap<Int, Boolean> = LinkedHashMap()
    private val bannerList: MutableList<BannerInfo> = ArrayList()
    private val categoryList: MutableList<CategoryInfo> = ArrayList()
    private val recommendServiceList: MutableList<ServiceInfo> = ArrayList()
    private val recommendMerchantList: MutableList<MerchantInfo> = ArrayList()
    private var mOnHomeMenuClickListener: OnHomeMenuClickListener? = null
    /**
     * Location client used by granted(); it is released in onDetach.
     */
    private var client = LocationClient()
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_normal
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        // Pushes the title below the status bar: top margin = 10dp + status bar height in pixels,
        // with 20dp at both sides and 5dp below; only applied when the parent is a
        // ConstraintLayout.
        val tvName: TextView = mView.findViewById(R.id.tv_name)
        val layoutParams = tvName.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams){
            val margin = DisplayUtils.dip2px(context, 5.0f)
            val top = DisplayUtils.dip2px(context, 10.0f)
            val start = DisplayUtils.dip2px(context, 20.0f)
            val statusHeight = DisplayUtils.getStatusBarHeight(context)
            layoutParams.setMargins(start, top + statusHeight, start, margin)
        }

        // Banner lookup is nullable; without the view bannerAdapter stays null and onResponse's
        // notify call does nothing.
        val banner: Banner<BannerInfo, BannerImageAdapter<BannerInfo>>? = mView.findViewById(R.id.banner)
        banner?.let {
            it.addBannerLifecycleObserver(activity)
            it.setBannerRound(10f)
            it.setIndicator(CircleIndicator(activity))
            bannerAdapter = object : BannerImageAdapter<BannerInfo>(bannerList){
                override fun onBindView(holder: BannerImageHolder, data: BannerInfo, position: Int, size: Int) {
                    // An empty image URL marks the placeholder BannerInfo that getBannerList
                    // inserts on empty or failed loads, so its bundled defaultRes image is shown
                    // instead of loading from the network.
                    if (TextUtils.isEmpty(data.getImgUrl())){
                        holder.imageView.setImageResource(data.defaultRes)
                    }else{
                        GlideUtils.loadImg(banner.context, data.getImgUrl(), holder.imageView)
                    }
                }

            }
            it.setAdapter(bannerAdapter)
            // Banner clicks branch on ad type: type 2 opens the service details page by service
            // id, and every other type opens the ad details screen with the whole BannerInfo.
            it.setOnBannerListener { data: BannerInfo?, _: Int ->
                data?.let {
                    if (it.getAdType() == 2){
                        MainRouterImpWrap.startToServiceDetailsPage(banner.context, it.getServiceId())
                    }else{
                        AdDetailsActivity.start(banner.context, it)
                    }
                }
            }
        }

        val recyclerCategory: RecyclerView = mView.findViewById(R.id.recycler_category)

        // The adapter holds items of mixed type, so clicks dispatch on runtime type: CategoryInfo
        // goes to the host listener, ServiceInfo opens service details, and any other item is
        // ignored.
        categoryAdapter = HomeAdapter(requireContext()).apply {
            setOnItemClickListener { _ , _ , position ->
                val item = getItem(position)
                when(item){
                    is CategoryInfo -> mOnHomeMenuClickListener?.onHomeMenuClick(item)
                    is ServiceInfo -> MainRouterImpWrap.startToServiceDetailsPage(context, item.id)
                }
            }
        }

        // Starts with two rows of four columns; onResponse may switch to one row once the category
        // count is known.
        setLayoutManager(2)

        recyclerCategory.adapter = categoryAdapter

        val snapHelper = PagerGridSnapHelper()
        // SnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so the
        // existing one is cleared first.
        recyclerCategory.onFlingListener = null
        snapHelper.attachToRecyclerView(recyclerCategory)

        // Order matters: the navigator must exist before createFragment, because the pager adapter
        // is built with commonNavigator.
        initMagicIndicator()
        createFragment()
        initListener()
    }

    /**
     * 配置RecyclerView布局
     */
    private fun setLayoutManager(row: Int) {
        // Rebuilds only when there is no manager yet or the row count differs, so repeated
        // onResponse calls with the same row count keep the current page.
        if (layoutManager == null || layoutManager?.rows != row){
            layoutManager = PagerGridLayoutManager(row, 4, 1)
            layoutManager?.setPageListener(object : PagerGridLayoutManager.PageListener{
                override fun onPageSizeChanged(pageSize: Int) {
                    // With a single page of menus there is nothing to swipe to, so the page
                    // indicator is hidden.
                    if (pageSize > 1){
                        requireView().findViewById<EmojiIndicatorView>(R.id.indicator_view)?.visibility = View.VISIBLE
                    }else {
                        requireView().findViewById<EmojiIndicatorView>(R.id.indicator_view)?.visibility = View.GONE
                    }
                }

                override fun onPageSelect(pageIndex: Int) {
                    // Animates the indicator from the previously selected page to the new one,
                    // then stores the new index as the next starting point.
                    requireView().findViewById<EmojiIndicatorView>(R.id.indicator_view)?.playByStartPointToNext(oldPagerPos, pageIndex)
                    oldPagerPos = pageIndex
                }
            })
            requireView().findViewById<RecyclerView>(R.id.recycler_category)?.layoutManager = layoutManager
        }
    }
    /**
     * 初始化标签栏
     */
    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(context).apply {
            isAdjustMode = true
            // The count is read from indicatorFragmentList, so calling notifyDataSetChanged on the
            // navigator after titles change makes it rebuild the title views.
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return indicatorFragmentList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                    colorTransitionPagerTitleView.text = indicatorFragmentList[index].title
                    colorTransitionPagerTitleView.setPadding(DisplayUtils.dip2px(context, 14f), 0, DisplayUtils.dip2px(context, 14f), 0)
                    colorTransitionPagerTitleView.normalColor = ContextCompat.getColor(context, R.color.text_hint_color)
                    colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.color_192038)
                    colorTransitionPagerTitleView.textSize = 14f
                    // Tapping a title switches the ViewPager to that tab; ViewPagerHelper keeps
                    // the title colours in sync with swipes.
                    colorTransitionPagerTitleView.setOnClickListener {
                        requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = index
                    }
                    return colorTransitionPagerTitleView
                }

                // Returning null means no underline indicator is drawn; selection is shown only by
                // the title colour transition.
                override fun getIndicator(context: Context): IPagerIndicator? {
                    return null
                }
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator)?.navigator = commonNavigator
        // Binding needs both views, so it is skipped when either is absent from the layout.
        if (requireView().findViewById<MagicIndicator>(R.id.magic_indicator) != null
            && requireView().findViewById<ViewPager>(R.id.view_pager) != null){
            ViewPagerHelper.bind(requireView().findViewById(R.id.magic_indicator), requireView().findViewById(R.id.view_pager))
        }
    }

    /**
     * 根据分类菜单页数初始化翻页指示器
     */
    private fun initIndicatorView(size: Int){
        // Initialises the indicator with the page count and the last selected page, e.g. 2 pages
        // with oldPagerPos 1 starts on the second dot.
        requireView().findViewById<EmojiIndicatorView>(R.id.indicator_view)?.initIndicator(size, oldPagerPos)
        // Zero or one page hides the indicator, matching onPageSizeChanged.
        if (size <= 1){
            requireView().findViewById<EmojiIndicatorView>(R.id.indicator_view)?.visibility = View.GONE
        }else{
            requireView().findViewById<EmojiIndicatorView>(R.id.indicator_view)?.visibility = View.VISIBLE
        }
    }

    /**
     * 动态创建Fragment
     */
    private fun createFragment() {
        try {
            // Clears old pager children and tab entries before rebuilding, so repeated calls do
            // not accumulate duplicate tabs.
            requireView().findViewById<ViewPager>(R.id.view_pager)?.removeAllViewsInLayout()
            indicatorFragmentList.clear()
            val isRecommended = CommonManager.isRecommend()
            // Tab titles depend on CommonManager.isRecommend(); onResume applies the same choice
            // again for existing tabs.
            indicatorFragmentList.add(IndicatorFragment(if (isRecommended)"推荐服务" else "服务列表", RecommendServiceFragment.instance()))
            indicatorFragmentList.add(IndicatorFragment(if (isRecommended)"推荐服务商" else "服务商列表", RecommendMerchantFragment.instance()))
            // The pager adapter is given an empty callback, so tab changes trigger nothing extra
            // here.
            val indicatorAdapter = IndicatorViewPagerAdapter(childFragmentManager, commonNavigator) { _, _ -> }
            indicatorAdapter.setData(indicatorFragmentList)
            requireView().findViewById<ViewPager>(R.id.view_pager)?.adapter = indicatorAdapter
            requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = 0
            // Puts the indicator on the first tab to match the pager's currentItem of 0.
            requireView().findViewById<MagicIndicator>(R.id.magic_indicator)?.onPageSelected(0)
        }catch (e: Exception){
            // Any exception during tab setup is only printed; refreshData and onResume check the
            // list size and emptiness, so they tolerate tabs that were never created.
            e.printStackTrace()
        }
    }
    /**
     * 各种监听
     */
    private fun initListener(){
        // Pull-to-refresh reloads all four sections; onResponse ends the refresh animation once
        // the round completes.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {
            getData()
        }
        requireView().findViewById<QMUISpanTouchFixTextView>(R.id.tv_search).setOnClickListener {
            // 搜索栏点击事件
            MainRouterImpWrap.startToSearchPage(requireContext())
        }
        requireView().findViewById<TextView>(R.id.tv_location).setOnClickListener {
            // 定位文字点击事件
            startActivity(Intent(context, SelectLocationActivity::class.java))
        }
        // Retry on the empty view repeats merchant resolution, because the empty state is shown
        // when the merchant list is empty or fails to load.
        requireView().findViewById<EmptyView>(R.id.empty_view)?.setLoadListener{
            // 空页面点击事件
            getMerchantList()
        }
    }

    override fun initData() {
        // 初次进入首页获取一次定位信息
        if (CommonManager.getSelectLocation() == null){
            startLocation()
        }
        // Resolves the current merchant first; getData is then called from the merchant callback
        // or directly for registerSource 1.
        getMerchantList()
    }

    /**
     * 启动定位
     */
    private fun startLocation(){
        PermissionUtils.requestLocation(this, object : PermissionUtils.PermissionCallback2{
            override fun onGranted() {
               granted()
            }

            // Refusal does nothing; the label still shows the stored current city or the fixed
            // fallback from showLocationInfo.
            override fun onRefused() {

            }
        }, true)
    }

    /**
     * 定位权限已授予，开始定位
     */
    private fun granted() {
        // Without a network connection no location request is made.
        if (NetUtil.hasNetwork(requireContext())){
            client.startLocation(requireContext(), object : LocationClient.LocationCallback{
                override fun onSucceed(aMapLocation: AMapLocation) {
                    super.onSucceed(aMapLocation)
                    // Rechecked inside the callback because an address may have been selected
                    // while locating was in progress; only then does the located city replace the
                    // label and the data reload.
                    if (CommonManager.getSelectLocation() == null){
                        requireView().findViewById<TextView>(R.id.tv_location)?.text = aMapLocation.city
                        getData()
                    }
                }
            })
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        showLocationInfo()
        // Tab titles are re-evaluated on every resume, so a change in isRecommend() while the
        // screen was hidden is reflected; the navigator redraws them through notifyDataSetChanged.
        if (indicatorFragmentList.isNotEmpty()){
            val isRecommended = CommonManager.isRecommend()
            indicatorFragmentList.forEachIndexed { index, indicatorFragment ->
                if (index == 0){
                    indicatorFragment.title = if (isRecommended) "推荐服务" else "服务列表"
                }else{
                    indicatorFragment.title = if (isRecommended) "推荐服务商" else "服务商列表"
                }
            }
            commonNavigator?.notifyDataSetChanged()
        }
        // Every resume starts a new round of the four home requests.
        getData()
    }

    /**
     * 显示首页定位信息，优先选择指定地址
     */
    private fun showLocationInfo(){
        // Label priority: selected address name, then the current location's city, then a fixed
        // fallback city name.
        val selectLocation = CommonManager.getSelectLocation()
        val currentInfo = CommonManager.getCurrentLocation()
        if (selectLocation != null){
            requireView().findViewById<TextView>(R.id.tv_location)?.text = selectLocation.name
        }else if (currentInfo != null){
            requireView().findViewById<TextView>(R.id.tv_location)?.text = currentInfo.city
        }else{
            requireView().findViewById<TextView>(R.id.tv_location)?.text = "成都"
        }
    }


    private fun getMerchantList() {
        // For registerSource 1 the merchant list is not fetched and the merchant id already stored
        // in CommonManager is used as it is.
        if (UserRouterImpWrap.getUserInfo()?.registerSource == 1){
            // 传入商户ID为当前商户ID
            getData()
        }else{
            mainApi.getMerchantList()
                .withLifecycle(this)
                .request(object : HttpCallback<PageBean<MerchantInfo>>{
                    override fun onSucceed(t: PageBean<MerchantInfo>?) {
                        val merchantList = t?.getData()
                        // Keeps the stored merchant if it is still in the list, otherwise the
                        // first entry becomes current. Example: stored id 7 with list ids [3, 7]
                        // saves merchant 7 again; with [3, 5] it saves merchant 3.
                        if (!merchantList.isNullOrEmpty()){
                            var hasMerchant = false
                            val currentId = CommonManager.getMerchantId()
                            merchantList.forEach { merchantInfo ->
                                if (merchantInfo.id == currentId){
                                    hasMerchant = true
                                    CommonManager.saveMerchantInfo(merchantInfo)
                                }
                            }
                            if (!hasMerchant){
                                CommonManager.saveMerchantInfo(merchantList[0])
                            }
                            isLoadMerchantInfo = true
                            // Home data is loaded only after a merchant has been saved, because
                            // every request takes CommonManager.getMerchantId().
                            getData()
                        }else{
                            isLoadMerchantInfo = false
                            // An empty merchant list is treated like a failure and shows the
                            // load-failed empty view instead of loading home data.
                            requireView().findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                        }
                    }

                    override fun onFailed(apiException: ApiException) {
                        super.onFailed(apiException)
                        isLoadMerchantInfo = false
                        requireView().findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                    }
                })
        }
    }

    /**
     * 获取首页数据
     */
    private fun getData(){
        // Starts a new round: the map is emptied, each of the four callbacks adds its own key, and
        // onResponse renders once the fourth key arrives.
        responseStatusMap.clear()
        // Banner列表
        getBannerList()
        // 推荐图标
        getRecommendCategoryList()
        // 推荐服务列表
        getRecommendServiceList()
        // 推荐服务商列表
        getRecommendMerchantList()
    }

    private fun getBannerList() {
        mainApi.getBannerList(CommonManager.getMerchantId())
            .withLifecycle(this)
            .request(object : HttpCallback<List<BannerInfo>>{
                override fun onSucceed(t: List<BannerInfo>?) {
                    bannerList.clear()
                    if (t.isNullOrEmpty()){
                        // An empty or null result becomes one default BannerInfo, so the carousel
                        // shows the placeholder image rather than nothing.
                        bannerList.add(BannerInfo())
                    }else{
                        bannerList.addAll(t)
                    }
                    responseStatusMap[BANNER_INDEX] = true
                    onResponse()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    bannerList.clear()
                    // Failure also falls back to the single placeholder banner, but records false
                    // for this request.
                    bannerList.add(BannerInfo())
                    responseStatusMap[BANNER_INDEX] = false
                    onResponse()
                }
            })
    }

    private fun getRecommendCategoryList() {
        mainApi.getRecommendCategoryList(CommonManager.getMerchantId())
            .withLifecycle(this)
            .request(object : HttpCallback<List<CategoryInfo>>{
                override fun onSucceed(t: List<CategoryInfo>?) {
                    categoryList.clear()
                    // A null or empty result leaves the category list empty, which gives zero
                    // pages and a one-row grid in onResponse.
                    if (!t.isNullOrEmpty()){
                        categoryList.addAll(t)
                    }
                    responseStatusMap[CATEGORY_INDEX] = true
                    onResponse()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    categoryList.clear()
                    responseStatusMap[CATEGORY_INDEX] = false
                    onResponse()
                }
            })
    }

    private fun getRecommendServiceList() {
        val params = HashMap<String, String>()
        // Both recommendation requests ask for the first page of Constants.PAGE_SIZE items with
        // recommendFlag set and the current merchant id.
        params["merchantId"] = CommonManager.getMerchantId().toString()
        params["pageNum"] = "1"
        params["pageSize"] = Constants.PAGE_SIZE.toString()
        params["recommendFlag"] = "true"
        val locationInfo = CommonManager.getSelectLocation()
        val currentInfo = CommonManager.getCurrentLocation()
        // Coordinates come from the selected address if present, otherwise from the current
        // location; with neither, latitude and longitude are left out of the request.
        if(locationInfo != null){
            params["latitude"] = locationInfo.latitude.toString()
            params["longitude"] = locationInfo.longitude.toString()
        }else if (currentInfo != null){
            params["latitude"] = currentInfo.latitude.toString()
            params["longitude"] = currentInfo.longitude.toString()
        }
        mainApi.getRecommendServiceList(params)
            .withLifecycle(this)
            .request(object : HttpCallback<PageBean<ServiceInfo>>{
                override fun onSucceed(t: PageBean<ServiceInfo>?) {
                    recommendServiceList.clear()
                    t?.getData()?.let {
                        if (it.isNotEmpty()){
                            recommendServiceList.addAll(it)
                        }
                    }
                    responseStatusMap[RECOMMEND_SERVICE_INDEX] = true
                    onResponse()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    recommendServiceList.clear()
                    responseStatusMap[RECOMMEND_SERVICE_INDEX] = false
                    onResponse()
                }
            })
    }

    private fun getRecommendMerchantList() {
        val params = HashMap<String, String>()
        // Same parameters as the service request, sent through commonApi's merchant list endpoint
        // instead of mainApi.
        params["merchantId"] = CommonManager.getMerchantId().toString()
        params["pageNum"] = "1"
        params["pageSize"] = Constants.PAGE_SIZE.toString()
        params["recommendFlag"] = "true"
        val locationInfo = CommonManager.getSelectLocation()
        val currentInfo = CommonManager.getCurrentLocation()
        if(locationInfo != null){
            params["latitude"] = locationInfo.latitude.toString()
            params["longitude"] = locationInfo.longitude.toString()
        }else if (currentInfo != null){
            params["latitude"] = currentInfo.latitude.toString()
            params["longitude"] = currentInfo.longitude.toString()
        }
        commonApi.getMerchantList(params)
            .withLifecycle(this)
            .request(object : HttpCallback<PageBean<MerchantInfo>>{
                override fun onSucceed(t: PageBean<MerchantInfo>?) {
                    recommendMerchantList.clear()
                    t?.getData()?.let {
                        if (it.isNotEmpty()){
                            recommendMerchantList.addAll(it)
                        }
                    }
                    responseStatusMap[RECOMMEND_MERCHANT_INDEX] = true
                    onResponse()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    recommendMerchantList.clear()
                    responseStatusMap[RECOMMEND_MERCHANT_INDEX] = false
                    onResponse()
                }
            })

    }

    private fun refreshData(){
        // Both tabs must exist before their fragments are refreshed; each fragment is also
        // type-checked, so a different fragment at either index is skipped.
        if (indicatorFragmentList.size >= 2){
            val serviceFragment = indicatorFragmentList[0].fragment
            if (serviceFragment is RecommendServiceFragment){
                serviceFragment.refreshData(recommendServiceList)
            }
            val merchantFragment = indicatorFragmentList[1].fragment
            if (merchantFragment is RecommendMerchantFragment){
                merchantFragment.refreshData(recommendMerchantList)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onResponse(){
        // Size 4 means all four callbacks of the current round have reported, whether they
        // succeeded or failed.
        if (responseStatusMap.size == 4){
            bannerAdapter?.notifyDataSetChanged()
            requireView().findViewById<Banner<BannerInfo, BannerImageAdapter<BannerInfo>>>(R.id.banner)?.visibility = if (bannerList.isNotEmpty()) View.VISIBLE else View.GONE
            val homeDataList = mutableListOf<Any>()
            homeDataList.addAll(categoryList)
            // 每页最多显示8个菜单（2行4列）
            val remainder = homeDataList.size % 8
            val pageCount: Int = homeDataList.size / 8
            initIndicatorView(if (remainder > 0) pageCount + 1 else pageCount)
            val layoutParams: ViewGroup.LayoutParams = requireView().findViewById<RecyclerView>(R.id.recycler_category).layoutParams
            // More than four items need a second row: 5 categories get a 200dp two-row grid, while
            // 4 or fewer get a 100dp single-row grid.
            if (homeDataList.size > 4){
                layoutParams.height = DisplayUtils.dip2px(context, 200f)
                setLayoutManager(2)
            }else{
                layoutParams.height = DisplayUtils.dip2px(context, 100f)
                setLayoutManager(1)
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_category).layoutParams = layoutParams
            // Replaces the adapter's data with the freshly built list on every complete round.
            categoryAdapter?.setNewInstance(homeDataList)

            // Tab fragments receive the same lists that were just loaded, after the grid has been
            // updated.
            refreshData()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            // The empty view is hidden after every complete round, including rounds where some
            // requests failed.
            requireView().findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity receives category menu clicks only if it implements
        // OnHomeMenuClickListener; otherwise those clicks are ignored.
        if (context is OnHomeMenuClickListener){
            mOnHomeMenuClickListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the location client and drops the host reference so neither outlives the
        // attachment.
        client.release()
        mOnHomeMenuClickListener = null
    }

    companion object{
        /**
         * The keys written into responseStatusMap.
         */
        private const val BANNER_INDEX = 1

        private const val CATEGORY_INDEX = 2

        private const val RECOMMEND_SERVICE_INDEX = 3

        /**
         * The four keys are distinct, so onResponse's size check of 4 means each request has
         * reported once in the current round.
         */
        private const val RECOMMEND_MERCHANT_INDEX = 4
    }

}
