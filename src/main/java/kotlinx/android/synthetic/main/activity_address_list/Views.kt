/*
 * Accessors for activity_address_list, resolved through the main module's R and looked up again on
 * every read; !! turns a missing view into a NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_address_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.main.R
import com.qmuiteam.qmui.layout.QMUIButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)!!
val Activity.btn_add: QMUIButton get() = findViewById(R.id.btn_add)!!
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById(R.id.refresh_layout)!!
