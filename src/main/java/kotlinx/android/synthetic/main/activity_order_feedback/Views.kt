/*
 * recycler and refresh_layout reuse names from the address list accessors but resolve through the
 * work module's R, so the chosen import decides which ids are used.
 */
package kotlinx.android.synthetic.main.activity_order_feedback

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.widget.EmptyView
import com.lh.project.work.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Activity.recycler: RecyclerView get() = findViewById(R.id.recycler)!!
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById(R.id.refresh_layout)!!
val Activity.empty_view: EmptyView get() = findViewById(R.id.empty_view)!!
