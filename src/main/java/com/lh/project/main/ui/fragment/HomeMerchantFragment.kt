/*
 * Shows a merchant home screen with a banner carousel and a grid of recommended services for the
 * merchant currently stored in CommonManager. getMerchantList resolves which merchant to use and
 * saves it, then getData starts the banner and recommendation requests without either waiting for
 * the other. Each response writes its success flag into responseStatusMap, and onResponse redraws
 * the screen only once both keys are present. onResume, pull-to-refresh and a fresh location fix
 * (when no location was picked by hand) all run getData again.
 */
package com.lh.project.main.ui.fragment

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.BannerInfo
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.location.LocationClient
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseFragment
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.core.utils.NetUtil
import com.lh.project.core.utils.PermissionUtils
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi
import com.lh.project.main.listener.OnHomeMenuClickListener
import com.lh.project.main.ui.ad.AdDetailsActivity
import com.lh.project.main.ui.merchant.MyMerchantActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

/**
 * Host activities that implement OnHomeMenuClickListener receive category taps from the grid.
 */
class HomeMerchantFragment : BaseFragment() {

    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach, so
     * category clicks are silently dropped otherwise.
     */
    private var mOnHomeMenuClickListener: OnHomeMenuClickListener? = null

    /**
     * Keyed by BANNER_INDEX and RECOMMEND_SERVICE_INDEX with true for success and false for
     * failure; getData clears it first, so a size of 2 means both calls of the current round have
     * answered.
     */
    private val responseStatusMap = linkedMapOf<Int, Boolean>()
    private var bannerAdapter: BannerImageAdapter<BannerInfo>? = null
    /**
     * Backs bannerAdapter directly; after any banner response it holds at least one entry, a
     * placeholder BannerInfo() when the server gave nothing.
     */
    private val bannerList = arrayListOf<BannerInfo>()
    private var adapter: HomeAdapter? = null
    private val recommendServiceList = arrayListOf<ServiceInfo>()

    private var client = LocationClient()
    /**
     * Set true once a non-empty merchant list was received and a merchant saved, false on an
     * empty, null or failed list.
     */
    private var isLoadMerchantInfo = false

    override fun getLayoutId(): Int = R.layout.fragment_home_merchant

    override fun initView() {
        // Pushes the top line below the status bar by status bar height plus 8dp, e.g. a 72px bar
        // at density 3 gives 72 + 24 = 96px; other parent layout types keep their margins.
        var layoutParams = requireView().findViewById<View>(R.id.line_top).layoutParams
        when (layoutParams) {
            is ConstraintLayout.LayoutParams -> {
                layoutParams.setMargins(
                    0,
                    DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dip2px(
                        context, 8f
                    ), 0, 0
                )
            }

            else -> {
            }
        }

        mView.findViewById<Banner<BannerInfo, BannerImageAdapter<BannerInfo>>>(R.id.banner)
            ?.let { banner ->
                banner.addBannerLifecycleObserver(activity)
                banner.setBannerRound(10f)
                banner.setIndicator(CircleIndicator(activity))
                bannerAdapter = object : BannerImageAdapter<BannerInfo>(bannerList) {

                    override fun onBindView(
                        holder: BannerImageHolder, data: BannerInfo, position: Int, size: Int
                    ) {
                        // TextUtils.isEmpty covers both null and "", so such entries show the
                        // local defaultRes drawable instead of going through Glide.
                        if (TextUtils.isEmpty(data.imgUrl)) {
                            holder.imageView.setImageResource(data.defaultRes)
                        } else {
                            GlideUtils.loadImg(
                                banner.context, data.imgUrl, holder.imageView
                            )
                        }
                    }
                }
                banner.setAdapter(bannerAdapter)
                banner.setOnBannerListener { data, _ ->
                    data?.let {
                        // adType 2 opens the linked service by serviceId; every other type opens
                        // AdDetailsActivity with the whole BannerInfo.
                        if (data.adType == 2) {
                            MainRouterImpWrap.startToServiceDetailsPage(
                                banner.context, data.serviceId
                            )
                        } else {
                            AdDetailsActivity.start(
                                banner.context, data
                            )
                        }
                    }
                }
            }

        // Four spans per row; the span lookup below decides how many each item takes.
        val layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)

