/*
 * Robolectric tests on the RunningApp base that run shared flows against the server data and check
 * what results: started intents, shown dialogs and toasts, stored login values and server records.
 * Screens are started, tapped by visible text and awaited through the base class helpers. The
 * private helpers here find a showing dialog by its text, read the server's users, and turn a
 * request to exit the process into a returned status.
 */
package com.dorridex.bangjiajia

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.RunningApp
import com.dorridex.utils.JumpChannel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.BaseRsq
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.HttpManager
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.ui.WebActivity
import com.lh.project.common.ui.preview.PreviewImageActivity
import com.lh.project.common.ui.splash.SplashActivity
import com.lh.project.common.utils.AppUtil
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.UploadListener
import com.lh.project.common.utils.UploadType
import com.lh.project.common.utils.UploadUtils
import com.lh.project.common.widget.nineview.NineGridView
import com.lh.project.main.ui.MainActivity
import com.lh.project.user.ui.login.LoginActivity
import com.lh.project.user.ui.other.FeedbackActivity
import com.lh.project.user.ui.other.SettingActivity
import com.lh.project.user.utils.UserManager
import com.lh.project.work.ui.order.OrderFeedbackListActivity
import com.luck.picture.lib.entity.LocalMedia
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mmkv.MMKV
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.http.GET
import java.io.File
import java.net.ConnectException
import java.net.URL
import java.security.Permission
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipInputStream

/** Start and common jobs (consent, login expiry, version update, preview, call sheet, upload, Flutter channel) and the rules they rest on. */
class CommonJobsTest : RunningApp() {

