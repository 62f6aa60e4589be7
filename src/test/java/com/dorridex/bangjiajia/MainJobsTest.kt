/*
 * Robolectric tests for the main screen and the screens it opens: tabs that depend on the role,
 * the normal and member homes, search with paging and history, and place and city picking. Each
 * test signs in with a seed token and may set a device fix through fixAt or edit
 * StandInServer.data() before starting a screen. It then drives views and asserts on texts,
 * adapter data, started intents and values stored in CommonManager. Adapter checks read
 * BaseQuickAdapter.data through rows, so they see the loaded items rather than laid-out views.
 * Screens that must reload are paused and resumed through their controller, and result-returning
 * screens are started from the captured intent, with receiveResult handing their answer back.
 */
package com.dorridex.bangjiajia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.RunningApp
import com.google.gson.JsonObject
import com.lh.project.common.entity.BannerInfo
import com.lh.project.common.entity.GDRsq
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.RegionsInfo
import com.lh.project.common.entity.ServiceInfo
import com.lh.project.common.utils.CommonManager
import com.lh.project.main.R
import com.lh.project.main.ui.MainActivity
import com.lh.project.main.ui.ad.AdDetailsActivity
import com.lh.project.main.ui.details.ServiceDetailsActivity
import com.lh.project.main.ui.fragment.HomeMerchantFragment
import com.lh.project.main.ui.fragment.HomeNormalFragment
import com.lh.project.main.ui.location.SelectCityActivity
import com.lh.project.main.ui.location.SelectLocationActivity
import com.lh.project.main.ui.merchant.MerchantDetailsActivity
import com.lh.project.main.ui.merchant.MyMerchantActivity
import com.lh.project.main.ui.search.SearchActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Main tabs, both homes, search and location, and the rules they rest on. */
class MainJobsTest : RunningApp() {