        mView.findViewById<RecyclerView>(R.id.recycler).apply {

            this.layoutManager = layoutManager
            adapter = HomeAdapter(requireContext(), false).apply {

                // Items are dispatched by runtime type: categories go to the host listener,
                // services open their detail page, anything else is ignored.
                setOnItemClickListener { _, _, position ->
                    getItem(position).let {
                        if (it is CategoryInfo) {
                            mOnHomeMenuClickListener?.onHomeMenuClick(it)
                        } else if (it is ServiceInfo) {
                            MainRouterImpWrap.startToServiceDetailsPage(
                                context, it.id
                            )
                        }
                    }
                }
                // Kept so onResponse can replace the grid contents later.
                this@HomeMerchantFragment.adapter = this

                // titles, services and merchants take the whole row, the rest a quarter of it
                setGridSpanSizeLookup { gridLayoutManager, viewType, _ ->
                    if (viewType == HomeAdapter.TYPE_TITLE || viewType == HomeAdapter.TYPE_SERVICE || viewType == HomeAdapter.TYPE_MERCHANT) {
                        gridLayoutManager.spanCount
                    } else {
                        // With spanCount 4 this is 1, so every other item fills one cell and four
                        // sit in a row.
                        gridLayoutManager.spanCount / 4
                    }
                }
            }
        }

