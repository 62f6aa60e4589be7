/*
 * Runs the user screens of the real app against StandInServer: phone and WeChat login, the
 * bind-phone checks, the code countdown, the Mine tab, profile editing, settings, common problems
 * and feedback. Each test drives views through RunningApp's helpers, then reads back what the app
 * did from StandInServer.data(), from UserManager and CommonManager, or from the intents it
 * started. pickPhoto writes a noise PNG, registers it with MediaStoreStandIn, grants the read
 * permission and walks the PictureSelector screen; stored then checks the uploaded URL's shape and
 * fetches its bytes. later and clearPickerGuard get repeated taps past the app's and
 * PictureSelector's fast-tap guards.
 */
package com.dorridex.bangjiajia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.MediaStoreStandIn
import com.dorridex.bangjiajia.testing.RunningApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.utils.CommonManager
import com.lh.project.main.ui.MainActivity
import com.lh.project.user.R
import com.lh.project.user.ui.UserFragment
import com.lh.project.user.ui.login.LoginActivity
import com.lh.project.user.ui.other.CommonProblemActivity
import com.lh.project.user.ui.other.FeedbackActivity
import com.lh.project.user.ui.other.SettingActivity
import com.lh.project.user.ui.userinfo.EditUserInfoActivity
import com.lh.project.user.ui.verify.VerificationCodeActivity
import com.lh.project.user.ui.wechat.BindPhoneActivity
import com.lh.project.user.utils.UserManager
import com.lh.project.work.ui.order.OrderFeedbackListActivity
import com.luck.picture.lib.R as PictureR
import com.luck.picture.lib.utils.DoubleUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.random.Random

/** The user jobs (login, Mine tab, profile, settings, common problems, feedback) and the rules they rest on. */
class UserJobsTest : RunningApp() {

    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()



    /**
     * Fails if the app recorded any activity start that an earlier check has not already taken.
     */
    private fun nothingStarted() = assertNull(shadowOf(app).nextStartedActivity)

