/*
 * Robolectric tests that drive the main module's detail screens against the seeded StandInServer
 * data: service details, the appointment chooser and its validation order, the address list and
 * editor, merchant and ad details, and the my-merchants picker. Each test signs in with one of the
 * seed tokens from the companion object. It then starts an activity with extras built by intent
 * and asserts on rendered texts, toasts, started intents and the server's JSON arrays. Some tests
 * add rows to StandInServer.data() before starting a screen, so the page loads the extra data.
 * Screens that return a result are started from the captured intent, and their result is fed back
 * with receiveResult so the caller receives it as a normal return.
 */
package com.dorridex.bangjiajia

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.RunningApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.utils.CommonManager
import com.lh.project.main.R
import com.lh.project.main.ui.address.AddressListActivity
import com.lh.project.main.ui.details.ChooseAppointmentTimeActivity
import com.lh.project.main.ui.details.ServiceDetailsActivity
import com.lh.project.main.ui.merchant.MerchantDetailsActivity
import com.lh.project.main.ui.merchant.MyMerchantActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Service details, appointment, addresses, merchant and ad details, my merchants. */
class MainDetailsJobsTest : RunningApp() {

    /**
     * A getter with no backing field, so each access asks RuntimeEnvironment for the application
     * of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Int extras go through the Int overload of putExtra. Any other value is cast to Parcelable,
     * so a String or another non-Parcelable value throws ClassCastException.
     */
    private fun intent(type: Class<out Activity>, vararg extras: Pair<String, Any>) = Intent(app, type).apply {
        extras.forEach { (key, value) -> if (value is Int) putExtra(key, value) else putExtra(key, value as android.os.Parcelable) }
    }


    /**
     * Counts adapter items rather than attached child views, so rows scrolled off screen still
     * count. The !! throws if the RecyclerView has no adapter yet.
     */
    private fun rows(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id).adapter!!.itemCount

    private fun userItems(name: String, userId: Int) =
        StandInServer.data().getAsJsonArray(name).map { it.asJsonObject }.filter { it.get("userId").asInt == userId }

    /**
     * Expects exactly this message as the latest toast after the submit tap, so successive calls
     * pin down the order in which the chooser checks its inputs.
     */
    private fun submitted(activity: Activity, message: String) {
        tap(activity, "提交预约")
        assertEquals(message, toast())
    }

    @Test
    fun serviceDetailsShowTheServiceCallTheMerchantAndLeadToTheAppointment() {
        signIn(CUSTOMER)
        // service_id 1 is a seeded service, and that id travels on to the booking intent together
        // with merchant_id 1.
        val details = start(ServiceDetailsActivity::class.java, intent(ServiceDetailsActivity::class.java, "service_id" to 1))
        waitFor("the service") { texts(details).contains("日常保洁3小时") }
        assertTrue(texts(details).containsAll(listOf("日常保洁", "客厅卧室厨房卫生间全屋清洁", "安心家政", "150.00", "已服务0次")))
        // The seeded service yields exactly two child views in layout_img.
        assertEquals(2, details.findViewById<LinearLayout>(R.id.layout_img).childCount)
        tap(details, "联系商家")
        // The phone numbers appear in a dialog; the wait ends once its decor view shows the
        // number, and the tap that follows picks it.
        waitFor("the phone list") { dialog()?.let { texts(it.window!!.decorView).contains("13900000001") } }
        tap(details, "13900000001")
        val dial = nextIntent()
        // Only ACTION_DIAL with a tel: URI is expected, which opens the dialer without placing a
        // call.
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:13900000001"), listOf(dial.action, dial.dataString))
        tap(details, "立即预约")
        val booking = nextIntent()
        assertEquals(ChooseAppointmentTimeActivity::class.java.name, booking.component!!.className)
        assertEquals(1, booking.getIntExtra("service_id", 0))
        assertEquals(1, booking.getIntExtra("merchant_id", 0))

        // An unknown id such as 99 shows the retry placeholder and the server's error text as a
        // toast.
        val missing = start(ServiceDetailsActivity::class.java, intent(ServiceDetailsActivity::class.java, "service_id" to 99))
        waitFor("the failure") { texts(missing).contains("加载失败，点击重试") }
        assertEquals("服务不存在", toast())
    }

