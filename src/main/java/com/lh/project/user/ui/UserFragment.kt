/*
 * Builds the user's profile tab, with the cached profile, one current order card and the user's
 * merchants, each loaded from the API and drawn into views. initView wires the navigation clicks.
 * initData first paints the cached profile and then requests a fresh profile, the current order
 * and the merchant list. onResume refetches only the profile and the order. showWorkInfo stores
 * the current WorkInfo as a view tag on layout_current, btn_finish and iv_call, and their click
 * handlers read it back from there, so those clicks only act once an order has been shown.
 */
package com.lh.project.user.ui

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.MerchantInfo
import com.lh.project.common.entity.PageBean
import com.lh.project.common.entity.WorkInfo
import com.lh.project.common.entity.user.UserInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.setOnFastClickListener
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.main.wrap.MainRouterImpWrap
import com.lh.project.common.router.work.wrap.WorkRouterImpWrap
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.utils.GlideUtils
import com.lh.project.core.base.BaseFragment
import com.lh.project.user.R
import com.lh.project.user.ext.userApi
import com.lh.project.user.ui.other.CommonProblemActivity
import com.lh.project.user.ui.other.FeedbackActivity
import com.lh.project.user.ui.other.SettingActivity
import com.lh.project.user.ui.userinfo.EditUserInfoActivity
import com.lh.project.user.utils.UserManager
import kotlinx.android.synthetic.main.fragment_user.*

class UserFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    // Each order-status entry passes its own integer to startToMyOrderPage, and the all-orders
    // entry passes none.
    override fun initView() {
        tv_edit.setOnClickListener {
            startActivity(Intent(context, EditUserInfoActivity::class.java))
        }

        tv_all_order.setOnClickListener {
            WorkRouterImpWrap.startToMyOrderPage(context)
        }

        tv_address.setOnClickListener {
            MainRouterImpWrap.startToAddressListPage(requireActivity())
        }

        tv_pending_order.setOnClickListener {
            WorkRouterImpWrap.startToMyOrderPage(context, 1)
        }

        tv_pending_service.setOnClickListener {
            WorkRouterImpWrap.startToMyOrderPage(context, 2)
        }

        tv_in_service.setOnClickListener {
            WorkRouterImpWrap.startToMyOrderPage(context, 3)
        }

        tv_pending_comment.setOnClickListener {
            WorkRouterImpWrap.startToMyOrderPage(context, 4)
        }

        tv_completed.setOnClickListener {
            WorkRouterImpWrap.startToMyOrderPage(context, 5)
        }

        tv_common_proplem.setOnClickListener {
            startActivity(Intent(context, CommonProblemActivity::class.java))
        }

        tv_feedback.setOnClickListener {
            FeedbackActivity.start(context)
        }

        tv_setting.setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java))
        }

        // The order comes from the view tag that showWorkInfo sets, not from a field. It is null
        // before any order loads or after a failed or empty load, and then the handler only shows
        // a toast.
        layout_current.setOnFastClickListener {
            val data = it?.getTag(R.id.tag_accessibility_actions) as? WorkInfo
            if (data == null) {
                showToast("数据有误")
                return@setOnFastClickListener
            }
            WorkRouterImpWrap.startToOrderDetailsPage(context, data.id)
        }

        btn_finish.setOnFastClickListener {
            val data = it?.getTag(R.id.tag_accessibility_actions) as? WorkInfo
            if (data == null) {
                showToast("数据有误")
                return@setOnFastClickListener
            }
            // Only statuses 5 and 6 do anything, and showWorkInfo makes the button visible only
            // for those two.
            when(data.status) {
                5-> {
                    // The network call runs only after the user confirms the dialog.
                    DialogUtils.showConfirmDialog(context, "确认服务完成吗？") {
                        val request = JsonObject()
                        request.addProperty("orderId", data.id)
                        commonApi.completeService(request).withLifecycle(this).loading(object : HttpCallback<Boolean> {
                            override fun onSucceed(t: Boolean) {
                                // The card updates locally and is not refetched. For example,
                                // status 5 becomes 6, so showWorkInfo relabels the card "待评价" and
                                // turns the button into the comment action, which on its next tap
                                // routes to the comment page.
                                data.status = 6
                                showWorkInfo(data)
                            }
                        })
                    }
                }
                6-> {
                    WorkRouterImpWrap.startToCommentOrderPage(context, data.id)
                }
            }
        }

        // Only serviceStaffAccount is offered as a number, so the list holds zero or one entry.
        // TextUtils.isEmpty returns true for null, so the data!! runs only when data and the
        // account are both non-null.
        iv_call.setOnFastClickListener {
            val data = it?.getTag(R.id.tag_accessibility_actions) as? WorkInfo
            val list = mutableListOf<String>()
            if (!TextUtils.isEmpty(data?.serviceStaffAccount)) {
                list.add(data!!.serviceStaffAccount)
            }
            if (list.isEmpty()) {
                showToast("暂无联系电话")
                return@setOnFastClickListener
            }
            DialogUtils.showCallPhoneDialog(list)
        }
    }

    // The cached profile is drawn before any request, so the header is filled while getUserInfo is
    // in flight. The merchant list is fetched only here, not on resume.
    override fun initData() {
        showUserInfo()
        getUserInfo()
        getWorkInfo()
        getMyMerchantList()
    }

    // Refetching here shows edits made on the pages opened from this tab once the user returns.
    override fun onResume() {
        super.onResume()
        getUserInfo()
        getWorkInfo()
    }

    // Reads the profile from UserManager's store, so it shows whatever getUserInfo last saved.
    // Before the first save, it shows what the store already holds.
    private fun showUserInfo() {
        val userInfo = UserManager.getUserInfo()
        GlideUtils.loadImg(context, userInfo.headImgUrl, R.mipmap.icon_user_default_head, iv_head)
        tv_name?.text = userInfo.nickname
    }

    // The tags are written even when data is null, which clears a stale order so the click
    // handlers fall back to their toast.
    fun showWorkInfo(data: WorkInfo?) {
        layout_current?.setTag(R.id.tag_accessibility_actions, data)
        btn_finish?.setTag(R.id.tag_accessibility_actions, data)
        iv_call?.setTag(R.id.tag_accessibility_actions, data)
        if (data != null) {
            // The status sets the label text and colour and decides whether btn_finish is shown.
            // Statuses 2, 3 and 4 share one label, and any status not listed, such as 0, is shown
            // as cancelled.
            when(data.status) {
                -1-> {
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff503d))
                    tv_status?.text = "已拒单"
                    btn_finish?.visibility = View.GONE
                }
                1-> {
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint_color))
                    tv_status?.text = "待接单"
                    btn_finish?.visibility = View.GONE
                }
                2, 3, 4-> {
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint_color))
                    tv_status?.text = "待服务"
                    btn_finish?.visibility = View.GONE
                }
                5-> {
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff8f00))
                    tv_status?.text = "服务中"
                    // Status 5 gives a filled button with white text. Status 6 below gives a
                    // transparent button with coloured text, so the two actions look different.
                    btn_finish?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_3366ff))
                    btn_finish.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                    btn_finish?.text = "服务完成"
                    btn_finish?.visibility = View.VISIBLE
                }
                6-> {
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_79d633))
                    tv_status.text = "待评价"
                    btn_finish?.setBackgroundColor(Color.TRANSPARENT)
                    btn_finish?.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_3366ff))
                    btn_finish?.text = "评价服务"
                    btn_finish?.visibility = View.VISIBLE
                }
                7-> {
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint_color))
                    tv_status?.text = "已评价"
                    btn_finish?.visibility = View.GONE
                }
                else-> {
                    tv_status?.text = "已取消"
                    tv_status?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint_color))
                    btn_finish?.visibility = View.GONE
                }
            }

            tv_service_name?.text = data.serviceName
            tv_company?.text = data.merchantName ?: "未知"
            tv_tag?.text = data.categoryName
            tv_time?.text = data.createTime
            tv_location?.text = data.completeAddress

            // The contact line and call icon appear only when both the staff name and the account
            // are non-empty. A name "A" with account "B" renders as "A（B）", and if either is
            // missing both views are hidden.
            if (!TextUtils.isEmpty(data.serviceStaffName) && !TextUtils.isEmpty(data.serviceStaffAccount)) {
                tv_contact?.text = "${data.serviceStaffName ?: ""}（${data.serviceStaffAccount ?: ""}）"
                tv_contact?.visibility = View.VISIBLE
                iv_call?.visibility = View.VISIBLE
            } else {
                tv_contact?.visibility = View.GONE
                iv_call?.visibility = View.GONE
            }

            // The card is shown only after every field above has been filled.
            layout_current?.visibility = View.VISIBLE
        } else {
            layout_current?.visibility = View.GONE
        }
    }

    // Old rows are removed first, so repeated calls rebuild the list rather than append to it. A
    // null or empty list hides both the section title and its container.
    private fun showMerchantList(data: List<MerchantInfo>?) {
        layout_my_business?.removeAllViews()
        if (data != null && data.isNotEmpty()) {
            tv_my_business?.visibility = View.VISIBLE
            layout_my_business?.visibility = View.VISIBLE
            data.forEach { info->
                val itemView = View.inflate(context, R.layout.item_user_merchant_info, null)
                val nameTV = itemView.findViewById<TextView>(R.id.tv_name)
                val ivCall = itemView.findViewById<ImageView>(R.id.iv_call)
                ivCall?.setTag(R.id.tag_accessibility_actions, info)
                ivCall?.setOnClickListener {
                    val list = mutableListOf<String>()
                    // Collects the contactPhone of each contact in order. A null contactList
                    // leaves the list empty, and the tap then shows the no-phone toast instead of
                    // the dialog.
                    info.contactList?.forEach {
                        list.add(it.contactPhone)
                    }

                    if (list.isEmpty()) {
                        showToast("暂无联系电话")
                        return@setOnClickListener
                    }
                    DialogUtils.showCallPhoneDialog(list)
                }

                nameTV?.text = info.merchantName
                // Each row is inflated with a null parent and then added here, so rows appear in
                // the same order as the response.
                layout_my_business?.addView(itemView)
            }
        } else {
            tv_my_business?.visibility = View.GONE
            layout_my_business?.visibility = View.GONE
        }
    }

    // The new profile is saved before showUserInfo runs, because showUserInfo reads from
    // UserManager and not from this response. On failure the cached header stays as it is.
    private fun getUserInfo() {
        userApi.getUserDetails().withLifecycle(this).request(object : HttpCallback<UserInfo> {
            override fun onSucceed(data: UserInfo) {
                UserManager.saveUserInfo(data)
                showUserInfo()
            }
        })
    }

    private fun getMyMerchantList() {
        userApi.getMyMerchantList().withLifecycle(this).request(object : HttpCallback<List<MerchantInfo>> {
            override fun onSucceed(data: List<MerchantInfo>?) {
                showMerchantList(data)
            }

            // A failed request is handled like an empty result, so the merchant section is hidden
            // rather than left showing stale rows.
            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                showMerchantList(null)
            }
        })
    }

    // Asks for page 1 with a page size of 1, filtered to the current merchant id and statuses 1 to
    // 6. At most one order comes back, and it becomes the card.
    private fun getWorkInfo() {
        val params = hashMapOf<String, String>()
        params["pageNum"] = "1"
        params["pageSize"] = "1"
        params["merchantId"] = CommonManager.getMerchantId().toString()
        params["orderStatus"] = "1,2,3,4,5,6"
        commonApi.getOrderList(params).withLifecycle(this).request(object : HttpCallback<PageBean<WorkInfo>> {
            override fun onSucceed(data: PageBean<WorkInfo>?) {
                // A null page, a null list and an empty list all hide the card. Otherwise the
                // first and only item is shown.
                if (data?.data != null && data?.data?.isNotEmpty() ?: false) {
                    showWorkInfo(data.data!![0])
                } else {
                    showWorkInfo(null)
                }
            }

            // A failure also hides the card and clears the stored tags through showWorkInfo(null).
            override fun onFailed(apiException: ApiException) {
                super.onFailed(apiException)
                showWorkInfo(null)
            }
        })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments each time it is called.
         */
        fun instance(): UserFragment {
            return UserFragment()
        }
    }
}