    /**
     * Finds a user in the server's users array by id; first throws if no user has that id.
     * asJsonObject returns the element itself, so addProperty on the result changes what the
     * server serves, which the gender test relies on.
     */
    private fun user(id: Int): JsonObject =
        StandInServer.data().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asInt == id }

    /**
     * Null until the server has issued a code for that phone, which lets waitFor poll it until a
     * code exists.
     */
    private fun smsCode(phone: String) = StandInServer.data().getAsJsonObject("smsCodes")[phone]?.asString

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * setText fires the field's text watchers. The tests rely on this: typing a full code is
     * enough to submit it, with no tap.
     */
    private fun Activity.type(id: Int, text: CharSequence) = findViewById<EditText>(id).setText(text)

    /** The result [called] set reaches [caller], which started it for a result. */
    private fun answer(caller: Activity, called: Activity) =
        shadowOf(caller).receiveResult(called.intent, shadowOf(called).resultCode, shadowOf(called).resultIntent)

    /** A tap on the same view again after the app's one-second fast-tap guard. */
    private fun later() = Thread.sleep(1100)

    /**
     * A photo in the device's gallery, picked through the PictureSelector screen the app opened: its tick, then its
     * confirm. Its pixels are noise, as the gallery leaves out files under 1 KB.
     */
    private fun pickPhoto(width: Int = 32, height: Int = 32): File {
        // Always written under the same name in filesDir, so each call overwrites the previous
        // photo.
        val file = File(app.filesDir, "photo.png")
        // A fixed seed gives the same pixels, and so the same file bytes, on every run.
        val noise = Random(1)
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0 until width) for (y in 0 until height) setRGB(x, y, noise.nextInt())
        }, "png", file)
        // Registers the file so the picker's gallery query finds it. READ_MEDIA_IMAGES is granted
        // before the picker screen is taken up.
        MediaStoreStandIn.holding(file)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // follow takes up the activity that the caller's last tap started. That activity must be
        // PictureSelector's host screen.
        val picker = follow()
        assertEquals("PictureSelectorSupporterActivity", picker.javaClass.simpleName)
        // The tick exists only once the gallery has listed the photo, so the wait hands back that
        // view to click.
        waitFor("the photo in the gallery") { picker.findViewById<View>(PictureR.id.btnCheck) }.performClick()
        val complete = picker.findViewById<View>(PictureR.id.ps_complete_select)
        assertTrue(complete.isEnabled)
        complete.performClick()
        // Returns only once the picker is finishing, so the caller's next step acts on the screen
        // that opened it.
        waitFor("the picker to close") { picker.isFinishing }
        return file
    }

    /** PictureSelector's double-tap guard outlives a test while the host's clock restarts with each one. */
    private fun clearPickerGuard() =
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)

    /** The object the COS stand-in stores under an uploaded URL ("//bucket host/key"). */
    private fun stored(url: String, folder: String): ByteArray {
        // The URL has no scheme. It must be the bucket host, the given folder, an eight-digit
        // segment, then user_1_time_ and digits ending in .png. Any other user id or folder fails
        // here, with the URL as the message.
        assertTrue(url, url.matches(Regex("//bangjiajia-1300000000\\.cos\\.ap-guangzhou\\.myqcloud\\.com/$folder/\\d{8}/user_1_time_\\d+\\.png")))
        // Prefixing https: turns the scheme-relative URL into one that can be fetched; its bytes
        // are what the upload stored.
        return URL("https:$url").readBytes()
    }

    /**
     * Starts MainActivity and taps its Mine entry. The UserFragment is looked up after the tap,
     * once it exists, and its view is returned.
     */
    private fun mineTab(): View {
        val main = start(MainActivity::class.java) as FragmentActivity
        tap(main, "我的")
        return main.supportFragmentManager.fragments.first { it is UserFragment }.requireView()
    }

    @Test
    fun phoneLoginWithTheIssuedCode() {
        // Marks the protocol as accepted before LoginActivity starts, as agreeing to the privacy
        // pop in StartApp does.
        CommonManager.saveUserAcceptProtocol()
        val login = start(LoginActivity::class.java)
        login.type(R.id.et_phone, "13800000001")
        tap(login, "获取验证码")
        val verify = follow()
        // The code is read from the server's record of issued codes.
        val code = waitFor("the SMS code") { smsCode("13800000001") }
        waitFor("the countdown") { verify.text(R.id.tv_tips) == "后重新发送" }
        assertEquals("验证码已发送到13800000001,请注意查收", verify.text(R.id.tv_account))

        // Types a wrong code of the same length: each digit d becomes 9 - d, so 1234 becomes 8765.
        // No digit maps to itself, since 9 - d = d has no whole-number answer.
        verify.type(R.id.code_edt, code.map { '0' + ('9' - it) }.joinToString(""))
        // The server refuses it. The screen stays open, nothing starts and no token is saved.
        waitFor("the server's refusal") { toast() == "验证码错误" }
        assertFalse(verify.isFinishing)
        nothingStarted()
        assertEquals("", UserManager.getToken())

        // The right code signs in with no tap. MainActivity is started, and the saved token and
        // nickname are those of user 1.
        verify.type(R.id.code_edt, code)
        assertEquals(MainActivity::class.java.name, nextIntent().component!!.className)
        assertEquals(user(1)["token"].asString, UserManager.getToken())
        assertEquals("张三", UserManager.getUserInfo().nickname)
        assertTrue(verify.isFinishing)
        // LoginActivity receives the result that VerificationCodeActivity set, and finishes on it.
        answer(login, verify)
        assertTrue(login.isFinishing)
    }

    @Test
    fun weChatLoginThroughBindPhone() {
        CommonManager.saveUserAcceptProtocol()
        val login = start(LoginActivity::class.java)
        // Takes the next started intent, which must name the app's wxapi.WXEntryActivity entry. It
        // starts the class behind that entry, which is the targetActivity when the manifest entry
        // is an alias. change lets a test add extras first.
        fun weChatAnswers(change: Intent.() -> Unit = {}): Activity {
            val intent = nextIntent().apply(change)
            val info = app.packageManager.getActivityInfo(intent.component!!, 0)
            assertEquals("com.dorridex.bangjiajia.wxapi.WXEntryActivity", info.name)
            @Suppress("UNCHECKED_CAST")
            return start(Class.forName(info.targetActivity ?: info.name) as Class<Activity>, intent)
        }
        tap(login, "微信登录")
        // An errcode of -2 is handled as a cancelled login. The toast shows, the entry activity
        // finishes, and a second later still nothing has started.
        val cancelled = weChatAnswers { putExtra("_wxapi_baseresp_errcode", -2) }
        assertEquals("取消登录", toast())
        assertTrue(cancelled.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        nothingStarted()

        // Waits past the fast-tap guard. A second tap, answered with no errcode, leads on to
        // BindPhoneActivity.
        later()
        tap(login, "微信登录")
        assertTrue(weChatAnswers().isFinishing)
        val bind = follow()
        // The open id handed to the bind screen must be the one value in the server's wechatCodes;
        // single fails if there are none or several.
        val openId = bind.intent.getStringExtra("we_chat_no")!!
        assertEquals(openId, StandInServer.data().getAsJsonObject("wechatCodes").entrySet().single().value.asString)
        bind.type(R.id.et_phone, "13800000002")
        // The image code shown in tv_get_code is typed back as it reads.
        bind.type(R.id.et_code, bind.text(R.id.tv_get_code))
        bind.findViewById<CheckBox>(R.id.cb_protocol).isChecked = true
        tap(bind, "下一步")
        val verify = follow()
        // The second user's SMS code completes the bind. User 2 now holds the open id, and that
        // user's token is the one saved.
        verify.type(R.id.code_edt, waitFor("the SMS code") { smsCode("13800000002") })
        assertEquals(MainActivity::class.java.name, nextIntent().component!!.className)
        assertEquals(openId, user(2)["wechatNo"].asString)
        assertEquals(user(2)["token"].asString, UserManager.getToken())
        // Results pass back along the chain, from verification to bind and from bind to login.
        // Each screen finishes on receiving its result.
        answer(bind, verify)
        assertTrue(bind.isFinishing)
        answer(login, bind)
        assertTrue(login.isFinishing)
    }

    @Test
    fun bindPhoneChecksEachFieldInOrder() {
        // Started directly with an open id extra, with no WeChat round trip.
        val bind = start(BindPhoneActivity::class.java, Intent(app, BindPhoneActivity::class.java).putExtra("we_chat_no", "oOpenId"))
        // The shown code is later typed in lower case, and the screen still accepts it.
        val shown = bind.text(R.id.tv_get_code)
        fun attempt(phone: String, code: String, agreed: Boolean): String? {
            bind.type(R.id.et_phone, phone)
            bind.type(R.id.et_code, code)
            bind.findViewById<CheckBox>(R.id.cb_protocol).isChecked = agreed
            tap(bind, "下一步")
            return toast()
        }
        // Each attempt fixes one field and leaves the next one wrong, so each toast proves one
        // check and the order they run in: empty phone, a ten-digit phone, empty code, wrong code,
        // then the agreement left unticked.
        assertEquals("请输入手机号", attempt("", "", false))
        assertEquals("请输入正确的手机号", attempt("1380000000", "", false))
        assertEquals("请输入图形验证码", attempt("13800000001", "", false))
        assertEquals("请输入正确图形验证码", attempt("13800000001", "####", false))
        assertEquals("请同意服务协议", attempt("13800000001", shown.lowercase(), false))
        // bt_next is not selected while a check fails, and is selected after the passing attempt.
        // Only that attempt starts the verification screen, carrying the phone and the open id.
        assertFalse(bind.findViewById<View>(R.id.bt_next).isSelected)
        nothingStarted()
        attempt("13800000001", shown.lowercase(), true)
        assertTrue(bind.findViewById<View>(R.id.bt_next).isSelected)
        val intent = nextIntent()
        assertEquals(VerificationCodeActivity::class.java.name, intent.component!!.className)
        assertEquals("13800000001", intent.getStringExtra("phone_number"))
        assertEquals("oOpenId", intent.getStringExtra("we_chat_no"))
    }

    @Test
    fun codeCountdownEndsAndAFailedRequestReenablesRetry() {
        // Starting the screen with a phone requests a code at once, with no tap.
        val verify = start(VerificationCodeActivity::class.java,
            Intent(app, VerificationCodeActivity::class.java).putExtra("phone_number", "13800000001"))
        waitFor("the first code") { smsCode("13800000001") }
        val tips = verify.findViewById<TextView>(R.id.tv_tips)
        val countDown = verify.findViewById<TextView>(R.id.tv_count_down)
        waitFor("the countdown") { !tips.isEnabled && countDown.visibility == View.VISIBLE }
        assertEquals("后重新发送", tips.text.toString())
        // After 61 seconds of main-looper time the countdown has ended. The count is hidden and
        // the tip has become an enabled retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(View.GONE, countDown.visibility)
        assertTrue(tips.isEnabled)
        assertEquals("重新获取", tips.text.toString())

        // Removing the old code means the wait below can only see a code the retry asked for.
        StandInServer.data().getAsJsonObject("smsCodes").remove("13800000001")
        tips.performClick()
        waitFor("a new code") { smsCode("13800000001") }
        waitFor("the countdown again") { !tips.isEnabled && countDown.visibility == View.VISIBLE }

        // A five-digit phone is refused, with the message in tv_account. The retry stays enabled
        // and no countdown shows.
        val wrong = start(VerificationCodeActivity::class.java,
            Intent(app, VerificationCodeActivity::class.java).putExtra("phone_number", "12345"))
        waitFor("the refusal") { wrong.text(R.id.tv_account) == "请输入正确的手机号" }
        assertTrue(wrong.findViewById<View>(R.id.tv_tips).isEnabled)
        assertEquals("重新获取", wrong.text(R.id.tv_tips))
        assertEquals(View.GONE, wrong.findViewById<View>(R.id.tv_count_down).visibility)
    }

    @Test
    fun mineTabShowsTheCurrentOrderAndItsActions() {
        signIn("seed-token-customer")
        val merchants = StandInServer.data().getAsJsonArray("merchants")
        // Saves the first seeded merchant as the current merchant info before the tab loads.
        CommonManager.saveMerchantInfo(Gson().fromJson(merchants[0], MerchantInfo::class.java))
        val mine = mineTab()
        fun id(id: Int) = mine.findViewById<TextView>(id).text.toString()
        waitFor("the order card") { mine.findViewById<View>(R.id.layout_current).visibility == View.VISIBLE }
        // Waits until layout_my_business holds two rows, one for each of the user's merchants.
        waitFor("my merchants") { (mine.findViewById<ViewGroup>(R.id.layout_my_business)).childCount == 2 }
        assertEquals("张三", id(R.id.tv_name))
        assertEquals("服务中", id(R.id.tv_status))
        assertEquals("安心家政", id(R.id.tv_company))
        assertEquals("王师傅（13800000003）", id(R.id.tv_contact))
        assertEquals(listOf("安心家政", "快修师傅"), texts(mine.findViewById<View>(R.id.layout_my_business)))

        // iv_call opens a choice of numbers. Tapping a number starts an intent whose data is a
        // tel: URI for it.
        mine.findViewById<View>(R.id.iv_call).performClick()
        tap(mine, "13800000003")
        assertEquals("tel:13800000003", nextIntent().data.toString())
        (mine.findViewById<ViewGroup>(R.id.layout_my_business)).getChildAt(0).findViewById<View>(R.id.iv_call).performClick()
        // For a merchant row, the dialog's last two texts are that merchant's two numbers, in this
        // order.
        assertEquals(listOf("02888880001", "13900000001"), texts(dialog()!!.window!!.decorView).takeLast(2))
        tap(mine, "13900000001")
        assertEquals("tel:13900000001", nextIntent().data.toString())

        // Confirming completion writes status 6 to the order at index 1 of the server's orders,
        // and the card's status text changes with it.
        tap(mine, "服务完成")
        assertTrue(texts(dialog()!!.window!!.decorView).contains("确认服务完成吗？"))
        tap(mine, "确定")
        waitFor("the completed order") { id(R.id.tv_status) == "待评价" }
        assertEquals(6, StandInServer.data().getAsJsonArray("orders")[1].asJsonObject["status"].asInt)
        // Waits past the one-second fast-tap guard, as the last tap came moments ago.
        later()
        tap(mine, "评价服务")
        // The review action and the card both carry order id 2, but under different extra keys:
        // orderId and order_id.
        assertEquals(2, nextIntent().getIntExtra("orderId", 0))
        mine.findViewById<View>(R.id.layout_current).performClick()
        val details = nextIntent()
        assertEquals("OrderDetailsActivity", details.component!!.shortClassName.substringAfterLast('.'))
        assertEquals(2, details.getIntExtra("order_id", 0))
    }

    @Test
    fun mineTabOutlivesTheRepliesOfTheActivityItReplaced() {
        signIn("seed-token-customer")
        // Built through a controller so that the same activity can be recreated mid-test.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the stand-in server serves each request under its class lock: the replies come after the recreation
        synchronized(StandInServer::class.java) {
            tap(controller.get(), "我的")
            controller.recreate()
        }
        // The fragment is looked up on the recreated activity. Its view is read with ?. because it
        // may not exist yet when the wait begins.
        val mine = (controller.get() as FragmentActivity).supportFragmentManager.fragments.first { it is UserFragment }
        waitFor("the user on the new tab") { mine.view?.findViewById<TextView>(R.id.tv_name)?.text?.toString() == "张三" }
        waitFor("the order card on the new tab") { mine.requireView().findViewById<View>(R.id.layout_current).visibility == View.VISIBLE }
    }

    @Test
    fun mineShortcutsOpenTheirPages() {
        signIn("seed-token-customer")
        val mine = mineTab()
        // Each entry is tapped in turn, and its intent is reduced to the class's simple name plus
        // its extras sorted by key. This makes each line comparable whatever order the extras were
        // put in.
        val opened = listOf("全部订单", "待接单", "待评价", "已完成", "地址管理", "常见问题", "意见反馈", "设置", "编辑资料").map {
            tap(mine, it)
            val intent = nextIntent()
            intent.component!!.className.substringAfterLast('.') +
                (intent.extras?.keySet()?.sorted()?.joinToString("") { key -> " $key=${intent.extras!![key]}" } ?: "")
        }
        assertEquals(listOf("MyOrderActivity position=0", "MyOrderActivity position=1", "MyOrderActivity position=4",
            "MyOrderActivity position=5", "AddressListActivity isSelect=false", "CommonProblemActivity",
            "FeedbackActivity order_id=0", "SettingActivity", "EditUserInfoActivity"), opened)
    }

    @Test
    fun editProfileWithAnAvatarUpload() {
        signIn("seed-token-customer")
        val edit = start(EditUserInfoActivity::class.java)
        // The wait for orderCount 4 marks the profile loaded from the server, not just what signIn
        // left.
        waitFor("the fresh profile") { UserManager.getUserInfo().orderCount == 4 }
        assertEquals(listOf("张三", "13800000001", "男"), listOf(edit.text(R.id.et_name), edit.text(R.id.tv_phone), edit.text(R.id.tv_gender)))
        edit.type(R.id.et_name, "")
        tap(edit, "保存")
        assertEquals("昵称不能为空", toast())
        tap(edit, "性别")
        tap(edit, "女")
        assertEquals("女", edit.text(R.id.tv_gender))
        // The picker guard is cleared between opening the sheet and choosing the album. Otherwise
        // a click time kept from an earlier test could swallow the tap.
        tap(edit, "头像")
        clearPickerGuard()
        tap(edit, "从相册选择")
        pickPhoto(40, 30)
        later()
        // a blank name passes the screen and is refused by the server after the avatar upload; the retry keeps the avatar
        edit.type(R.id.et_name, " ")
        // Resets the recorded toasts so the wait cannot match the empty-name toast from earlier.
        ShadowToast.reset()
        tap(edit, "保存")
        waitFor("the refusal") { toast() == "昵称不能为空" }
        edit.type(R.id.et_name, "张小三")
        later()
        tap(edit, "保存")
        waitFor("the save") { toast() == "保存成功" }
        assertTrue(edit.isFinishing)
        val saved = user(1)
        assertEquals("张小三", saved["nickname"].asString)
        // After choosing 女 the server holds gender 0; the next test shows 男 saved as 1.
        assertEquals(0, saved["gender"].asInt)
        val avatar = ImageIO.read(stored(saved["headImgUrl"].asString, "headImage").inputStream())
        // The uploaded avatar of the 40 by 30 photo comes back 30 by 30.
        assertEquals(listOf(30, 30), listOf(avatar.width, avatar.height))
    }

    @Test
    fun genderShowsUnsetManOrWomanAndTheSheetAnswersOneOrZero() {
        signIn("seed-token-customer")
        // Writes -1 into the server's own user object, so the screen loads the gender as unset.
        user(1).addProperty("gender", -1)
        val edit = start(EditUserInfoActivity::class.java)
        waitFor("the unset gender") { edit.text(R.id.tv_gender) == "未设置" }
        tap(edit, "性别")
        // Cancelling the sheet leaves the shown value as it was.
        tap(edit, "取消")
        assertEquals("未设置", edit.text(R.id.tv_gender))
        later()
        tap(edit, "性别")
        tap(edit, "男")
        assertEquals("男", edit.text(R.id.tv_gender))
        tap(edit, "保存")
        waitFor("the save") { toast() == "保存成功" }
        assertEquals(1, user(1)["gender"].asInt)
    }

    @Test
    fun settingsAndSignOut() {
        signIn("seed-token-customer")
        // A 4096-byte file in cacheDir gives the cache a known size. The expected text comes from
        // Formatter.formatFileSize, so it follows the device's format.
        File(app.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        val settings = start(SettingActivity::class.java)
        assertEquals("当前版本1.0.0", settings.text(R.id.tv_version))
        assertEquals(Formatter.formatFileSize(app, 4096), settings.text(R.id.tv_cache_size))
        // The switch is checked against whatever the saved flag was, so the test holds for either
        // starting value.
        val recommend = CommonManager.isRecommend()
        settings.findViewById<View>(R.id.switcher).performClick()
        assertEquals(!recommend, CommonManager.isRecommend())
        tap(settings, "清除缓存")
        waitFor("the cleared cache") { toast() == "清理完毕" }
        // After clearing, the shown size is what formatFileSize gives for zero bytes.
        assertEquals(Formatter.formatFileSize(app, 0), settings.text(R.id.tv_cache_size))
        tap(settings, "关于我们")
        assertEquals("AboutUsActivity", nextIntent().component!!.className.substringAfterLast('.'))
        tap(settings, "检查更新")
        // The wait passes once any text in the dialog mentions 1.1.0.
        waitFor("the update dialog") { dialog()?.let { texts(it.window!!.decorView).any { t -> t.contains("1.1.0") } } }
        dialog()!!.dismiss()
        // the agreement links open the web page: CommonJobsTest.c2
        tap(settings, "退出登录")
        // Confirming sign-out clears the token, starts LoginActivity and finishes the settings
        // screen.
        tap(settings, "确定")
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        assertEquals("", UserManager.getToken())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun commonProblemsOpenTheirAnswers() {
        val list = start(CommonProblemActivity::class.java)
        // Read straight after start, with no wait. There are six titles, and the fourth is the one
        // tapped below.
        val titles = texts(list.findViewById<View>(R.id.recycler))
        assertEquals(6, titles.size)
        assertEquals("怎么下订单?", titles[3])
        tap(list, "怎么下订单?")
        val details = follow()
        // The details page shows the same title, and its content mentions 立即预约.
        assertTrue(texts(details).contains("怎么下订单?"))
        assertTrue(details.text(R.id.tv_content).contains("立即预约"))
    }

    @Test
    fun feedbackWithAnImage() {
        signIn("seed-token-customer")
        val feedback = start(FeedbackActivity::class.java)
        // An empty submit is refused with a toast.
        tap(feedback, "提交")
        assertEquals("请输入反馈内容", toast())
        feedback.type(R.id.et_content, "首页加载慢")
        // The counter shows the characters typed against the 500 limit: five characters give
        // 5/500.
        assertEquals("5/500", feedback.text(R.id.tv_conent_lenght))
        val grid = feedback.findViewById<RecyclerView>(R.id.recycler_image)
        clearPickerGuard()
        // The grid's first cell opens the picker. After a pick, the grid holds the image and a new
        // add cell.
        grid.getChildAt(0).performClick()
        val photo = pickPhoto()
        waitFor("the picked image and the add cell") { grid.childCount == 2 }
        tap(feedback, "提交")
        waitFor("the feedback") { toast() == "反馈成功" }
        assertTrue(feedback.isFinishing)
        val entry = StandInServer.data().getAsJsonArray("feedback").last().asJsonObject
        assertEquals(1, entry["userId"].asInt)
        assertEquals("首页加载慢", entry["feedbackComment"].asString)
        // The single stored image matches the picked file byte for byte.
        assertTrue(stored(entry["imgUrls"].asJsonArray.single().asString, "feedback").contentEquals(photo.readBytes()))
    }

    @Test
    fun orderFeedbackFromTheFeedbackList() {
        signIn("seed-token-customer")
        val list = start(OrderFeedbackListActivity::class.java,
            Intent(app, OrderFeedbackListActivity::class.java).putExtra("order_id", 2))
        // The list screen opens the feedback screen for order 2, which shows the order feedback
        // titles.
        tap(list, "添加反馈")
        val feedback = follow()
        assertTrue(texts(feedback).containsAll(listOf("订单反馈", "反馈内容")))
        feedback.type(R.id.et_content, "师傅今天没来")
        tap(feedback, "提交")
        waitFor("the feedback") { toast() == "反馈成功" }
        assertTrue(feedback.isFinishing)
        val entry = StandInServer.data().getAsJsonArray("orderFeedback").last().asJsonObject
        // The saved entry is for order 2, with commentType 1.
        assertEquals(listOf(2, 1), listOf(entry["orderId"].asInt, entry["commentType"].asInt))
        assertEquals("师傅今天没来", entry["content"].asString)
    }
}
