/*
 * Lists a fixed set of question-and-answer entries built in code and opens a detail screen when
 * one is tapped. initView creates the adapter and wires the click handler, and initData then fills
 * that adapter. If initData ran while the adapter was still null, the safe call would drop the
 * list without any error.
 */
package com.lh.project.user.ui.other

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.ext.setOnFastItemClickListener
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.lh.project.user.entity.CommonProblemInfo
import com.lh.project.user.ui.adapter.CommonProblemAdapter

class CommonProblemActivity : BaseActivity() {

    /**
     * Nullable because it is only created in initView, not when the activity is constructed.
     */
    private var adapter: CommonProblemAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_common_problem
    }

    override fun initView() {
        wrapper.topBar.setTitle("常见问题")
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = CommonProblemAdapter().apply {
            // The tapped position is mapped back to its entry through getItem, and that entry is
            // passed whole to the detail screen.
            setOnFastItemClickListener { _, _, position ->
                CommonProblemDetailsActivity.start(context, getItem(position))
            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun initData() {
        super.initData()
        // Six entries are built in memory here, so the screen shows the same content every time
        // and nothing is loaded from elsewhere.
        val dataList = ArrayList<CommonProblemInfo>()
        dataList.add(CommonProblemInfo().apply {
            this.title = "怎么注册账号?"
            this.content = "您好，本应用在您第一次使用手机号登录时，系统会帮您自动注册账号，不需要您主动发起注册功能。"
        })
        dataList.add(CommonProblemInfo().apply {
            this.title = "怎么修改我的手机号?"
            this.content =
                "您好，在示例平台，手机作为账号标识，也是您下单后服务商与您联系的重要渠道，是不支持更换手机号的。"
        })
        dataList.add(CommonProblemInfo().apply {
            this.title = "服务联系人不是我本人怎么办?"
            this.content =
                "如果要预约服务的联系人不是本人的话，可以在预约服务界面选择地址时添加实际联系人。这样服务商与服务人员在核定价格以及服务要求时便会联系您添加的实际联系人。如果您添加的联系人无法取得联系，商家才会联系您本人。"
        })
        dataList.add(CommonProblemInfo().apply {
            this.title = "怎么下订单?"
            this.content =
                "找到您需要的服务，进入服务详情界面，然后点击下方的“立即预约”按钮并选择您要预约的时间地点点击“提交”按钮。当跳转到预约成功界面后，您便下单成功啦。"
        })
        dataList.add(CommonProblemInfo().apply {
            this.title = "服务价格是怎么确定的？"
            this.content =
                "服务价格一般是根据实际服务的具体情况来核定的，一般服务会在您预约成功后跟您联系，了解您需要的服务的具体细节。然后根据您的描述会确定一个大概价钱（注：此时的价格还不是实际价格）。确定没问题后，有服务人员上门服务。在服务人员上门根据实际情况再次跟您核定一个价格，这时才是最终价格。"
        })
        dataList.add(CommonProblemInfo().apply {
            this.title = "服务的费用与支付方式"
            this.content =
                "服务的费用是由您跟服务商与服务人员商议确定的，支付方式也是您跟服务商和服务人员自行商议。"
        })
        // Replaces the adapter's data with this list, so calling initData again shows the six
        // entries once rather than adding duplicates.
        adapter?.setNewInstance(dataList)
    }

}
