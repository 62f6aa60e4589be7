/*
 * Fragment accessors for the views of fragment_user, resolved through the user module's R. Each
 * read calls FragmentViews.find again rather than keeping the view. Since no getter declares a
 * type, each takes the platform type of that call, so a null result only fails when a caller
 * dereferences it.
 */
package kotlinx.android.synthetic.main.fragment_user

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lh.project.user.R
import com.qmuiteam.qmui.layout.QMUIButton
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.iv_head get() = FragmentViews.find<ImageView>(this, R.id.iv_head)
val Fragment.tv_name get() = FragmentViews.find<TextView>(this, R.id.tv_name)
val Fragment.tv_edit get() = FragmentViews.find<TextView>(this, R.id.tv_edit)
/**
 * These ids only need to exist in some resource of the module for the code to compile; if the
 * fragment's layout lacks one, the lookup returns null at runtime.
 */
val Fragment.tv_all_order get() = FragmentViews.find<TextView>(this, R.id.tv_all_order)
val Fragment.tv_pending_order get() = FragmentViews.find<TextView>(this, R.id.tv_pending_order)
val Fragment.tv_pending_service get() = FragmentViews.find<TextView>(this, R.id.tv_pending_service)
val Fragment.tv_in_service get() = FragmentViews.find<TextView>(this, R.id.tv_in_service)
val Fragment.tv_pending_comment get() = FragmentViews.find<TextView>(this, R.id.tv_pending_comment)
val Fragment.tv_completed get() = FragmentViews.find<TextView>(this, R.id.tv_completed)
/**
 * layout_current and layout_my_business have accessors of their own, but the views after them are
 * found from the fragment's root view, not inside these containers, so moving them within the
 * layout leaves their accessors working.
 */
val Fragment.layout_current get() = FragmentViews.find<LinearLayout>(this, R.id.layout_current)
val Fragment.tv_service_name get() = FragmentViews.find<TextView>(this, R.id.tv_service_name)
val Fragment.tv_status get() = FragmentViews.find<TextView>(this, R.id.tv_status)
val Fragment.tv_company get() = FragmentViews.find<TextView>(this, R.id.tv_company)
val Fragment.tv_tag get() = FragmentViews.find<TextView>(this, R.id.tv_tag)
val Fragment.tv_time get() = FragmentViews.find<TextView>(this, R.id.tv_time)
val Fragment.tv_location get() = FragmentViews.find<TextView>(this, R.id.tv_location)
val Fragment.tv_contact get() = FragmentViews.find<TextView>(this, R.id.tv_contact)
val Fragment.iv_call get() = FragmentViews.find<ImageView>(this, R.id.iv_call)
val Fragment.btn_finish get() = FragmentViews.find<QMUIButton>(this, R.id.btn_finish)
val Fragment.tv_my_business get() = FragmentViews.find<TextView>(this, R.id.tv_my_business)
val Fragment.layout_my_business get() = FragmentViews.find<LinearLayout>(this, R.id.layout_my_business)
val Fragment.tv_address get() = FragmentViews.find<TextView>(this, R.id.tv_address)
val Fragment.tv_common_proplem get() = FragmentViews.find<TextView>(this, R.id.tv_common_proplem)
val Fragment.tv_feedback get() = FragmentViews.find<TextView>(this, R.id.tv_feedback)
val Fragment.tv_setting get() = FragmentViews.find<TextView>(this, R.id.tv_setting)
