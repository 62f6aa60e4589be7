/*
 * Single accessor for the WebView, resolved through the common module's R.
 */
package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.webkit.WebView
import com.lh.project.common.R

val Activity.web_view: WebView get() = findViewById(R.id.web_view)!!
