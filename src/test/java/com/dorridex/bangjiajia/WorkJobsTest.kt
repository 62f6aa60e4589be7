/*
 * Drives the app's order screens under Robolectric: each test signs in as a seed user, taps
 * visible texts and checks both the screen and what StandInServer's data holds afterwards. Tests
 * first edit that data (addOrders, extra flow entries) so the screens have the rows being checked.
 * Results are read back through order, which looks an order up by id in the live orders array.
 * Navigation is checked on the next started intent, or by starting that activity with follow when
 * the test goes on there.
 */
package com.dorridex.bangjiajia

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.MediaStoreStandIn
import com.dorridex.bangjiajia.testing.RunningApp
import com.google.gson.JsonObject
import com.lh.project.common.adapter.GridImageAdapter
import com.lh.project.main.ui.MainActivity
import com.lh.project.work.R
import com.lh.project.work.ui.WorkFragment
import com.lh.project.work.ui.order.CommentOrderActivity
import com.lh.project.work.ui.order.MyOrderActivity
import com.lh.project.work.ui.order.OrderDetailsActivity
import com.lh.project.work.ui.order.OrderFeedbackListActivity
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.R as PictureR
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import kotlin.random.Random

/** Staff work tab, my orders, order details, feedback list, comment. */
@Config(qualifiers = "w400dp-h2400dp")
class WorkJobsTest : RunningApp() {

    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * Searches the live orders array on every call, so a status the server writes after a tap is
     * seen; first throws NoSuchElementException when no order has that id.
     */
    private fun order(id: Int): JsonObject =
        StandInServer.data().getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("id").asInt == id }

    /** Copies of seed order [from] under new ids with the given statuses, as if placed earlier. */
    private fun addOrders(from: Int, vararg statuses: Int) {
        val orders = StandInServer.data().getAsJsonArray("orders")
        // Ids start at 100 and rise by index, so addOrders(1, 3, 3) adds orders 100 and 101, both
        // copied from order 1 with status 3; deepCopy keeps the edits off order 1's own object.
        statuses.forEachIndexed { i, status ->
            orders.add(order(from).deepCopy().apply {
                addProperty("id", 100 + i)
                addProperty("status", status)
            })
        }
    }


    /**
     * Returns only the rows the RecyclerView has laid out as child views, not every adapter item.
     */
    private fun rows(view: View, id: Int = R.id.recycler): List<View> =
        view.findViewById<RecyclerView>(id).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    private fun click(view: View) {
        Thread.sleep(1000) // a second apart: the app drops quicker repeats, PictureSelector too (on its own clock)
        // idleFor moves the main looper's clock a second ahead as the sleep moves the wall clock,
        // so checks based on either clock see the gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        view.performClick()
        // Runs the work the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }


    /**
     * Asserts that the dialog on top asks this question before pressing its 确定 button, so a tap on
     * the wrong dialog fails here.
     */
    private fun confirm(question: String) {
        assertTrue(texts(dialog()!!.window!!.decorView).contains(question))
        tap(dialog()!!.window!!.decorView, "确定")
    }

    @Test
    fun staffStartsServiceThenSeesFinishedOrders() {
        signIn("seed-token-staff")
        val main = start(MainActivity::class.java)
        tap(main, "工作")
        // The work tab's own view; page then finds the ViewPager page shown inside it.
        val work = main.supportFragmentManager.fragments.first { it is WorkFragment }.requireView()
        // Waits until the shown page has a start button, that is, the unfinished orders have
        // loaded.
        val open = waitFor("unfinished orders") { page(work)!!.takeIf { texts(it).contains("开始服务") } }
        assertTrue(texts(open).containsAll(listOf("日常保洁3小时", "待服务", "长期钟点工", "服务中")))
        tap(open, "开始服务")
        confirm("确认开始服务吗？")
        // The server must have set order 1's status to 5; the row is checked on its own because
        // the list redraws only after the answer.
        waitFor("the service started") { order(1).get("status").asInt == 5 }
        // Before the tap one row read 待服务 and one 服务中; after it the button is gone and both rows
        // read 服务中.
        waitFor("the row redrawn") { !texts(open).contains("开始服务") && texts(open).count { it == "服务中" } == 2 }

        // calling the contact from this list: CommonJobsTest.c6

        tap(work, "已完成服务")
        waitFor("finished orders") { texts(page(work)!!).containsAll(listOf("新房开荒保洁", "已评价")) }

        // a tab the system recreates keeps its statuses
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(controller.get(), "工作")
        // recreate destroys the activity and rebuilds it from its saved state, so the tab reached
        // afterwards comes from restored fragments.
        controller.recreate()
        tap(controller.get(), "工作")
        // The resumed child fragment is the page on screen; requireView throws if it has no view.
        val restored = controller.get().supportFragmentManager.fragments.first { it is WorkFragment }
            .childFragmentManager.fragments.first { it.isResumed }.requireView()
        // The restored page must list unfinished orders and not the finished one, so it did not
        // come back as the finished tab.
        assertTrue(!waitFor("the recreated tab") { texts(restored).takeIf { "服务中" in it } }.contains("新房开荒保洁"))
    }

    @Test
    fun staffListLoadsTwentyAPage() {
        // With the two seed rows this list already shows, 25 added orders make 27: a first page of
        // 20 and a second of 7.
        addOrders(1, *IntArray(25) { 3 })
        signIn("seed-token-staff")
        val main = start(MainActivity::class.java)
        tap(main, "工作")
        val work = main.supportFragmentManager.fragments.first { it is WorkFragment }.requireView()
        // Counts adapter items rather than laid-out rows, since not all 20 rows need be attached.
        val recycler = waitFor("page 1") { page(work)!!.findViewById<RecyclerView>(R.id.recycler).takeIf { it.adapter!!.itemCount == 20 } }
        val refresh = page(work)!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoLoadMore answers true when it starts a load.
        assertTrue(refresh.autoLoadMore())
        waitFor("page 2 appended") { recycler.adapter!!.itemCount == 27 && !refresh.isLoading }
        // The second page held 7, fewer than 20, so no further load starts and autoLoadMore now
        // answers false.
        assertTrue("a short page ends paging", !refresh.autoLoadMore())
    }

    @Test
    fun customerCompletesAnOrderFromMyOrders() {
        signIn("seed-token-customer")
        val main = start(MainActivity::class.java)
        tap(main, "我的")
        click(main.findViewById(com.lh.project.user.R.id.tv_in_service))
        val orders = follow()
        // The in-service entry opens the order tabs on page 3, the tab the next test expects to
        // show only 服务中 rows.
        assertEquals(3, orders.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val list = waitFor("orders in service") { page(orders.window.decorView)!!.takeIf { texts(it).contains("服务完成") } }
        assertTrue(texts(list).containsAll(listOf("长期钟点工", "服务中", "王师傅（13800000003）")))
        tap(list, "服务完成")
        confirm("确认服务完成吗？")
        waitFor("the service completed") { order(2).get("status").asInt == 6 }
        // The row redraws after the server answer: the status reads 待评价 and the button becomes
        // 评价服务.
        waitFor("the comment button") { texts(list).containsAll(listOf("待评价", "评价服务")) }

        // Each action is checked through the intent it sends, and each click is followed by its
        // own nextIntent so that intents are matched in order.
        click(rows(list)[0].findViewById(R.id.bt_start))
        nextIntent().let {
            assertEquals(CommentOrderActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("orderId", 0))
        }
        // The call icon opens a dialog listing the number; tapping the number sends a dial intent
        // with a tel: URI.
        click(rows(list)[0].findViewById(R.id.iv_call))
        tap(dialog()!!.window!!.decorView, "13800000003")
        assertEquals("tel:13800000003", nextIntent().dataString)
        click(rows(list)[0])
        nextIntent().let {
            assertEquals(OrderDetailsActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("order_id", 0))
        }
    }

    @Test
    fun eachOrderTabAsksItsStatusesAndEachStatusItsButton() {
        // Adds orders 100 to 104 with statuses -1, 0, 2, 3 and 7, so that together with the seed
        // each of the seven status texts below has a row.
        addOrders(1, -1, 0, 2, 3, 7)
        signIn("seed-token-customer")
        // One set per tab position, each entry being the status text, a slash and the action
        // button's texts; tabs 0 and 6 expect every status, tabs 1 to 4 one each and tab 5 three.
        val expected = listOf(
            setOf("待接单/", "待服务/", "服务中/服务完成", "待评价/评价服务", "已评价/", "已拒单/", "已取消/"),
            setOf("待接单/"), setOf("待服务/"), setOf("服务中/服务完成"), setOf("待评价/评价服务"),
            setOf("已评价/", "已拒单/", "已取消/"), setOf("待接单/", "待服务/", "服务中/服务完成", "待评价/评价服务", "已评价/", "已拒单/", "已取消/")
        )
        // Rows without tv_status are skipped; texts gives nothing for a hidden button, so a status
        // with no action ends in a bare slash, as in 待接单/.
        fun shown(page: View) = rows(page).filter { it.findViewById<View>(R.id.tv_status) != null }
            .map { row -> row.findViewById<TextView>(R.id.tv_status).text.toString() + "/" + texts(row.findViewById(R.id.bt_start)).joinToString() }
            .toSet()
        expected.forEachIndexed { position, statuses ->
            val orders = start(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("position", position))
            assertTrue(waitFor("tab $position to show $statuses") { shown(page(orders.window.decorView)!!) == statuses })
        }

        // a tab the system recreates keeps its statuses
        val recreated = Robolectric.buildActivity(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("position", 1))
            .setup().recreate().get()
        // The resumed fragment is the tab on screen after recreation.
        val tab = recreated.supportFragmentManager.fragments.first { it.isResumed }.requireView()
        // takeIf waits out the empty list the page shows before its data arrives.
        assertEquals(setOf("待接单/"), waitFor("the recreated tab") { shown(tab).takeIf { it.isNotEmpty() } })
    }

    @Test
    fun detailsShowTheTimelineAndCompleteTheOrder() {
        signIn("seed-token-customer")
        val details = start(OrderDetailsActivity::class.java, Intent(app, OrderDetailsActivity::class.java).putExtra("order_id", 2))
        waitFor("the details") { texts(details).contains("服务中") }
        assertTrue(texts(details).containsAll(listOf("订单价格：2800.00", "长期钟点工", "安心家政", "长期", "BJJ202404010800002",
            "王师傅（13800000003）", "四川省成都市锦江区春熙路8号写字楼1208", "服务完成", "反馈")))
        // Stages in display order: the newest comes first and the order time last.
        val stages = rows(details.window.decorView, R.id.recycler_stage).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("开始服务：2024-04-02 08:00:00", "分配服务人员：2024-04-01 08:20:00", "接单时间：2024-04-01 08:10:00",
            "下单时间：2024-04-01 08:00:00"), stages)

        // Row 1, the staff assignment stage, carries the call icon for the assigned worker.
        click(rows(details.window.decorView, R.id.recycler_stage)[1].findViewById(R.id.iv_call))
        tap(dialog()!!.window!!.decorView, "13800000003")
        assertEquals("tel:13800000003", nextIntent().dataString)

        tap(details, "服务完成")
        confirm("确认服务完成吗？")
        // Waits for both the server status and the redrawn page, since the screen changes only
        // after the answer.
        waitFor("the service completed") { order(2).get("status").asInt == 6 && texts(details).contains("待评价") }
        // Once the order awaits a comment, btn_submit leads to the comment page with the same
        // order id.
        click(details.findViewById(R.id.btn_submit))
        assertEquals(2, nextIntent().getIntExtra("orderId", 0))
        tap(details, "反馈")
        nextIntent().let {
            assertEquals(OrderFeedbackListActivity::class.java.name, it.component!!.className)
            assertEquals(2, it.getIntExtra("order_id", 0))
        }
    }

    @Test
    fun stageIconAndTitleFollowTheFlowType() {
        // Appends four flow entries of types 3, 5, 9 and 0 to order 4; with the order's six seed
        // stages the page then shows ten rows.
        order(4).getAsJsonArray("flowList").apply {
            listOf(3, 5, 9, 0).forEach { type -> add(JsonObject().apply { addProperty("flowType", type); addProperty("createTime", "t$type") }) }
        }
        signIn("seed-token-member")
        val details = start(OrderDetailsActivity::class.java, Intent(app, OrderDetailsActivity::class.java).putExtra("order_id", 4))
        val rows = waitFor("the stages") { rows(details.window.decorView, R.id.recycler_stage).takeIf { it.size == 10 } }
        val shown = rows.map { row ->
            val icon = shadowOf(row.findViewById<ImageView>(R.id.iv_stage).drawable).createdFromResId
            // Only the title before the full-width colon is compared, since the added entries
            // carry times such as t3.
            row.findViewById<TextView>(R.id.tv_title).text.toString().substringBefore("：") to icon
        }
        assertEquals(listOf(
            "取消时间" to R.mipmap.icon_work_order_stage_cancel, "拒绝时间" to R.mipmap.icon_work_order_stage_jj,
            "修改服务人员" to R.mipmap.icon_work_order_stage3, "修改价格" to R.mipmap.icon_work_order_stage2,
            "完成评价" to R.mipmap.icon_work_order_stage6, "服务完成" to R.mipmap.icon_work_order_stage5,
            "开始服务" to R.mipmap.icon_work_order_stage4, "分配服务人员" to R.mipmap.icon_work_order_stage3,
            "接单时间" to R.mipmap.icon_work_order_stage2, "下单时间" to R.mipmap.icon_work_order_stage1), shown)
        // The first row hides the line above its icon and the last row the line below, so the
        // timeline begins and ends at an icon.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(rows[0].findViewById<View>(R.id.line_top).visibility, rows[0].findViewById<View>(R.id.line_bottom).visibility))
        assertEquals(View.GONE, rows[9].findViewById<View>(R.id.line_bottom).visibility)
        assertTrue(texts(details).containsAll(listOf("已评价", "订单价格：480.00", "2024-02-21 14:00-15:00")))
        // With 已评价 shown, neither 反馈 nor 评价服务 is offered.
        assertTrue(!texts(details).contains("反馈") && !texts(details).contains("评价服务"))
    }

    @Test
    fun feedbackListShowsEntriesWithTheirImages() {
        signIn("seed-token-customer")
        val list = start(OrderFeedbackListActivity::class.java, Intent(app, OrderFeedbackListActivity::class.java).putExtra("order_id", 2))
        val rows = waitFor("the entries") { rows(list.window.decorView).takeIf { it.size == 2 } }
        assertTrue(texts(rows[0]).containsAll(listOf("1", "2024-04-09 18:00:00", "本周已完成全屋清洁，厨房油烟机已拆洗")))
        // The second entry has no images, so its grid is hidden rather than shown empty.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.girdImage).visibility)
        val grid = rows[0].findViewById<android.view.ViewGroup>(R.id.girdImage)
        assertEquals(2, grid.childCount) // a tap opens the preview: CommonJobsTest.c5
        // "添加反馈" leads to the order feedback page: UserJobsTest.u9
    }

    @Test
    fun commentSendsStarsTextAndUploadedImages() {
        signIn("seed-token-customer")
        // The comment goes to order 3, whose stored fields are checked at the end.
        val comment = start(CommentOrderActivity::class.java, Intent(app, CommentOrderActivity::class.java).putExtra("orderId", 3))
        // Validation runs in order: first the star level, then the content, each with its own
        // toast.
        tap(comment, "提交")
        assertEquals("请选择评价等级", toast())
        tap(comment, "好评")
        tap(comment, "提交")
        assertEquals("评价内容不能为空", toast())
        comment.findViewById<TextView>(R.id.et_content).text = "师傅很准时"
        // The counter shows the typed length over the 500 limit: 师傅很准时 has five characters.
        assertTrue(texts(comment).contains("5/500"))

        // The only cell of the empty image grid is the add cell, which opens the picker.
        click(rows(comment.window.decorView, R.id.recycler_image)[0])
        val noise = Random(1) // the gallery leaves out files under 1 KB
        val files = listOf("first.png", "second.png").map { name ->
            File(app.filesDir, name).apply {
                // Random pixels keep each 32x32 PNG from compressing to a tiny file, and Random(1)
                // makes the files the same on every run.
                outputStream().use { Bitmap.createBitmap(IntArray(32 * 32) { noise.nextInt() }, 32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        // The gallery must hold the files and the read permission must be granted before follow
        // starts the picker.
        MediaStoreStandIn.holding(*files.toTypedArray())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val picker = follow()
        assertTrue(picker is PictureSelectorSupporterActivity)
        // Collects every check box in the picker's view tree, depth first, so that both photos can
        // be ticked.
        fun checks(view: View): List<View> = listOfNotNull(view.takeIf { it.id == PictureR.id.btnCheck }) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { checks(group.getChildAt(it)) } } ?: emptyList())
        waitFor("the photos in the gallery") { checks(picker.window.decorView).takeIf { it.size == 2 } }.forEach { click(it) }
        click(picker.findViewById(PictureR.id.ps_complete_select))
        assertTrue(picker.isFinishing)
        // Two picked images plus the add cell make three cells.
        waitFor("the picked images") { rows(comment.window.decorView, R.id.recycler_image).size == 3 }

        // the second upload fails once (its file is gone); the retry uploads both photos the grid still shows
        val second = File((comment.findViewById<RecyclerView>(R.id.recycler_image).adapter as GridImageAdapter).data[1].realPath)
        // With the file moved away its upload fails; it is moved back below before the retry.
        val away = File(app.filesDir, "away.png").also { second.renameTo(it) }
        tap(comment, "提交")
        waitFor("the failed upload") { toast()?.startsWith("上传失败") }
        // A failed upload keeps the page open and leaves both images in the grid.
        assertTrue(!comment.isFinishing && rows(comment.window.decorView, R.id.recycler_image).size == 3)
        away.renameTo(second)
        tap(comment, "提交")
        waitFor("the comment sent") { comment.isFinishing }
        assertEquals("评价成功", toast())
        order(3).let {
            assertEquals(7, it.get("status").asInt)
            assertEquals(5, it.get("starLevel").asInt)
            assertEquals("师傅很准时", it.get("commentContent").asString)
            // The retry uploaded both images, so two stored image URLs contain /orderComment/.
            assertEquals(2, it.getAsJsonArray("commentImgList").count { url -> url.asString.contains("/orderComment/") })
        }
    }
}
