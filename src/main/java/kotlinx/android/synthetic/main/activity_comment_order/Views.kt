/*
 * Accessors for activity_comment_order, resolved through the work module's R; each read calls
 * findViewById again, and !! throws a NullPointerException when the view is absent.
 */
package kotlinx.android.synthetic.main.activity_comment_order

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.work.R
import com.qmuiteam.qmui.layout.QMUIButton

val Activity.recycler_image: RecyclerView get() = findViewById(R.id.recycler_image)!!
/**
 * The three rating buttons are separate accessors; nothing here groups them or reports which one
 * is checked.
 */
val Activity.rb_low: RadioButton get() = findViewById(R.id.rb_low)!!
val Activity.rb_middle: RadioButton get() = findViewById(R.id.rb_middle)!!
val Activity.rb_high: RadioButton get() = findViewById(R.id.rb_high)!!
val Activity.et_content: EditText get() = findViewById(R.id.et_content)!!
val Activity.tv_conent_lenght: TextView get() = findViewById(R.id.tv_conent_lenght)!!
val Activity.btn_submit: QMUIButton get() = findViewById(R.id.btn_submit)!!
