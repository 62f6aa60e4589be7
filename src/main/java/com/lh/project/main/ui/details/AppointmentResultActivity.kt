/*
 * Shows the result screen after an appointment is made, with one button that opens the order's
 * details and one that opens MainActivity. The order id comes from the Constants.ORDER_ID extra in
 * initData and is read only when the order button is tapped.
 */
package com.lh.project.main.ui.details

import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.lh.project.common.constants.Constants
import com.lh.project.common.router.work.wrap.WorkRouterImpWrap
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.utils.DisplayUtils
import com.lh.project.main.R
import com.lh.project.main.ui.MainActivity
import kotlinx.android.synthetic.main.activity_appointment_result.*

class AppointmentResultActivity : BaseActivity() {

    // Stays 0 if the intent has no Constants.ORDER_ID extra.
    private var orderId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_appointment_result
    }

    override fun performTopBar() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun initView() {
        btn_order.setChangeAlphaWhenPress(true)
        btn_home.setChangeAlphaWhenPress(true)
        val lp = iv_top.layoutParams as? ConstraintLayout.LayoutParams
        // Moves the top image down by the status bar height so it starts below the status bar.
        lp?.setMargins(0, DisplayUtils.getStatusBarHeight(this), 0, 0)
        iv_top?.layoutParams = lp
        btn_order.setOnClickListener {
            WorkRouterImpWrap.startToOrderDetailsPage(context, orderId)
            // Finishing here means going back from the order details skips this screen, whereas
            // the home button leaves it open.
            finish()
        }
        btn_home.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        orderId = intent.getIntExtra(Constants.ORDER_ID, orderId)
    }
}