    @Test
    fun appointmentWithAPickedAddressReachesTheResultAndTheOrder() {
        signIn(CUSTOMER)
        val choose = start(ChooseAppointmentTimeActivity::class.java,
            intent(ChooseAppointmentTimeActivity::class.java, "service_id" to 1, "merchant_id" to 1))
        // The default address loads asynchronously, and the rendered row puts two spaces between
        // the name and the phone.
        waitFor("the default address") { texts(choose).contains("张三  13800000001") }
        assertTrue(texts(choose).containsAll(listOf("家", "四川省成都市武侯区天府软件园A区3栋2单元501")))
        // For service 1, the date list has 7 items and the slot list has 12.
        assertEquals(7, rows(choose, R.id.recycler_date))
        assertEquals(12, rows(choose, R.id.recycler_time))

        // Tapping the location area starts the address list; the captured intent is started
        // directly, so the list opens in its selection form, as its title shows.
        choose.findViewById<android.view.View>(R.id.layout_location).performClick()
        val listIntent = nextIntent()
        val list = start(AddressListActivity::class.java, listIntent)
        assertTrue(texts(list).contains("选择服务地址"))
        waitFor("the addresses") { texts(list).contains("公司") }
        tap(list, "四川省成都市锦江区春熙路8号写字楼1208")
        // In selection form a row tap finishes the list. Compare
        // addressListDeletesAfterConfirmAndEdits, where the same kind of tap leaves the list open.
        assertTrue(list.isFinishing)
        // Hands the list's result code and intent back to the chooser as if the framework
        // delivered them, after which the chooser shows the picked label.
        shadowOf(choose).receiveResult(listIntent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertTrue(texts(choose).contains("公司"))

        tap(choose, "明天")
        tap(choose, "08:00-09:00")
        tap(choose, "提交预约")
        // Submitting opens the result screen, and the new order is the last entry of the server's
        // orders array.
        val result = follow()
        val order = StandInServer.data().getAsJsonArray("orders").last().asJsonObject
        // Tomorrow comes from the default Calendar and is formatted as yyyy-MM-dd with Locale.US,
        // and this must equal the reserveDate the screen sent. The slot 08:00-09:00 becomes
        // 08:00:00 and 09:00:00.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow), order.get("reserveDate").asString)
        // For this one-time booking by the customer, serviceId, userId, orderType and status are
        // all 1. Compare orderType 2 for the long-term order in the next test.
        assertEquals(listOf(1, 1, 1, 1), listOf("serviceId", "userId", "orderType", "status").map { order.get(it).asInt })
        assertEquals(listOf("08:00:00", "09:00:00", "春熙路8号写字楼1208"),
            listOf("reserveStartTime", "reserveEndTime", "addrDetail").map { order.get(it).asString })
        // The chooser finishes on a successful submit, so going back does not return to it.
        assertTrue(choose.isFinishing)

        tap(result, "返回首页")
        // The result screen's two buttons lead to MainActivity and OrderDetailsActivity; the
        // second passes the new order's id and finishes the result screen.
        assertEquals("com.lh.project.main.ui.MainActivity", nextIntent().component!!.className)
        tap(result, "查看订单")
        val orderPage = nextIntent()
        assertEquals("com.lh.project.work.ui.order.OrderDetailsActivity", orderPage.component!!.className)
        assertEquals(order.get("id").asInt, orderPage.getIntExtra("order_id", 0))
        assertTrue(result.isFinishing)
    }

    /** The address is checked first, then the time choice, then the date; long-term service needs neither. */
    @Test
    fun appointmentChecksAddressThenTimeThenDate() {
        // The staff sign-in shows the address placeholder, so the address check fires even though
        // a date and a slot are picked.
        signIn(STAFF)
        val noAddress = start(ChooseAppointmentTimeActivity::class.java,
            intent(ChooseAppointmentTimeActivity::class.java, "service_id" to 2, "merchant_id" to 1))
        waitFor("the address placeholder") { texts(noAddress).containsAll(listOf("暂未找地址", "去添加地址")) }
        tap(noAddress, "今天")
        tap(noAddress, "07:00-08:00")
        submitted(noAddress, "请选择地址")

        signIn(CUSTOMER)
        // Takes the order count before the failing submits, so the equality check after them
        // proves that none of them reached the server.
        val orders = StandInServer.data().getAsJsonArray("orders").size()
        val choose = start(ChooseAppointmentTimeActivity::class.java,
            intent(ChooseAppointmentTimeActivity::class.java, "service_id" to 2, "merchant_id" to 1))
        waitFor("the default address") { texts(choose).contains("张三  13800000001") }
        // With nothing picked, the slot message comes first, and picking only a date still fails
        // on the slot.
        submitted(choose, "请选择服务时间段")
        tap(choose, "今天")
        submitted(choose, "请选择服务时间段")
        // The toasts after each sequence show how the picks interact: after 长期服务 and then a slot,
        // the date is reported missing; after 长期服务 and then a date, the slot is.
        tap(choose, "长期服务")
        tap(choose, "07:00-08:00")
        submitted(choose, "请选择服务的日期")
        tap(choose, "长期服务")
        tap(choose, "明天")
        submitted(choose, "请选择服务时间段")
        assertEquals(orders, StandInServer.data().getAsJsonArray("orders").size())

        // 长期服务 alone is enough to submit. The stored order has orderType 2 and no reserveDate
        // field at all.
        tap(choose, "长期服务")
        tap(choose, "提交预约")
        follow()
        val order = StandInServer.data().getAsJsonArray("orders").last().asJsonObject
        assertEquals(listOf(2, 2), listOf("serviceId", "orderType").map { order.get(it).asInt })
        assertFalse(order.has("reserveDate"))
    }

    @Test
    fun addressListDeletesAfterConfirmAndEdits() {
        signIn(CUSTOMER)
        val list = start(AddressListActivity::class.java)
        waitFor("the addresses") { texts(list).containsAll(listOf("我的地址", "家", "公司")) }
        // Outside selection form, a row tap leaves the list open.
        tap(list, "四川省成都市武侯区天府软件园A区3栋2单元501")
        assertFalse(list.isFinishing)

        // Child 1 is the second address row (公司); its delete button asks for confirmation in a
        // dialog first.
        list.findViewById<RecyclerView>(R.id.recycler).getChildAt(1).findViewById<TextView>(R.id.tv_delete).performClick()
        assertTrue(texts(dialog()!!.window!!.decorView).contains("确认删除该地址？"))
        tap(list, "确定")
        waitFor("the deletion") { toast() == "已删除" }
        // Only address id 1 remains for user 1 on the server.
        assertEquals(listOf(1), userItems("addresses", 1).map { it.get("id").asInt })
        waitFor("the row to go") { !texts(list).contains("公司") }

        // The remaining row's 编辑 opens the editor prefilled from that address, with the default
        // checkbox following its defaultFlag.
        tap(list, "编辑")
        val edit = follow()
        assertTrue(texts(edit).containsAll(listOf("编辑服务地址", "张三", "四川省成都市武侯区", "天府软件园A区3栋2单元501", "家")))
        assertTrue(edit.findViewById<CheckBox>(R.id.cb_default_address).isChecked)
        edit.findViewById<EditText>(R.id.et_name).setText("张三丰")
        tap(edit, "保存")
        waitFor("the save") { edit.isFinishing }
        assertEquals("保存成功", toast())
        // single() also asserts that the edit updated the address in place rather than adding one.
        // The district stays 武侯区 and the default flag is kept.
        val saved = userItems("addresses", 1).single()
        assertEquals(listOf("张三丰", "武侯区"), listOf("contactName", "districtName").map { saved.get(it).asString })
        assertTrue(saved.get("defaultFlag").asBoolean)
    }

    @Test
    fun newAddressNeedsEachFieldInTurnAndBecomesTheDefault() {
        signIn(CUSTOMER)
        // Keeps the controller so the list can be paused and resumed later, which makes it reload.
        val controller = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        val list = controller.get()
        tap(list, "新增地址")
        val add = follow()
        assertTrue(texts(add).contains("添加地址"))
        // Each save must fail with the message for the first field still empty, so the order of
        // the calls below mirrors the order in which the editor validates.
        fun saved(message: String) {
            tap(add, "保存")
            assertEquals(message, toast())
        }
        saved("输入联系人姓名")
        add.findViewById<EditText>(R.id.et_name).setText("王五")
        saved("输入联系人电话")
        add.findViewById<EditText>(R.id.et_phone).setText("13700000005")
        saved("请选择服务地址")
        add.findViewById<TextView>(R.id.tv_select_address).performClick()
        // Runs the main looper so that the region picker opened by the click is showing before its
        // province, city and district are tapped.
        shadowOf(Looper.getMainLooper()).idle()
        tap(add, "浙江省")
        tap(add, "杭州市")
        tap(add, "西湖区")
        // The three picks are joined without separators in the field.
        assertEquals("浙江省杭州市西湖区", add.findViewById<TextView>(R.id.tv_select_address).text.toString())
        saved("详细服务地址(几栋几单元)")
        add.findViewById<EditText>(R.id.et_details_address).setText("文三路1号")
        add.findViewById<EditText>(R.id.et_remark).setText("父母家")
        add.findViewById<CheckBox>(R.id.cb_default_address).isChecked = true
        tap(add, "保存")
        waitFor("the save") { add.isFinishing }

        // The new address is the last one. The defaultFlag values false, false, true show that
        // saving a default clears the flag on the user's earlier addresses.
        val mine = userItems("addresses", 1)
        val added = mine.last()
        assertEquals(listOf("王五", "13700000005", "浙江省", "杭州市", "西湖区", "文三路1号", "父母家"),
            listOf("contactName", "contactPhone", "provinceName", "cityName", "districtName", "addrDetail", "label")
                .map { added.get(it).asString })
        assertEquals(listOf(false, false, true), mine.map { it.get("defaultFlag").asBoolean })
        // After the pause and resume, the list reloads and shows the new address with its region
        // and detail joined.
        controller.pause().resume()
        waitFor("the new address in the list") { texts(list).contains("浙江省杭州市西湖区文三路1号") }
    }

    @Test
    fun merchantDetailsPageTheServicesAndOpenOne() {
        signIn(CUSTOMER)
        val services = StandInServer.data().getAsJsonArray("services")
        // 22 extra services for merchant 1 overflow the first page: the adapter reaches 21 items,
        // one load-more brings it to 26, and a further autoLoadMore returns false.
        for (n in 1..22) services.add(JsonObject().apply {
            addProperty("id", 100 + n); addProperty("merchantId", 1); addProperty("categoryId", 11)
            addProperty("serviceName", "钟点保洁$n"); addProperty("price", "50.00")
        })
        val details = merchantDetails(1)
        waitFor("the first page") { rows(details, R.id.recycler) == 21 }
        assertTrue(texts(details).containsAll(listOf("安心家政", "十年老店，专业保洁", "四川省成都市武侯区天府大道中段1号")))
        val more = details.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        assertTrue(more.autoLoadMore())
        // Also waiting for RefreshState.None means the following false comes from having no more
        // pages, not from a load that is still finishing.
        waitFor("the second page") { rows(details, R.id.recycler) == 26 && more.state == RefreshState.None }
        assertFalse(more.autoLoadMore())
        tap(details, "日常保洁3小时")
        assertEquals(1, nextIntent().getIntExtra("service_id", 0))
        // Entry 0 of merchant 1's banner opens service 2.
        tapBanner(details, 0)
        assertEquals(2, nextIntent().getIntExtra("service_id", 0))
    }

    @Test
    fun adDetailsShowTheBannerTitleAndImages() {
        signIn(CUSTOMER)
        val details = merchantDetails(1)
        // Entry 1 of merchant 1's banner opens the ad screen, which shows the title and a single
        // ImageView.
        tapBanner(details, 1)
        val ad = follow()
        assertTrue(texts(ad).contains("安心家政十周年"))
        val images = ad.findViewById<LinearLayout>(R.id.contentLayout)
        assertEquals(1, images.childCount)
        assertTrue(images.getChildAt(0) is ImageView)

        // Merchant 2's banner holds one entry, so count 1 is passed and no looping offset is
        // applied. The ad screen then shows only 详情, with an empty content layout.
        val noBanners = merchantDetails(2)
        tapBanner(noBanners, 0, count = 1)
        val placeholder = follow()
        assertTrue(texts(placeholder).contains("详情"))
        assertEquals(0, placeholder.findViewById<LinearLayout>(R.id.contentLayout).childCount)
    }

    @Test
    fun myMerchantsStoreTheTappedOneAsCurrent() {
        signIn(CUSTOMER)
        val mine = start(MyMerchantActivity::class.java)
        waitFor("the merchants") { texts(mine).containsAll(listOf("我的服务商", "安心家政", "快修师傅")) }
        // Before any tap, the stored current merchant is id 1.
        assertEquals(1, CommonManager.getMerchantId())
        tap(mine, "快修师傅")
        // The tap finishes the list and saves 快修师傅 in CommonManager; a fresh list then reports id
        // 2 from the same store.
        assertTrue(mine.isFinishing)
        assertEquals("快修师傅", CommonManager.getMerchantInfo()!!.merchantName)
        val again = start(MyMerchantActivity::class.java)
        waitFor("the merchants") { texts(again).contains("快修师傅") }
        assertEquals(2, CommonManager.getMerchantId())
    }

    private fun merchantDetails(id: Int): Activity {
        // Looks up the seeded merchant by id and passes it under merchant_info as a MerchantInfo
        // built by Gson. first throws NoSuchElementException for an id that is not seeded.
        val merchant = StandInServer.data().getAsJsonArray("merchants").map { it.asJsonObject }.first { it.get("id").asInt == id }
        return start(MerchantDetailsActivity::class.java,
            intent(MerchantDetailsActivity::class.java, "merchant_info" to Gson().fromJson(merchant, MerchantInfo::class.java)))
    }

    /** Turns the banner to its [index]th of [count] entries (looping adds a page before the first) and taps it. */
    private fun tapBanner(activity: Activity, index: Int, count: Int = 2) {
        val banner = activity.findViewById<Banner<*, *>>(R.id.banner)
        // Waits until the banner data has arrived, judged by the real count that excludes looping
        // pages.
        waitFor("the banners") { banner.realCount == count }
        // Example: index 1 of 2 entries gives position 2, while a single entry keeps index 0 as
        // position 0.
        val position = if (count > 1) index + 1 else index
        banner.setCurrentItem(position, false)
        // ViewPager2's first child is its internal RecyclerView. The wait ends once the page at
        // that position is laid out, and that view is clicked.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        waitFor("the banner page") { pages.layoutManager!!.findViewByPosition(position) }.performClick()
    }

    companion object {
        /**
         * Seed tokens passed to signIn; the customer has saved addresses, and the staff account
         * shows the address placeholder.
         */
        const val CUSTOMER = "seed-token-customer"
        const val STAFF = "seed-token-staff"
    }
}