    /**
     * A getter with no backing field, resolved again on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Location allowed and the device's last fix at [lng],[lat], as the host would report them. */
    private fun fixAt(lng: Double, lat: Double) {
        // Grants both location permissions on the shadow application, so the app's permission
        // checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Stamps the fix with the current time. Longitude is set from the first argument and
        // latitude from the second.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { longitude = lng; latitude = lat; time = System.currentTimeMillis() }
        // Registers the fix as the GPS provider's last known location on the shadow
        // LocationManager.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }


    /**
     * The tab labels are the texts under the bottom bar R.id.bbl, in order.
     */
    private fun tabs(main: MainActivity) = texts(main.findViewById<View>(R.id.bbl))

    /**
     * Keeps the fragments in the content container that are not hidden. Tabs switch by hiding, so
     * the earlier tab stays in the manager while exactly one is visible.
     */
    private fun shownTabs(main: MainActivity): List<Fragment> =
        main.supportFragmentManager.fragments.filter { it.id == R.id.fl_content && !it.isHidden }

    /**
     * Returns the BaseQuickAdapter's data list, so the cast fails if a screen uses a different
     * adapter type.
     */
    private fun rows(activity: Activity, id: Int): List<Any?> =
        (activity.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).data

    /** Types [key] and presses the search key; waits for the answer unless the key is empty. */
    private fun search(screen: Activity, key: String) {
        // Sends IME_ACTION_SEARCH through onEditorAction, as the keyboard's search key would.
        screen.findViewById<EditText>(R.id.et_search).apply { setText(key); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // For an empty key no results are expected, and the caller checks the toast instead.
        if (key.isNotEmpty()) waitFor("the results of $key") { screen.findViewById<View>(R.id.empty_view).visibility == View.GONE }
    }

    /**
     * Reads titles through the adapter's real count, so looping pages are not included.
     */
    private fun bannerTitles(main: Activity) = main.findViewById<Banner<BannerInfo, *>>(R.id.banner).adapter
        .let { adapter -> (0 until adapter.realCount).map { (adapter.getData(it) as BannerInfo).title } }

    /**
     * Each row must be either a ServiceInfo or a MerchantInfo; anything else fails the cast.
     */
    private fun titles(rows: List<Any?>) = rows.map { (it as? ServiceInfo)?.serviceName ?: (it as MerchantInfo).merchantName }

    @Test
    fun tabsFollowTheRoleKeepTheirFragmentsAndSurviveRecreation() {
        signIn("seed-token-customer")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var main = controller.get()
        // A customer gets three tabs and starts on HomeNormalFragment.
        assertEquals(listOf("首页", "服务", "我的"), tabs(main))
        val home = shownTabs(main).single()
        assertTrue(home is HomeNormalFragment)
        main.findViewById<View>(R.id.bbi_service).performClick()
        // The wait returns as soon as the single visible fragment differs from home.
        waitFor("the service tab") { shownTabs(main).singleOrNull()?.takeIf { it !== home } }
        tap(main.findViewById<View>(R.id.bbl), "首页")
        // The same home instance comes back, and only two fragments exist in the container, so
        // switching shows the kept fragment again instead of creating a new one.
        waitFor("the same home again") { shownTabs(main).singleOrNull() === home }
        assertEquals(2, main.supportFragmentManager.fragments.count { it.id == R.id.fl_content })

        // After recreate, the restored manager still holds two tab fragments once the service tab
        // is shown, not duplicates.
        main = controller.recreate().get()
        waitFor("the restored home") { shownTabs(main).singleOrNull() is HomeNormalFragment }
        main.findViewById<View>(R.id.bbi_service).performClick()
        waitFor("the restored service tab") { shownTabs(main).singleOrNull()?.takeIf { it !is HomeNormalFragment } }
        assertEquals(2, main.supportFragmentManager.fragments.count { it.id == R.id.fl_content })

        // Back on the main screen moves the task to the background instead of finishing the
        // activity.
        main.onBackPressed()
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)

        // A staff sign-in turns the middle tab into 工作 and makes the home HomeMerchantFragment.
        signIn("seed-token-staff")
        val staff = start(MainActivity::class.java)
        assertEquals(listOf("首页", "工作", "我的"), tabs(staff))
        assertTrue(shownTabs(staff).single() is HomeMerchantFragment)
    }

    @Test
    fun homeLocatesAndOpensWhatIsTapped() {
        signIn("seed-token-customer")
        // Arguments are longitude 104.070 and latitude 30.548, in that order.
        fixAt(104.070, 30.548)
        val main = start(MainActivity::class.java)
        // the distances prove that the fix went into the recommendation queries
        waitFor("recommendations near the fix") { texts(main).containsAll(listOf("新房开荒保洁", "快修师傅", "2.8km")) }
        assertEquals("成都", main.findViewById<TextView>(R.id.tv_location).text.toString())
        // The resolved city is also saved as CommonManager's current location.
        assertEquals("成都", CommonManager.getCurrentLocation()?.city)
        assertEquals(listOf("日常保洁", "深度保洁", "空调维修", "居民搬家"), texts(main.findViewById<View>(R.id.recycler_category)))
        assertTrue(texts(main.findViewById<View>(R.id.magic_indicator)).containsAll(listOf("推荐服务", "推荐服务商")))

        val banner = main.findViewById<Banner<BannerInfo, *>>(R.id.banner)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(listOf("日常保洁特惠", "邀请好友得优惠券"), bannerTitles(main))
        // Banner positions here are raw adapter positions: with looping, 1 is the first real entry
        // and 2 the second.
        fun tapBanner(at: Int) {
            banner.setCurrentItem(at, false)
            // Waits for the view holder at that position in ViewPager2's internal RecyclerView
            // before clicking its item view.
            waitFor("banner $at") { (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(at) }
                .itemView.performClick()
        }
        tapBanner(1)
        // The banner that links to a service opens ServiceDetailsActivity with its id. The other
        // one opens AdDetailsActivity and carries the whole BannerInfo as a Serializable extra.
        nextIntent().let {
            assertEquals(ServiceDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("service_id", 0))
        }
        tapBanner(2)
        nextIntent().let {
            assertEquals(AdDetailsActivity::class.java.name, it.component!!.className)
            assertEquals("邀请好友得优惠券", (it.getSerializableExtra("banner_info") as BannerInfo).title)
        }

        tap(main, "新房开荒保洁")
        assertEquals(2, nextIntent().getIntExtra("service_id", 0))
        // Switching the indicator to 推荐服务商 lists merchants, and a tap passes the merchant's
        // MerchantInfo under merchant_info.
        tap(main.findViewById<View>(R.id.magic_indicator), "推荐服务商")
        tap(main, "快修师傅")
        nextIntent().let {
            assertEquals(MerchantDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getParcelableExtra<MerchantInfo>("merchant_info")!!.id)
        }
        // Tapping the search bar's hint text opens SearchActivity.
        tap(main, "搜索服务/服务商")
        assertEquals(SearchActivity::class.java.name, nextIntent().component!!.className)
    }

    @Test
    fun homeRefreshesAndRetitlesItsTabs() {
        signIn("seed-token-customer")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitFor("the home") { texts(main).contains("空调清洗") }
        // without a location permission the home falls back to its default city
        assertEquals("成都", main.findViewById<TextView>(R.id.tv_location).text.toString())
        // With the seeded recommended categories, the indicator dots stay hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.indicator_view).visibility)

        // nine recommended categories: two pages of the 2x4 grid, so the dots show
        val categories = StandInServer.data().getAsJsonArray("categories")
        // Marks every category as recommended, adds a ninth and moves the first service into it.
        // The renamed service is what shows that the refresh went through.
        categories.forEach { it.asJsonObject.addProperty("recommendFlag", true) }
        categories.add(JsonObject().apply {
            addProperty("id", 13); addProperty("parentId", 1); addProperty("categoryName", "擦玻璃"); addProperty("recommendFlag", true)
        })
        StandInServer.data().getAsJsonArray("services")[0].asJsonObject.apply {
            addProperty("serviceName", "日常保洁4小时"); addProperty("categoryId", 13)
        }
        // autoRefresh takes the same refresh path as a user's pull.
        main.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        waitFor("the refreshed list") { texts(main).contains("日常保洁4小时") }
        assertEquals(9, rows(main, R.id.recycler_category).size)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.indicator_view).visibility)

        // Once the recommend flag is off and the activity is paused and resumed, the home retitles
        // its two tabs.
        CommonManager.saveRecommend(false)
        controller.pause().resume()
        waitFor("the retitled tabs") { texts(main.findViewById<View>(R.id.magic_indicator)).containsAll(listOf("服务列表", "服务商列表")) }
        // a category opens the service tab filtered: ServiceJobsTest
    }

