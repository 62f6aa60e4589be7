/*
 * Shows one merchant's profile, a banner carousel in a list header, and a paged list of that
 * merchant's services with pull-to-refresh and load-more. start passes a MerchantInfo through the
 * intent, and initView reads it back and builds the list adapter and header. initData fills the
 * merchant text and calls refresh, which requests banners and the first page of services. pageNum
 * is shared state: refresh resets it, onLoadMore raises it, and the service callback reads it to
 * choose between replace and append, and lowers it again when a later page fails.
 */
package com.lh.project.main.ui.merchant

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.adapter.HomeAdapter
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.constants.Constants
import com.lh.project.common.entity.BannerInfo
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.GlideUtils
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi
import com.lh.project.main.ui.ad.AdDetailsActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

class MerchantDetailsActivity : BaseActivity() {
    private var merchantInfo: MerchantInfo? = null


    /**
     * The 1-based page that the next getServiceList call requests.
     */
    private var pageNum = 1

    private var adapter: HomeAdapter? = null

    private var bannerAdapter: BannerImageAdapter<BannerInfo>? = null

    /**
     * Filled in place by getBannerList, which then notifies bannerAdapter, the adapter that was
     * built over this same list.
     */
    private val bannerList = arrayListOf<BannerInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_merchant_details
    }

    companion object {
        /**
         * The MerchantInfo goes in as a Parcelable extra under Constants.MERCHANT_INFO, the same
         * key initView reads it back with.
         */
        fun start(context: Context?, merchantInfo: MerchantInfo) {
            val intent = Intent(context, MerchantDetailsActivity::class.java)
            intent.putExtra(Constants.MERCHANT_INFO, merchantInfo)
            context?.startActivity(intent)
        }
    }

    override fun performTopBar() {
        // The top margin is 8dp in pixels plus the status bar height, which pushes the line below
        // the status bar. If the parent is not a ConstraintLayout, the safe cast skips this and no
        // margin is set.
        val lineTop = findViewById<View>(R.id.line_top)
        (lineTop.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
            0, DisplayUtils.dip2px(context, 8f) + DisplayUtils.getStatusBarHeight(context), 0, 0
        )
    }

    override fun initView() {
        // This is null if the extra is missing or of another type. Later calls read it with ?. and
        // a null merchant falls back to id 0 for banners.
        merchantInfo = intent.getParcelableExtra<Parcelable>(Constants.MERCHANT_INFO) as? MerchantInfo

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = HomeAdapter(context)
        // A ServiceInfo row opens its service page, and a MerchantInfo row opens a new instance of
        // this screen. Rows of any other type do nothing.
        adapter?.setOnItemClickListener { _, _, position ->
            val item = this.adapter?.getItem(position)
            if (item is ServiceInfo) {
                MainRouterImpWrap.startToServiceDetailsPage(adapter!!.context, item.id)
            } else if (item is MerchantInfo) {
                start(adapter!!.context, item)
            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        // This must run after adapter is assigned, because initHeader attaches the header with
        // adapter?. and would skip it silently otherwise.
        initHeader()
    }

    private fun initHeader() {
        adapter?.addHeaderView(headerView)
        // If the header layout has no banner, this is null, bannerAdapter stays null, and the
        // later notify in getBannerList is skipped.
        val banner = headerView.findViewById<Banner<BannerInfo, BannerImageAdapter<BannerInfo>>>(R.id.banner)
        if (banner != null) {
            banner.addBannerLifecycleObserver(this@MerchantDetailsActivity)
            banner.setBannerRound(10f)

            // 使用圆形指示器
            banner.setIndicator(CircleIndicator(this))
            bannerAdapter = object : BannerImageAdapter<BannerInfo>(bannerList) {
                override fun onBindView(holder: BannerImageHolder, data: BannerInfo, position: Int, size: Int) {
                    // An empty imgUrl shows defaultRes. This also covers the blank placeholder
                    // entry that getBannerList adds when no banners come back.
                    if (TextUtils.isEmpty(data.imgUrl)) {
                        holder.imageView.setImageResource(data.defaultRes)
                    } else {
                        GlideUtils.loadImg(banner.context, data.imgUrl, holder.imageView)
                    }
                }
            }
            banner.setAdapter(bannerAdapter!!)

            banner.setOnBannerListener { data, _ ->
                data?.let {
                    // An adType of 2 opens the service page for serviceId. Any other value opens
                    // AdDetailsActivity with the whole BannerInfo.
                    if (it.adType == 2) {
                        MainRouterImpWrap.startToServiceDetailsPage(banner.context, it.serviceId)
                    } else
                        AdDetailsActivity.start(banner.context, it)
                }
            }
        }


    }

    /**
     * Lazy, so initHeader and showMerchantInfo work on the same inflated header, whichever of them
     * touches it first.
     */
    private val headerView: View by lazy {
        View.inflate(this, R.layout.header_merchant_details, null)
    }


    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                this@MerchantDetailsActivity.onLoadMore()
            }
        })

        // Retry from the failure view reloads both banners and page 1.
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener {
            refresh()
        }

    }

    override fun initData() {
        super.initData()
        showMerchantInfo()
        refresh()
    }

    /**
     * pageNum is reset before getServiceList reads it, so the result replaces the list instead of
     * appending to it.
     */
    fun refresh() {
        pageNum = 1
        getBannerList()
        getServiceList()
    }

    /**
     * The page is raised before the request, and onFailed lowers it again if that page fails.
     */
    private fun onLoadMore() {
        pageNum++
        getServiceList()
    }

    private fun showMerchantInfo() {
        findViewById<TextView>(R.id.tv_name)?.text = merchantInfo?.merchantName
        GlideUtils.loadImg(context, merchantInfo?.logoUrl, findViewById<RoundedImageView>(R.id.iv_icon))
        headerView.findViewById<TextView>(R.id.tv_desc)?.text = merchantInfo?.introduce
        headerView.findViewById<TextView>(R.id.tv_feature)?.text = merchantInfo?.addrDetail
    }

    private fun getBannerList() {
        mainApi.getBannerList(merchantInfo?.id ?: 0)
            .withLifecycle(this)
            .request(object : HttpCallback<List<BannerInfo>> {
                override fun onSucceed(t: List<BannerInfo>?) {
                    bannerList.clear()
                    // A null or empty result becomes one blank BannerInfo, so the carousel shows
                    // the default image instead of nothing. No failure handler is set here, so a
                    // failed request leaves the previous banners in place.
                    if (t == null || t.isEmpty()) {
                        bannerList.add(BannerInfo())
                    } else {
                        bannerList.addAll(t)
                    }
                    bannerAdapter?.notifyDataSetChanged()
                }
            })
    }

    private fun getServiceList() {
        val params = hashMapOf<String, String>()
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = Constants.PAGE_SIZE.toString()
        // The selected location wins over the current one. If neither exists, no coordinates are
        // sent.
        val selectLocation = CommonManager.getSelectLocation()
        val currentLocation = CommonManager.getCurrentLocation()
        params["merchantId"] = merchantInfo?.id.toString()
        if (selectLocation != null) {
            params["latitude"] = selectLocation.latitude.toString()
            params["longitude"] = selectLocation.longitude.toString()
        } else if (currentLocation != null) {
            params["latitude"] = currentLocation.latitude.toString()
            params["longitude"] = currentLocation.longitude.toString()
        }

        commonApi.getServiceList(params)
            .withLifecycle(this)
            .request(object : HttpCallback<PageBean<ServiceInfo>> {
                override fun onSucceed(t: PageBean<ServiceInfo>?) {
                    // The items are copied into a List<Any> because HomeAdapter holds mixed row
                    // types, as the click handler's checks show. Null or empty data gives an empty
                    // list.
                    val list = arrayListOf<Any>()
                    if (t?.data?.isNotEmpty() == true) {
                        list.addAll(t.data)
                    }
                    // For example, a refresh that returns no items sets an empty list, turns off
                    // load-more, and still hides the failure view below.
                    if (pageNum == 1)
                        adapter?.setNewInstance(list)
                    else
                        adapter?.addData(list)
                    // The threshold is the pageSize sent above. A full page means more may follow,
                    // and a shorter page ends paging.
                    if (list.size >= Constants.PAGE_SIZE)
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                    else
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    // Both finish calls are made because this callback does not know whether a
                    // refresh or a load-more started the request.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    // The view is hidden on any success, including an empty first page.
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE

                }

                override fun onFailed(apiException: ApiException) {
                    super.onFailed(apiException)
                    // Load-more is turned off after any failure, so paging can resume only through
                    // a refresh, which re-enables it once a full page loads.
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(false)
                    // A failed load-more rolls the page back so the next attempt asks for the same
                    // page again, and keeps the list. A failed refresh stays at page 1 and shows
                    // the retry view.
                    if (pageNum > 1) pageNum-- else findViewById<EmptyView>(R.id.empty_view)?.setLoadFail()
                }
            })
    }
}
