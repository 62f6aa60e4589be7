/*
 * Drives the service tab of the running app from a signed-in MainActivity, after StandInServer's
 * data is edited so the tab loads the categories, merchants and services the test needs. The
 * helpers read the tab's views directly. menu turns a RecyclerView's laid-out rows into their
 * texts and stars the row drawn in the selected colour; roots, children and merchants apply it to
 * the tab's three lists. One test follows the home menu into the tab and across root changes. The
 * other checks that the category tree keeps two levels and that the merchant list pages by twenty.
 */
package com.dorridex.bangjiajia

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.RunningApp
import com.google.gson.JsonObject
import com.lh.project.main.ui.MainActivity
import com.lh.project.main.ui.merchant.MerchantDetailsActivity
import com.lh.project.main.ui.search.SearchActivity
import com.lh.project.service.R
import com.lh.project.service.ui.ServiceFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The service tab, its category tree and its list, filtered from the home menu. */
@Config(qualifiers = "w400dp-h2400dp")
class ServiceJobsTest : RunningApp() {

    /**
     * A getter, so each use asks Robolectric for the current application rather than keeping one
     * from when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * Appends one row to a named array of the server's data. Numbers stay JSON numbers and any
     * other value is stored as its string, so 30.5 keeps its numeric type while "50.00" stays
     * text. Each test adds its rows before it starts MainActivity.
     */
    private fun add(table: String, vararg fields: Pair<String, Any>) =
        StandInServer.data().getAsJsonArray(table).add(JsonObject().apply {
            fields.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
        })

    /**
     * The seeded customer token is in place before MainActivity starts, so the app starts with a
     * session.
     */
    private fun signedInMain(): MainActivity {
        signIn("seed-token-customer")
        return start(MainActivity::class.java)
    }

    /**
     * Looks up the ServiceFragment among MainActivity's fragments. first throws if the tab has not
     * been created yet, and requireView throws if the fragment has no view.
     */
    private fun serviceTab(main: MainActivity): View =
        main.supportFragmentManager.fragments.first { it is ServiceFragment }.requireView()

    /** The names a list shows, the selected one marked with a star. */
    private fun menu(tab: View, list: Int, name: Int, selected: Int): List<String> =
        tab.findViewById<RecyclerView>(list).let { r -> (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(name) } }
            .map { it.text.toString() + if (it.currentTextColor == ContextCompat.getColor(app, selected)) "*" else "" }

    /**
     * Roots and children each mark the selected row with their own colour resource. menu walks
     * childCount, so only rows laid out in the RecyclerView are read; merchant rows carry no mark
     * and are read as plain texts.
     */
    private fun roots(tab: View) = menu(tab, R.id.recycler_left, R.id.tv_name, R.color.color_192038)
    private fun children(tab: View) = menu(tab, R.id.recycler_right_top, R.id.tv_type, R.color.color_3366ff)
    private fun merchants(tab: View) = texts(tab.findViewById<View>(R.id.recycler_right_bottom))