    /**
     * A getter, not a stored value, so every read returns the application Robolectric built for
     * the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * Waits until some dialog that is still showing contains the text in its window; lastOrNull
     * takes the latest match, so an older dialog with the same text does not win while a newer one
     * shows.
     */
    private fun pop(text: String): Dialog = waitFor("a pop showing \"$text\"") {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && text in texts(it.window!!.decorView) }
    }

    private fun texts(pop: Dialog) = texts(pop.window!!.decorView)

    private fun tap(pop: Dialog, text: String) = tap(pop.window!!.decorView, text)

    private fun users() = StandInServer.data().getAsJsonArray("users").map { it.asJsonObject }

    /**
     * Being a SecurityException, it can be thrown from checkExit to stop System.exit from ending
     * the JVM, and it carries the requested status out.
     */
    private class ExitAsked(val status: Int) : SecurityException()

    /** The status [action] asked the process to exit with (the exit itself is refused), or null. */
    private fun exitStatus(action: () -> Unit): Int? {
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed, so only exit requests are intercepted while
            // action runs.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitAsked(status)
        })
        /**
         * Null means action returned without asking to exit; any exception other than ExitAsked
         * still propagates, after the previous manager is restored.
         */
        return try {
            action()
            null
        } catch (e: ExitAsked) {
            e.status
        } finally {
            System.setSecurityManager(before)
        }
    }

    /**
     * A Retrofit interface for a path the server has no handler for, used to reach the 404 branch
     * of the HTTP callback.
     */
    private interface Missing {
        @GET("/app/none")
        fun none(): Observable<BaseRsq<String>>
    }


    /**
     * Agreeing at first start stores consent and opens login, with nothing started right after the
     * tap; once signed in, a restart goes to MainActivity after replacing user 1's token.
     */
    @Test
    fun consentThenLoginOrTokenRefreshToHome() {
        val first = start(SplashActivity::class.java)
        tap(first, "同意")
        assertTrue(CommonManager.isUserAcceptProtocol())
        assertNull("the login page waits 1 s", shadowOf(app).nextStartedActivity)
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)

        signIn("seed-token-customer")
        start(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextIntent().component!!.className)
        // The server's record for user 1 must hold a token that differs from the seed and equals
        // the stored one, which shows that the start refreshed the token rather than reusing it.
        val token = users().first { it.get("id").asInt == 1 }.get("token").asString
        assertTrue(token != "seed-token-customer" && token == UserManager.getToken())
        assertEquals("13800000001", UserManager.getUserInfo().userAccount)
    }

    /**
     * Refusing consent and pressing back on the consent dialog both ask to exit with status 0, and
     * consent stays unstored.
     */
    @Test
    fun refuseOrBackEndsTheApp() {
        val splash = start(SplashActivity::class.java)
        assertEquals(0, exitStatus { tap(splash, "不同意") })
        start(SplashActivity::class.java)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertEquals(0, exitStatus { ShadowDialog.getLatestDialog().dispatchKeyEvent(back) })
        assertFalse(CommonManager.isUserAcceptProtocol())
    }

    /**
     * With the server stopped, the token refresh at start fails: the splash finishes toward login,
     * the token is emptied and no user info is left under login_user_info.
     */
    @Test
    fun failedRefreshClearsTheSignInAndOpensLogin() {
        signIn("seed-token-customer")
        StandInServer.stop()
        val splash = start(SplashActivity::class.java)
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals("", UserManager.getToken())
        assertNull(MMKV.defaultMMKV().decodeBytes("login_user_info"))
    }

    /**
     * The first link in the consent text and the privacy row in settings each open WebActivity on
     * their own page, and the web view refuses mixed content.
     */
    @Test
    fun agreementLinksOpenTheWebPage() {
        start(SplashActivity::class.java)
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        text.getSpans(0, text.length, QMUITouchableSpan::class.java).minBy { text.getSpanStart(it) }.onClick(content)
        val web = follow()
        assertEquals("https://www.app.example/#/UsersManual", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.findViewById<WebView>(R.id.web_view).settings.mixedContentMode)
        assertTrue("示例用户协议" in texts(web))

        tap(start(SettingActivity::class.java), "隐私政策")
        val policy = follow()
        assertEquals("https://www.company.example/#/PrivacyPolicy", shadowOf(policy.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertTrue("隐私政策" in texts(policy))
    }

    /**
     * A token the server doesn't hold makes the start show the login expired pop; the pop has no
     * cancel button and ignores back, and confirming clears the sign-in and opens login.
     */
    @Test
    fun loginExpiredDialogSignsOut() {
        signIn("seed-token-customer")
        UserManager.saveToken("forgotten-token")
        val splash = start(SplashActivity::class.java)
        val pop = pop("登录过期,请重新登录")
        assertFalse("取消" in texts(pop))
        pop.onBackPressed()
        assertTrue(pop.isShowing)
        tap(pop, "确定")
        assertEquals("", UserManager.getToken())
        assertNull(MMKV.defaultMMKV().decodeBytes("login_user_info"))
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        assertTrue(splash.isFinishing)
    }

    /**
     * At MainActivity start, a newer server version shows the update pop; accepting downloads the
     * package, shows 100% and fires an ACTION_VIEW install intent for the file through the app's
     * provider.
     */
    @Test
    fun newerVersionDownloadsAndInstalls() {
        signIn("seed-token-customer")
        start(MainActivity::class.java)
        val pop = pop("立即更新")
        assertTrue("新版本V1.1.0" in texts(pop))
        tap(pop, "立即更新")
        val install = waitFor("the install intent") { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }
        assertTrue("100%" in texts(pop))
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.dorridex.bangjiajia.provider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("/bangjiajia-1.1.0.apk"))
        // The saved file is opened as a zip, and its first entry, the manifest, must name version
        // 1.1.0, which shows that the bytes on disk are the package that was served.
        ZipInputStream(File(app.getExternalFilesDir("download"), "bangjiajia-1.1.0.apk").inputStream()).use { zip ->
            assertEquals("META-INF/MANIFEST.MF", zip.nextEntry!!.name)
            assertTrue(String(zip.readBytes()).contains("Version-Name: 1.1.0"))
        }
    }

    /**
     * Checks three outcomes of the update check in settings: already current, a compulsory update
     * without a download address, and an update whose download fails.
     */
    @Test
    fun updateDialogRules() {
        signIn("seed-token-customer")
        val versions = StandInServer.data().getAsJsonArray("versions")
        // Dropping entry 1 of the versions array leaves nothing newer, so the check shows the up
        // to date pop.
        versions.remove(1)
        tap(start(SettingActivity::class.java), "检查更新")
        val latest = pop("当前已是最新版本，无需更新")
        tap(latest, "关闭")
        assertFalse(latest.isShowing)

        // compulsoryFlag true makes the pop ignore back, and the empty downloadUrl makes the
        // update button only show a toast, leaving the pop open.
        versions.add(Gson().fromJson("""{"osType":1,"appVersion":"2.0.0","compulsoryFlag":true,"downloadUrl":""}""", JsonObject::class.java))
        tap(start(SettingActivity::class.java), "检查更新")
        val compulsory = pop("新版本V2.0.0")
        compulsory.onBackPressed()
        assertTrue(compulsory.isShowing)
        tap(compulsory, "立即更新")
        assertEquals("下载地址不存在~", toast())
        assertTrue(compulsory.isShowing)

        // a version of its own, so that its pop can't be taken for the compulsory one still showing
        versions.add(Gson().fromJson("""{"osType":1,"appVersion":"2.0.1","downloadUrl":"https://www.service-host.example/app/none.apk"}""", JsonObject::class.java))
        tap(start(SettingActivity::class.java), "检查更新")
        val failing = pop("新版本V2.0.1")
        tap(failing, "立即更新")
        waitFor("the download failure") { "重新下载" in texts(failing) }
    }

    /**
     * Tapping the second of order 2's two feedback images opens the preview at 2/2; paging to the
     * first image shows 1/2, and tapping that page closes the preview.
     */
    @Test
    fun previewPagesThroughImagesAndCloses() {
        signIn("seed-token-customer")
        val list = start(OrderFeedbackListActivity::class.java, Intent(app, OrderFeedbackListActivity::class.java).putExtra("order_id", 2))
        val grid = waitFor("the feedback images") { list.findViewById<NineGridView>(R.id.girdImage)?.takeIf { it.childCount == 2 } }
        grid.getChildAt(1).performClick()
        val preview = follow()
        assertTrue(preview is PreviewImageActivity && "图片浏览" in texts(preview) && "2/2" in texts(preview))
        val pager = preview.findViewById<QMUIViewPager>(R.id.preview_pager)
        pager.currentItem = 0
        assertTrue("1/2" in texts(preview))
        pager.getChildAt(0).performClick()
        assertTrue(preview.isFinishing)
    }

    /**
     * Signed in as staff, the call icon of an order card on the work tab opens a sheet with the
     * orderer and the contacts; tapping a contact dials exactly that number.
     */
    @Test
    fun callSheetDialsThePickedNumber() {
        signIn("seed-token-staff")
        val main = start(MainActivity::class.java)
        tap(main, "工作")
        // on the page shown (its pages load side by side): the open orders of the seed customer
        val call = waitFor("a staff order") { page(main.window.decorView)?.findViewById<View>(R.id.iv_call)?.takeIf { it.isShown } }
        call.performClick()
        val sheet = pop("下单人：13800000001")
        val entry = texts(sheet).first { it.startsWith("联系人：") }
        tap(sheet, entry)
        val dial = nextIntent()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + entry.removePrefix("联系人："), dial.data.toString())
        // 1\d{10} accepts only 11 digits starting with 1, for example 13800000001.
        assertTrue(dial.data!!.schemeSpecificPart.matches(Regex("1\\d{10}")))
    }

    /**
     * A 2048 byte image uploads for the feedback type and comes back as a URL without a scheme
     * that holds the upload day and user 1; a missing file fails with code 500.
     */
    @Test
    fun imagesUploadToTheObjectStore() {
        signIn("seed-token-customer")
        val screen = start(FeedbackActivity::class.java)
        // toByte wraps the index, so the bytes run 0 to 127, then -128 to -1, repeating every 256
        // bytes eight times; a truncated or reordered copy then fails assertArrayEquals.
        val bytes = ByteArray(2048) { it.toByte() }
        val image = File(app.cacheDir, "photo.png").apply { writeBytes(bytes) }
        fun upload(path: String): String {
            var outcome: String? = null
            val media = mutableListOf(LocalMedia().apply { this.path = path; mimeType = "image/png" })
            UploadUtils.getInstance()!!.uploadImages(screen, screen, UploadType.FEEDBACK, media, object : UploadListener {
                override fun onSuccess(imageList: List<String>) { outcome = imageList.joinToString() }
                override fun onFail(code: Int, msg: String) { outcome = "$code $msg" }
            })
            return waitFor("the upload") { outcome }
        }
        val url = upload(image.path)
        // The key holds the day as yyyyMMdd, so the expected pattern is built from today's date in
        // the same format.
        val day = SimpleDateFormat("yyyyMMdd").format(Date())
        assertTrue(url, url.matches(Regex("//bangjiajia-1300000000\\.cos\\.ap-guangzhou\\.myqcloud\\.com/feedback/$day/user_1_time_\\d+\\.png")))
        assertArrayEquals(bytes, URL("https:$url").readBytes())
        assertEquals("500 上传失败，错误码10000", upload(File(app.cacheDir, "gone.png").path))
        assertFalse(screen.isFinishing)
    }

    /**
     * JumpChannel registers on a messenger that calls the handler directly; moveTaskToBack moves
     * the task back and succeeds once, while an unknown method such as openPage answers
     * notImplemented.
     */
    @Test
    fun flutterChannelMovesTaskBack() {
        val activity = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
        val messenger = object : BinaryMessenger {
            val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
            override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
                if (handler == null) handlers.remove(channel) else handlers[channel] = handler
            }
            override fun send(channel: String, call: MethodCall, result: MethodChannel.Result) =
                handlers.getValue(channel).onMethodCall(call, result)
        }
        JumpChannel(messenger, activity)
        var notImplemented = 0
        var succeeded = 0
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { succeeded++ }
            override fun notImplemented() { notImplemented++ }
        }
        messenger.send("com.dorridex.bangjiajia.native", MethodCall("moveTaskToBack"), result)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertEquals(listOf(1, 0), listOf(succeeded, notImplemented))
        messenger.send("com.dorridex.bangjiajia.native", MethodCall("openPage"), result)
        assertEquals(1, notImplemented)
    }

    /**
     * Shows how the HTTP callback maps replies: code 0 succeeds with the data, other codes fail
     * with their message and show it as a toast, and transport failures get fixed codes.
     */
    @Test
    fun httpObserverHandlesCodesAndErrors() {
        signIn("seed-token-customer")
        val screen = start(WebActivity::class.java)
        fun envelope(json: String): Observable<BaseRsq<String>> =
            Observable.just(Gson().fromJson(json, object : TypeToken<BaseRsq<String>>() {}.type))
        fun outcome(source: Observable<BaseRsq<String>>): String {
            var out: String? = null
            source.withLifecycle(screen).request(object : HttpCallback<String> {
                override fun onSucceed(t: String?) { out = "ok $t" }
                override fun onFailed(apiException: ApiException) { out = "${apiException.errCode} ${apiException.errMessage}" }
            })
            return waitFor("the reply") { out }
        }
        assertEquals("ok x", outcome(envelope("""{"code":0,"data":"x"}""")))
        assertEquals("7 余额不足", outcome(envelope("""{"code":7,"message":"余额不足"}""")))
        assertEquals("余额不足", toast())
        // With no message, the text is built from the code; for example, code 8 gives 服务器异常8.
        assertEquals("8 服务器异常8", outcome(envelope("""{"code":8}""")))
        assertEquals("404 接口不存在：GET /app/none", outcome(HttpManager.getProxyObject(Missing::class.java).none()))
        assertEquals("-1 网络连接失败，请检查网络", outcome(Observable.error(ConnectException())))

        var expired: Int? = null
        // Code 10004 sent through loading() shows the expired pop, still reports the code to
        // onFailed, and leaves no loading dialog showing.
        envelope("""{"code":10004,"message":"登录已失效"}""").withLifecycle(screen).loading(object : HttpCallback<String> {
            override fun onSucceed(t: String?) {}
            override fun onFailed(apiException: ApiException) { expired = apiException.errCode }
        })
        pop("登录过期,请重新登录")
        assertEquals(10004, waitFor("the failure") { expired })
        assertFalse(loadingShown())
    }

    private fun loadingShown() = ShadowDialog.getShownDialogs().any { it is QMUITipDialog && it.isShowing }

    /**
     * Calling showLoading and then dismissLoading, both on a worker thread, must leave no loading
     * dialog once the main looper has run.
     */
    @Test
    fun loadingShownAndHiddenFromAnotherThreadEndsHidden() {
        val screen = start(WebActivity::class.java)
        Thread { screen.showLoading(); screen.dismissLoading() }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(loadingShown())
    }

    /**
     * compareVersionName(a, b) is true when b is newer, comparing part by part as numbers: since 9
     * < 10, 1.2.10 is newer than 1.2.9, 1.0.1 is newer than 1.0, and an equal or null b gives
     * false.
     */
    @Test
    fun versionCompareIsNumericPartByPart() {
        assertTrue(AppUtil.compareVersionName("1.0.0", "1.1.0"))
        assertTrue(AppUtil.compareVersionName("1.2.9", "1.2.10"))
        assertTrue(AppUtil.compareVersionName("1.0", "1.0.1"))
        assertFalse(AppUtil.compareVersionName("1.1.0", "1.1.0"))
        assertFalse(AppUtil.compareVersionName("1.10.0", "1.9.9"))
        assertFalse(AppUtil.compareVersionName("1.0.0", null))
    }

    /**
     * A second tap right after the first is dropped, and a tap 1050 ms later fires, so the
     * interval is at most 1050 ms.
     */
    @Test
    fun fastClickDropsTapsWithinTheInterval() {
        var fired = 0
        val view = View(app).apply { setOnFastClickListener { fired++ } }
        view.performClick()
        view.performClick()
        assertEquals(1, fired)
        Thread.sleep(1050)
        view.performClick()
        assertEquals(2, fired)
    }
}