    @Test
    fun memberHomeShowsTheSavedMerchant() {
        // A member sees only two tabs, and the home loads the merchant stored as current.
        signIn("seed-token-member")
        val main = start(MainActivity::class.java)
        assertEquals(listOf("首页", "我的"), tabs(main))
        waitFor("the merchant's home") { texts(main).containsAll(listOf("安心家政", "十年老店，专业保洁")) }
        assertEquals(1, CommonManager.getMerchantId())
        // the first start loads twice (no merchant saved yet, then the saved one) and their replies may cross:
        // once both are in, a pull to refresh loads the saved merchant's
        Thread.sleep(500)
        main.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        // After the refresh, the services and the banners both belong to merchant 1.
        waitFor("the merchant's services") { titles(rows(main, R.id.recycler)) == listOf("日常保洁3小时", "新房开荒保洁") }
        waitFor("the merchant's banners") { bannerTitles(main) == listOf("开荒保洁", "安心家政十周年") }

        // 切换 opens the list of the user's merchants.
        tap(main, "切换")
        assertEquals(MyMerchantActivity::class.java.name, nextIntent().component!!.className)
    }

    @Test
    fun searchByTypeOpensResultsAndClearsHistory() {
        signIn("seed-token-customer")
        val screen = start(SearchActivity::class.java)
        // An empty search shows a toast and keeps the content area hidden.
        search(screen, "")
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_content).visibility)

        search(screen, "保洁")
        waitFor("service results") { titles(rows(screen, R.id.recycler)) == listOf("日常保洁3小时", "新房开荒保洁", "长期钟点工") }
        // Once results show, the history title reads 搜索结果.
        assertEquals("搜索结果", screen.findViewById<TextView>(R.id.tv_history_title).text.toString())

        // The type picker is a PopupWindow. Its ListView is found by walking the content view, and
        // item 1 is clicked, which switches the type to 服务商 and runs the search again.
        screen.findViewById<View>(R.id.tv_type).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        val list = waitFor("the type list") { popup.findViewsOf(ListView::class.java).firstOrNull() }
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals("服务商", screen.findViewById<TextView>(R.id.tv_type).text.toString())
        waitFor("merchant results") { titles(rows(screen, R.id.recycler)) == listOf("安心家政") }
        // A merchant result opens MerchantDetailsActivity with that merchant as merchant_info.
        tap(screen, "安心家政")
        nextIntent().let {
            assertEquals(MerchantDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getParcelableExtra<MerchantInfo>("merchant_info")!!.id)
        }

        // Clearing the field hides the results and shows the history again, which holds the one
        // key searched.
        screen.findViewById<EditText>(R.id.et_search).setText("")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.layout_content).visibility)
        assertEquals(listOf("保洁"), texts(screen.findViewById<View>(R.id.fl_history)))
        // Deleting the history asks for confirmation; after 确定, both the chips and the stored list
        // are empty.
        screen.findViewById<View>(R.id.iv_delete_history).performClick()
        tap(screen, "确定")
        assertEquals(emptyList<String>(), texts(screen.findViewById<View>(R.id.fl_history)))
        assertTrue(CommonManager.getSearchHistoryList().isEmpty())
    }

    @Test
    fun searchLoadsMoreOnlyAfterAFullPageOf20() {
        // Adds 25 matching services before sign-in. A page holds 20, so the first page fills
        // exactly and one more load brings the last 5.
        val services = StandInServer.data().getAsJsonArray("services")
        for (n in 1..25) services.add(JsonObject().apply {
            addProperty("id", 100 + n); addProperty("merchantId", 1); addProperty("categoryId", 11)
            addProperty("serviceName", "测试服务$n"); addProperty("price", "10.00")
        })
        signIn("seed-token-customer")
        val screen = start(SearchActivity::class.java)
        search(screen, "测试服务")
        waitFor("the first page") { rows(screen, R.id.recycler).size == 20 }
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        assertTrue(refresh.autoLoadMore())
        waitFor("the second page") { rows(screen, R.id.recycler).size == 25 }
        // Results keep their insertion order across both pages.
        assertEquals((1..25).map { "测试服务$it" }, titles(rows(screen, R.id.recycler)))
        // Waiting until the load ends means the following false reflects that nothing is left, not
        // that a load is still running.
        waitFor("the load to end") { !refresh.isLoading }
        assertFalse(refresh.autoLoadMore())
    }

    @Test
    fun searchHistoryIsNewestFirstWithoutRepeats() {
        signIn("seed-token-customer")
        val screen = start(SearchActivity::class.java)
        // Searching 保洁, 空调, then 保洁 again moves the repeated key to the front instead of adding a
        // second chip.
        for (key in listOf("保洁", "空调", "保洁")) search(screen, key)
        assertEquals(listOf("保洁", "空调"), texts(screen.findViewById<View>(R.id.fl_history)))
        // Tapping a chip fills the field, moves that key to the front of the stored history and
        // searches it.
        tap(screen.findViewById<View>(R.id.fl_history), "空调")
        assertEquals("空调", screen.findViewById<EditText>(R.id.et_search).text.toString())
        assertEquals(listOf("空调", "保洁"), CommonManager.getSearchHistoryList())
        waitFor("results of the chip") { titles(rows(screen, R.id.recycler)) == listOf("空调清洗") }
    }

    @Test
    fun placesAreSearchedInThePickedCityAndThePickShowsOnTheHome() {
        signIn("seed-token-customer")
        // Keeps the home's controller so the home can be resumed after the place is picked.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        home.get().findViewById<View>(R.id.tv_location).performClick()
        val screen = follow() as SelectLocationActivity
        fun places() = rows(screen, R.id.recycler).map { (it as GDRsq.GDInfo).name }
        assertEquals("成都", screen.findViewById<TextView>(R.id.tv_city).text.toString())
        // Places load for the city shown on the label, 成都.
        waitFor("places in 成都") { places() == listOf("天府软件园", "春熙路", "天府广场", "成都东站") }
        // setText alone filters the places, with no search action needed.
        screen.findViewById<EditText>(R.id.et_search).setText("天府")
        waitFor("places matching 天府") { places() == listOf("天府软件园", "天府广场") }
        // While the server is stopped, the next typed search fails with the network toast. The
        // server is started again before the test continues.
        StandInServer.stop()
        screen.findViewById<EditText>(R.id.et_search).setText("天府广场")
        waitFor("the failed search") { toast() == "网络连接失败，请检查网络" }
        StandInServer.start()
        screen.findViewById<EditText>(R.id.et_search).setText("")

        // Tapping the city label starts SelectCityActivity for a result. The returned cityName
        // replaces the label and reloads the places for 杭州.
        tap(screen, "成都")
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SelectCityActivity::class.java.name, request.intent.component!!.className)
        val city = start(SelectCityActivity::class.java, request.intent)
        tap(city, "杭州")
        assertTrue(city.isFinishing)
        shadowOf(screen).receiveResult(request.intent, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        assertEquals("杭州", screen.findViewById<TextView>(R.id.tv_city).text.toString())
        waitFor("places in 杭州") { places() == listOf("西湖文化广场", "文三路", "杭州东站") }

        // Picking a place finishes the screen and stores the place in CommonManager with its name,
        // city name and coordinates. The latitude is compared within 1e-9.
        tap(screen, "文三路")
        assertTrue(screen.isFinishing)
        val picked = CommonManager.getSelectLocation()!!
        assertEquals(listOf("文三路", "杭州市"), listOf(picked.name, picked.cityname))
        assertEquals(30.277, picked.latitude, 1e-9)
        // When resumed, the home reads the stored pick and shows its name in place of the city.
        home.pause().resume()
        assertEquals("文三路", home.get().findViewById<TextView>(R.id.tv_location).text.toString())
    }

    @Test
    fun cityPickerOffersTheFixHotCitiesAndRegionsAndBackStepsUp() {
        signIn("seed-token-customer")
        // A fix at longitude 104.081, latitude 30.657 resolves to 成都, which becomes the
        // current-city entry.
        fixAt(104.081, 30.657)
        // Reads the cityName extra from the result the picker set.
        fun result(city: Activity) = shadowOf(city).resultIntent.getStringExtra("cityName")

        val byFix = start(SelectCityActivity::class.java)
        val current = byFix.findViewById<TextView>(R.id.tv_current_city)
        // The wait requires both the enabled state and the resolved text before the entry is
        // clicked.
        waitFor("the current city") { current.isEnabled && current.text.toString() == "成都" }
        waitFor("hot cities and provinces") { texts(byFix).containsAll(listOf("热门城市", "北京", "西安", "浙江省", "四川省")) }
        current.performClick()
        assertEquals("成都", result(byFix))

        val byPicker = start(SelectCityActivity::class.java)
        tap(byPicker, "广东省")
        waitFor("the cities") { texts(byPicker).containsAll(listOf("广州市", "深圳市")) }
        // Back from a province's city list steps up to the provinces instead of finishing.
        byPicker.onBackPressed()
        assertFalse(byPicker.isFinishing)
        waitFor("the provinces") { texts(byPicker).contains("浙江省") }
        tap(byPicker, "浙江省")
        tap(byPicker, "杭州市")
        assertEquals("杭州市", result(byPicker))

        val byBack = start(SelectCityActivity::class.java)
        // Back at the top level finishes the picker.
        byBack.onBackPressed()
        assertTrue(byBack.isFinishing)
    }

    @Test
    fun regionSearchKeepsCitiesAndDropsProvincesAndDistricts() {
        signIn("seed-token-customer")
        val city = start(SelectCityActivity::class.java)
        // The picker's search field is the only EditText in the window, found by walking the decor
        // view.
        val field = city.window.decorView.findViewsOf(EditText::class.java).single()
        // Reads the search adapter's region names right after setText, so the filtering is
        // expected to run synchronously on the text change.
        fun found(input: String): List<String> {
            field.setText(input)
            return rows(city, R.id.recycler_search).map { (it as RegionsInfo).region_name }
        }
        // 州 matches two cities, and 北京 returns 北京市 twice. 省 and 区 match nothing, because provinces
        // and districts are dropped.
        assertEquals(listOf("广州市", "杭州市"), found("州"))
        assertEquals(listOf("北京市", "北京市"), found("北京"))
        assertEquals(emptyList<String>(), found("省"))
        assertEquals(emptyList<String>(), found("区"))
        // An empty result is rendered as a single 搜索结果为空 row.
        waitFor("the empty result") { texts(city.findViewById<View>(R.id.recycler_search)) == listOf("搜索结果为空") }
        field.setText("")
        // Clearing the text hides the search list.
        assertEquals(View.GONE, city.findViewById<View>(R.id.recycler_search).visibility)
        found("杭")
        waitFor("the result row") { texts(city.findViewById<View>(R.id.recycler_search)) == listOf("杭州市") }
        // Tapping a search row puts that city in the cityName extra of the result.
        tap(city.findViewById<View>(R.id.recycler_search), "杭州市")
        assertEquals("杭州市", shadowOf(city).resultIntent.getStringExtra("cityName"))
    }

    /**
     * A depth-first walk in child order. A view that matches the type is returned on its own,
     * without searching its children.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsOf(type) }
        else -> emptyList()
    }
}
