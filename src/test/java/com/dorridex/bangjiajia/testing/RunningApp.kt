package com.dorridex.bangjiajia.testing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dorridex.bangjiajia.server.StandInServer
import com.google.gson.Gson
import com.lh.project.common.adapter.IndicatorViewPagerAdapter
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.utils.CommonManager
import com.lh.project.core.R
import com.lh.project.user.utils.UserManager
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Collections

/**
 * Base of the job tests: the real application from the manifest, the stand-in server (stubs/server)
 * running with its seed, and the steps a person takes: wait, read a screen, tap a text, follow an intent.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RunningApp {

    @Before
    fun startServer() {
        // a shadow named in robolectric.properties gets no automatic reset between tests
        ShadowMMKV.reset()
        StandInServer.start()
        StandInServer.reset()
    }

    private val crashes: MutableList<Throwable> = Collections.synchronizedList(mutableListOf())
    private val mainThread: Thread = Looper.getMainLooper().thread
    private var mainHandler: Thread.UncaughtExceptionHandler? = null

    /** What would end the app on a phone: an error RxJava can't deliver, or one thrown on the main thread. */
    @Before
    fun recordCrashes() {
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        mainHandler = mainThread.uncaughtExceptionHandler
        mainThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes.add(e) }
    }

    @After
    fun failOnCrashes() {
        RxJavaPlugins.reset()
        mainThread.uncaughtExceptionHandler = mainHandler
        crashes.firstOrNull()?.let { throw AssertionError("the app would have crashed (${crashes.size} exceptions)", it) }
    }

    /** Consent given and signed in as a seed user (stubs/server/seed.json), as after a login. */
    fun signIn(token: String) {
        CommonManager.saveUserAcceptProtocol()
        val user = StandInServer.data().getAsJsonArray("users").map { it.asJsonObject }
            .first { it.get("token")?.asString == token }
        UserManager.saveToken(token)
        UserManager.saveUserInfo(Gson().fromJson(user, UserInfo::class.java))
    }

    /** Runs the main looper (and its clock) until [done] answers something other than null or false. */
    fun <T : Any> waitFor(what: String, done: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val value = done()
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The next intent the app started an activity with. */
    fun nextIntent(): Intent = waitFor("an activity to start") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    /** The next activity the app started, created and shown as the system would. */
    fun follow(): Activity {
        val intent = nextIntent()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return start(type, intent)
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the view showing [text] in [view], or in the dialog on top when the screen lacks it. */
    fun tap(view: View, text: String) {
        val target = find(view, text) ?: dialog()?.let { find(it.window!!.decorView, text) }
            ?: throw AssertionError("no \"$text\" among ${texts(view)}")
        var clickable: View = target
        while (!clickable.isClickable && clickable.parent is View) clickable = clickable.parent as View
        clickable.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** The view of the page a MagicIndicator + ViewPager pair shows now, once it has one. */
    fun page(root: View): View? = root.findViewById<ViewPager>(com.lh.project.work.R.id.view_pager)
        ?.let { pager -> (pager.adapter as? IndicatorViewPagerAdapter)?.getItem(pager.currentItem)?.view }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()
}
