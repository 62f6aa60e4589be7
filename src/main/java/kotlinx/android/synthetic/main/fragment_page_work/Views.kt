package kotlinx.android.synthetic.main.fragment_page_work

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.widget.EmptyView
import com.lh.project.work.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Fragment.recycler: RecyclerView get() = requireView().findViewById(R.id.recycler)!!
val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)!!
val Fragment.empty_view: EmptyView get() = requireView().findViewById(R.id.empty_view)!!
