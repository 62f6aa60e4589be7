/*
 * Accessors for activity_edit_user_info, resolved through the user module's R; each read calls
 * findViewById again, and !! turns a missing id into a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_edit_user_info

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lh.project.user.R
import com.qmuiteam.qmui.layout.QMUIButton

/**
 * Head, name and gender each have a LinearLayout container accessor next to their inner view;
 * tv_phone has none.
 */
val Activity.layout_head: LinearLayout get() = findViewById(R.id.layout_head)!!
val Activity.iv_head: ImageView get() = findViewById(R.id.iv_head)!!
val Activity.layout_name: LinearLayout get() = findViewById(R.id.layout_name)!!
val Activity.et_name: EditText get() = findViewById(R.id.et_name)!!
val Activity.tv_phone: TextView get() = findViewById(R.id.tv_phone)!!
val Activity.layout_gender: LinearLayout get() = findViewById(R.id.layout_gender)!!
val Activity.tv_gender: TextView get() = findViewById(R.id.tv_gender)!!
val Activity.btn_save: QMUIButton get() = findViewById(R.id.btn_save)!!