    @Test
    fun homeCategoryOpensTheServiceTabFiltered() {
        // Edits the seed before MainActivity starts, as the home screen loads its menu while
        // starting. The category at index 2 gets recommendFlag set to true.
        StandInServer.data().getAsJsonArray("categories")[2].asJsonObject.addProperty("recommendFlag", true)
        val main = signedInMain()
        waitFor("the home menu") { texts(main).containsAll(listOf("空调维修", "搬家")) }
        tap(main, "空调维修")
        val tab = serviceTab(main)
        // Tapping a child category on the home screen switches to the service tab and filters it.
        // The child and its parent root are starred, and a merchant from another root is absent.
        waitFor("the filtered list") { merchants(tab).contains("快修师傅") }
        assertEquals(listOf("家政保洁", "家电维修*", "搬家"), roots(tab))
        assertEquals(listOf("全部", "空调维修*", "洗衣机维修"), children(tab))
        assertTrue(!merchants(tab).contains("安心家政"))

        // Choosing another root resets the children to 全部 and replaces the list. The wait checks
        // for the new merchant and for the old merchant's absence, so a list left from before
        // cannot pass.
        tap(tab, "家政保洁")
        waitFor("another root") { merchants(tab).contains("安心家政") && !merchants(tab).contains("快修师傅") }
        assertEquals(listOf("全部*", "日常保洁", "深度保洁"), children(tab))
        // Going back home and tapping a root-level entry selects that root on the service tab,
        // again with 全部 as the selected child.
        tap(main, "首页")
        tap(main, "搬家")
        waitFor("a root from home") { merchants(tab).contains("西湖搬家") && !merchants(tab).contains("安心家政") }
        assertEquals(listOf("家政保洁", "家电维修", "搬家*"), roots(tab))
        assertEquals(listOf("全部*", "居民搬家"), children(tab))

        tap(tab, "西湖搬家")
        // The merchant tap and the search click are each checked straight after the click, by the
        // class of the activity the app asked to start.
        assertEquals(MerchantDetailsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        tab.findViewById<View>(R.id.tv_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun treeKeepsTwoLevelsAndTheListPagesByTwenty() {
        // Adds a child (13) under root 1 and a grandchild (131) under 13. Later the children show
        // 擦玻璃 but never 高层擦玻璃. Root 4 gets no children among those added here.
        add("categories", "id" to 13, "parentId" to 1, "categoryName" to "擦玻璃")
        add("categories", "id" to 131, "parentId" to 13, "categoryName" to "高层擦玻璃")
        add("categories", "id" to 4, "parentId" to 0, "categoryName" to "宠物")
        // Adds 25 merchants with ids 10 to 34, each with one service in category 13. Together with
        // the seed's own rows for this root, the list comes to 26: twenty on page one and six on
        // page two.
        repeat(25) {
            add("merchants", "id" to 10 + it, "merchantName" to "玻璃店$it", "starLevel" to 4, "latitude" to 30.5, "longitude" to 104.0)
            add("services", "id" to 10 + it, "merchantId" to 10 + it, "categoryId" to 13, "serviceName" to "擦窗$it", "price" to "50.00")
        }
        val main = signedInMain()
        tap(main, "服务")
        val tab = serviceTab(main)
        // The block hands back the list only once its adapter holds exactly 20 items, so page one
        // has fully arrived before the assertions run.
        val list = waitFor("page 1") { tab.findViewById<RecyclerView>(R.id.recycler_right_bottom).takeIf { it.adapter!!.itemCount == 20 } }
        // The added root 4 comes after the seeded roots. The first root is selected on entering
        // the tab.
        assertEquals(listOf("家政保洁*", "家电维修", "搬家", "宠物"), roots(tab))
        tab.findViewById<View>(R.id.iv_show).performClick() // the children as a grid
        // The new child 13 appears after the seeded children. Its own child 131 does not appear,
        // as the tree keeps two levels.
        waitFor("the grid") { children(tab) == listOf("全部*", "日常保洁", "深度保洁", "擦玻璃") }
        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // autoLoadMore returns true when it starts a load. The wait then needs both the 26 rows
        // and loading to have stopped. The six-row page is short of twenty, so paging ends and the
        // second call returns false.
        assertTrue(refresh.autoLoadMore())
        waitFor("page 2 appended") { list.adapter!!.itemCount == 26 && !refresh.isLoading }
        assertTrue("a short page ends paging", !refresh.autoLoadMore())

        // A root with no children shows only 全部, and its list has at most one item. The seeded
        // merchant's absence shows that the old list was replaced.
        tap(tab, "宠物")
        waitFor("an empty category") { list.adapter!!.itemCount <= 1 && !merchants(tab).contains("安心家政") }
        assertEquals(listOf("全部*"), children(tab))
    }
}
