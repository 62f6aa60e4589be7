/*
 * Accessors for the list, refresh layout and empty view of fragment_page_work, looked up on each
 * read; without a fragment view they give null, which the platform type lets callers use without a
 * null check.
 */
package kotlinx.android.synthetic.main.fragment_page_work

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.widget.EmptyView
import com.lh.project.work.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.recycler get() = FragmentViews.find<RecyclerView>(this, R.id.recycler)
val Fragment.refresh_layout get() = FragmentViews.find<SmartRefreshLayout>(this, R.id.refresh_layout)
val Fragment.empty_view get() = FragmentViews.find<EmptyView>(this, R.id.empty_view)
