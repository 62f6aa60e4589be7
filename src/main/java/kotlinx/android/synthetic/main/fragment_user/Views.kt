package kotlinx.android.synthetic.main.fragment_user

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lh.project.user.R
import com.qmuiteam.qmui.layout.QMUIButton

val Fragment.iv_head: ImageView get() = requireView().findViewById(R.id.iv_head)!!
val Fragment.tv_name: TextView get() = requireView().findViewById(R.id.tv_name)!!
val Fragment.tv_edit: TextView get() = requireView().findViewById(R.id.tv_edit)!!
val Fragment.tv_all_order: TextView get() = requireView().findViewById(R.id.tv_all_order)!!
val Fragment.tv_pending_order: TextView get() = requireView().findViewById(R.id.tv_pending_order)!!
val Fragment.tv_pending_service: TextView get() = requireView().findViewById(R.id.tv_pending_service)!!
val Fragment.tv_in_service: TextView get() = requireView().findViewById(R.id.tv_in_service)!!
val Fragment.tv_pending_comment: TextView get() = requireView().findViewById(R.id.tv_pending_comment)!!
val Fragment.tv_completed: TextView get() = requireView().findViewById(R.id.tv_completed)!!
val Fragment.layout_current: LinearLayout get() = requireView().findViewById(R.id.layout_current)!!
val Fragment.tv_service_name: TextView get() = requireView().findViewById(R.id.tv_service_name)!!
val Fragment.tv_status: TextView get() = requireView().findViewById(R.id.tv_status)!!
val Fragment.tv_company: TextView get() = requireView().findViewById(R.id.tv_company)!!
val Fragment.tv_tag: TextView get() = requireView().findViewById(R.id.tv_tag)!!
val Fragment.tv_time: TextView get() = requireView().findViewById(R.id.tv_time)!!
val Fragment.tv_location: TextView get() = requireView().findViewById(R.id.tv_location)!!
val Fragment.tv_contact: TextView get() = requireView().findViewById(R.id.tv_contact)!!
val Fragment.iv_call: ImageView get() = requireView().findViewById(R.id.iv_call)!!
val Fragment.btn_finish: QMUIButton get() = requireView().findViewById(R.id.btn_finish)!!
val Fragment.tv_my_business: TextView get() = requireView().findViewById(R.id.tv_my_business)!!
val Fragment.layout_my_business: LinearLayout get() = requireView().findViewById(R.id.layout_my_business)!!
val Fragment.tv_address: TextView get() = requireView().findViewById(R.id.tv_address)!!
val Fragment.tv_common_proplem: TextView get() = requireView().findViewById(R.id.tv_common_proplem)!!
val Fragment.tv_feedback: TextView get() = requireView().findViewById(R.id.tv_feedback)!!
val Fragment.tv_setting: TextView get() = requireView().findViewById(R.id.tv_setting)!!
