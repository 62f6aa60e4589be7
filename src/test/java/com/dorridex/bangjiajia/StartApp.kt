package com.dorridex.bangjiajia

import android.app.Activity
import android.content.Intent
import com.dorridex.bangjiajia.server.StandInServer
import com.dorridex.bangjiajia.testing.RunningApp
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): the stand-in server, the real application from the manifest and its launcher
 * activity, as the host starts them; a person agrees to the privacy pop and signs in with a phone
 * number and the code the stand-in's SMS gateway issued. Prints what each screen shows.
 * Run with `mvn -q test -Dtest=StartApp`.
 */
class StartApp : RunningApp() {

    private fun show(screen: Activity) {
        println("== ${screen.javaClass.simpleName}: ${texts(screen)}")
        dialog()?.let { println("   pop: ${texts(it.window!!.decorView)}") }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(launch.component!!.className) as Class<Activity>, launch)
        show(splash)
        tap(splash, "同意")
        val login = follow()
        show(login)
        login.findViewById<android.widget.EditText>(com.lh.project.user.R.id.et_phone).setText("13800000001")
        tap(login, "获取验证码")
        val verify = follow()
        val code = waitFor("the SMS code") { StandInServer.data().getAsJsonObject("smsCodes").get("13800000001")?.asString }
        show(verify)
        verify.findViewById<android.widget.EditText>(com.lh.project.user.R.id.code_edt).setText(code)
        val main = follow()
        waitFor("the home screen to load") { texts(main).size > 8 }
        show(main)
    }
}
