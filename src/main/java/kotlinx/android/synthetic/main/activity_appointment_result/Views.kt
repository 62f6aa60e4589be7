/*
 * Accessors for activity_appointment_result; iv_back and iv_top are typed as plain View, so only
 * View members can be used on them without a cast.
 */
package kotlinx.android.synthetic.main.activity_appointment_result

import android.app.Activity
import android.view.View
import com.lh.project.main.R
import com.qmuiteam.qmui.layout.QMUIButton

val Activity.iv_back: View get() = findViewById(R.id.iv_back)!!
val Activity.btn_order: QMUIButton get() = findViewById(R.id.btn_order)!!
val Activity.btn_home: QMUIButton get() = findViewById(R.id.btn_home)!!
val Activity.iv_top: View get() = findViewById(R.id.iv_top)!!