        initListener()
    }

    private fun initListener() {

        // Pull-to-refresh reloads banner and recommendations for the stored merchant only; it does
        // not fetch the merchant list again.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener {

            getData()
        }

        // Any merchant chosen there is shown when this fragment resumes, because onResume re-reads
        // the stored merchant and reloads data.
        requireView().findViewById<TextView>(R.id.tv_switch).setOnClickListener {

            startActivity(
                Intent(
                    context, MyMerchantActivity::class.java
                )
            )
        }

        // Retry from the empty view reruns the full merchant lookup, which in turn calls getData
        // on success.
        requireView().findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            getMerchantList()
        }
    }

    override fun initData() {

        // A location is requested only when none has been selected by hand; otherwise the selected
        // one is used by getRecommendServiceList.
        if (CommonManager.getSelectLocation() == null) startLocation()

        getMerchantList()
    }

    private fun startLocation() {

        // A refusal does nothing, so recommendations are then requested with the current location
        // if one is stored, or with no coordinates.
        PermissionUtils.requestLocation(this, object : PermissionUtils.PermissionCallback2 {

            override fun onGranted() {
                this@HomeMerchantFragment.granted()
            }

            override fun onRefused() {
            }

        }, true)
    }

    private fun granted() {

        // No network means no location attempt and no reload from this path.
        if (NetUtil.hasNetwork(requireContext())) {

            client.startLocation(
                requireContext(),
                object : LocationClient.LocationCallback {

                    override fun onFailed(errorCode: Int, errorMsg: String?) {
                        super.onFailed(errorCode, errorMsg)
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }

                    override fun onSucceed(aMapLocation: AMapLocation) {
                        super.onSucceed(aMapLocation)
                        // Reloads only while no location is selected, since a selected location
                        // would override the current one in the request parameters anyway.
                        if (CommonManager.getSelectLocation() == null) getData()
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()

        showMerchantInfo()

        // Runs on every resume, so returning from another screen always refreshes banners and
        // recommendations.
        getData()
    }

    private fun showMerchantInfo() {

        val merchantInfo = CommonManager.getMerchantInfo()

        // Users with registerSource 1, or when no merchant is saved, leave the header views
        // untouched.
        if (UserRouterImpWrap.getUserInfo()?.registerSource == 1 || merchantInfo == null) return

        requireView().findViewById<TextView>(R.id.tv_name)?.text = merchantInfo.merchantName

        GlideUtils.loadImg(
            context, merchantInfo.logoUrl, requireView().findViewById(R.id.iv_icon)
        )

        requireView().findViewById<TextView>(R.id.tv_desc)?.text = merchantInfo.introduce

        requireView().findViewById<TextView>(R.id.tv_feature)?.text = merchantInfo.addrDetail

    }

    private fun getMerchantList() {

        // These users skip the merchant list and load data with whatever merchant id is already
        // stored.
        if (UserRouterImpWrap.getUserInfo()?.registerSource == 1) {

            getData()

            return
        }

        mainApi.getMerchantList().withLifecycle(this).request(
            object : HttpCallback<PageBean<MerchantInfo>> {
                override fun onSucceed(t: PageBean<MerchantInfo>?) {
                    t?.data?.let {
                        if (it.isNotEmpty()) {
                            // Keeps the saved merchant if the server list still contains its id;
                            // e.g. saved id 7 with list ids [3, 7] keeps 7, with [3, 5] falls back
                            // to 3. With duplicate ids each match is saved, so the last one wins.
                            val merchantId = CommonManager.getMerchantId()
                            var hasMerchant = false
                            it.forEach { item ->
                                if (item.id == merchantId) {
                                    CommonManager.saveMerchantInfo(item)
                                    hasMerchant = true
                                }
                            }

                            if (!hasMerchant) CommonManager.saveMerchantInfo(it[0])

                            // The header is refreshed before getData so it matches the merchant
                            // whose data is about to load.
                            showMerchantInfo()

                            isLoadMerchantInfo = true

                            getData()
                        } else {
                            isLoadMerchantInfo = false

                            // An empty list marks the empty view as failed and does not call
                            // getData, leaving previous content in place.
                            requireView().findViewById<EmptyView>(R.id.empty_view)?.apply { setLoadFail() }
                        }
                    } ?: run {
                        isLoadMerchantInfo = false

                        requireView().findViewById<EmptyView>(R.id.empty_view)?.apply { setLoadFail() }
                    }
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)

                    isLoadMerchantInfo = false

                    requireView().findViewById<EmptyView>(R.id.empty_view)?.apply { setLoadFail() }
                }

            }
        )
    }

    private fun getData() {

        // Clearing first is what lets onResponse count this round's answers from zero.
        responseStatusMap.clear()

        getBannerList()

        getRecommendServiceList()
    }

    /**
     * 获取Banner图列表
     */
    private fun getBannerList() {

        // Banners are scoped to the stored merchant id.
        mainApi.getBannerList(CommonManager.getMerchantId()).withLifecycle(this).request(
            object : HttpCallback<List<BannerInfo>> {
                override fun onSucceed(t: List<BannerInfo>?) {
                    bannerList.clear()
                    t?.let {
                        if (it.isNotEmpty()) {
                            bannerList.addAll(it)
                        } else {
                            // A placeholder entry keeps the carousel non-empty, so it stays
                            // visible and shows its default image.
                            bannerList.add(BannerInfo())
                        }
                    } ?: bannerList.add(BannerInfo())

                    responseStatusMap[BANNER_INDEX] = true
                    onResponse()
                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)

                    bannerList.clear()
                    // Failure also falls back to a single placeholder, and the false flag still
                    // counts towards the two answers onResponse waits for.
                    bannerList.add(BannerInfo())
                    responseStatusMap[BANNER_INDEX] = false
                    onResponse()
                }
            }
        )
    }

    /**
     * 推荐服务
     */
    private fun getRecommendServiceList() {
        // All values are sent as strings; coordinates come from the selected location first, then
        // the current one, and are left out when neither exists.
        val map = hashMapOf<String, String>().apply {
            this["merchantId"] = CommonManager.getMerchantId().toString()
            this["pageNum"] = "1"
            this["pageSize"] = Constants.PAGE_SIZE.toString()
            this["recommendFlag"] = "true"
            val selectLocation = CommonManager.getSelectLocation()
            val currentLocation = CommonManager.getCurrentLocation()
            if (selectLocation != null) {
                this["latitude"] = selectLocation.latitude.toString()
                this["longitude"] = selectLocation.longitude.toString()
            } else if (currentLocation != null) {
                this["latitude"] = currentLocation.latitude.toString()
                this["longitude"] = currentLocation.longitude.toString()
            }
        }

        mainApi.getRecommendServiceList(map).withLifecycle(this).request(
            object : HttpCallback<PageBean<ServiceInfo>> {
                override fun onSucceed(t: PageBean<ServiceInfo>?) {
                    recommendServiceList.clear()
                    // A null page, null data or empty list all end with an empty recommendation
                    // list.
                    t?.data?.let {
                        if (it.isNotEmpty()) {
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
            }
        )
    }

    /**
     * 响应业务请求回调，刷新主页数据
     */
    private fun onResponse() {
        // Failures count too, so the screen refreshes and the refresh spinner stops even when both
        // requests failed.
        if (responseStatusMap.size == 2) {
            bannerAdapter?.notifyDataSetChanged()
            requireView().findViewById<Banner<BannerInfo, BannerImageAdapter<BannerInfo>>>(R.id.banner)?.apply {
                // Since both banner handlers leave at least one entry, this normally keeps the
                // banner visible after a full round.
                visibility = if (bannerList.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // A new list is built, so the adapter does not hold recommendServiceList itself and
            // later clears of it do not touch the grid.
            val resultList = arrayListOf<Any>()
            resultList.addAll(recommendServiceList)

            adapter?.setNewInstance(resultList)

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            // The empty view is hidden whenever both answers arrived, regardless of their success
            // flags.
            requireView().findViewById<EmptyView>(R.id.empty_view)?.apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Picks up the host activity as the category click listener when it implements the interface.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnHomeMenuClickListener) {
            mOnHomeMenuClickListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Stops the location client so no callback reaches the fragment after it has left its
        // activity.
        client.release()
        mOnHomeMenuClickListener = null
    }

    companion object {
        /**
         * Only used as distinct keys in responseStatusMap; onResponse depends on there being
         * exactly two of them.
         */
        private const val BANNER_INDEX = 1
        private const val RECOMMEND_SERVICE_INDEX = 2
    }

}
