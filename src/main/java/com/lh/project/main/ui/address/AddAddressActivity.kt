/*
 * Creates or edits a service address. start passes an optional AddressInfo, and its presence
 * switches the screen to edit mode: edit mode adds a delete action and pre-fills the form in
 * showAddress. The region comes from a SelectAddressDialog and is held in mSelectAddress.
 * saveAddress checks the form, sends one JSON body to addAddress and closes the screen on success.
 * deleteAddress asks for confirmation before calling the delete API with the stored id.
 */
package com.lh.project.main.ui.address

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.AddressInfo
import com.lh.project.common.entity.SelectAddress
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.utils.DialogUtils
import com.lh.project.common.widget.SelectAddressDialog
import com.lh.project.core.base.BaseActivity
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.layout.QMUIButton

class AddAddressActivity : BaseActivity() {
    /**
     * Non-null only in edit mode. saveAddress reads it for the id and the fallback region, and
     * deleteAddress reads it for the id.
     */
    private var mAddressInfo: AddressInfo? = null

    /**
     * Region picked in the dialog during this visit; when saving, it overrides the province, city
     * and district stored in mAddressInfo.
     */
    var mSelectAddress: SelectAddress? = null
    private var mSelectAddressDialog: SelectAddressDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_add_address

    override fun initView() {
        mAddressInfo = intent.getSerializableExtra("address") as? AddressInfo
        val topBar = wrapper.topBar
        if (mAddressInfo == null) {
            topBar.setTitle("添加地址")
        } else {
            topBar.setTitle("编辑服务地址")
            topBar.setRightTextDrawable(R.mipmap.icon_main_search_delete)
            topBar.setRightTextOnClickListener {
                deleteAddress()
            }
        }
        findViewById<TextView?>(R.id.tv_select_address)?.let {
            it.setOnClickListener {
                // The dialog is built once and kept, because isDestroyOnDismiss is false, so later
                // clicks show the same instance again.
                if (mSelectAddressDialog == null) {
                    mSelectAddressDialog = SelectAddressDialog(context).apply {
                        // Each pick replaces the held region and the shown address text.
                        setOnSelectAddressListener { selectAddress ->
                            mSelectAddress = selectAddress
                            val tvAddress = this@AddAddressActivity.findViewById<TextView?>(R.id.tv_select_address)
                            tvAddress?.text = selectAddress.completeAddress
                        }
                    }
                    XPopup.Builder(context)
                        .isDestroyOnDismiss(false)
                        .isViewMode(true)
                        .isThreeDrag(false)
                        .asCustom(mSelectAddressDialog).show()
                } else {
                    mSelectAddressDialog?.show()
                }
            }
        }
        findViewById<QMUIButton?>(R.id.btn_add)?.setOnClickListener {
            saveAddress()
        }
    }

    override fun initData() {
        super.initData()
        showAddress()
    }

    private fun showAddress() {
        mAddressInfo?.let {
            val name = findViewById<EditText?>(R.id.et_name)
            name?.setText(it.contactName)

            val phone = findViewById<EditText?>(R.id.et_phone)
            phone?.setText(it.contactPhone)

            val address = findViewById<TextView?>(R.id.tv_select_address)
            address?.text = it.completeAddress1

            val details = findViewById<EditText?>(R.id.et_details_address)
            details?.setText(it.addrDetail)

            val label = findViewById<EditText?>(R.id.et_remark)
            label?.setText(it.label)

            val defaultFlag = findViewById<CheckBox?>(R.id.cb_default_address)
            defaultFlag?.isChecked = it.isDefaultFlag
        }
    }

    private fun saveAddress() {
        val jsonObject = JsonObject()
        val contactName = findViewById<EditText?>(R.id.et_name)?.text.toString()
        if (TextUtils.isEmpty(contactName)) {
            showToast("输入联系人姓名")
            return
        }
        val contactPhone = findViewById<EditText?>(R.id.et_phone)?.text.toString()
        if (TextUtils.isEmpty(contactPhone)) {
            showToast("输入联系人电话")
            return
        }
        // In edit mode the saved region is enough, but a new address needs a region picked in the
        // dialog.
        if (mAddressInfo == null && mSelectAddress == null) {
            showToast("请选择服务地址")
            return
        }
        val addrDetail = findViewById<EditText?>(R.id.et_details_address)?.text.toString()
        if (TextUtils.isEmpty(addrDetail)) {
            showToast("详细服务地址(几栋几单元)")
            return
        }
        val label = findViewById<EditText?>(R.id.et_remark)?.text.toString()
        // For a new address the id is null, which Gson stores as JSON null; editing sends the
        // existing id, so one call serves both creating and updating.
        jsonObject.addProperty("id", mAddressInfo?.id)
        jsonObject.addProperty("contactName", contactName)
        jsonObject.addProperty("contactPhone", contactPhone)
        // A region picked in the dialog wins; otherwise the region already stored on the address
        // is sent unchanged.
        mSelectAddress?.let {
            jsonObject.addProperty("provinceName", it.provinceName)
            jsonObject.addProperty("cityName", it.cityName)
            jsonObject.addProperty("districtName", it.districtName)
        } ?: run {
            mAddressInfo?.let {
                jsonObject.addProperty("provinceName", it.provinceName)
                jsonObject.addProperty("cityName", it.cityName)
                jsonObject.addProperty("districtName", it.districtName)
            }
        }
        jsonObject.addProperty("addrDetail", addrDetail)
        jsonObject.addProperty("label", label)
        jsonObject.addProperty("defaultFlag", findViewById<CheckBox>(R.id.cb_default_address).isChecked)
        // onSucceed closes the screen whatever Boolean value it receives.
        mainApi.addAddress(jsonObject).withLifecycle(this).loading(object : HttpCallback<Boolean> {
            override fun onSucceed(isSuccess: Boolean?) {
                showToast("保存成功")
                finish()
            }

            override fun onFailed(e: ApiException?) {
                super.onFailed(e)
            }
        })
    }

    private fun deleteAddress() {
        DialogUtils.showConfirmDialog(context, "确认删除该地址？") {
            // The id falls back to 0 only when mAddressInfo is null, but the delete action is
            // wired only in edit mode, where mAddressInfo is set.
            mainApi.deleteAddress(mAddressInfo?.id ?: 0).withLifecycle(this).loading(object : HttpCallback<Boolean> {
                override fun onSucceed(isSuccess: Boolean?) {
                    showToast("已删除")
                    finish()
                }

                override fun onFailed(e: ApiException?) {
                    super.onFailed(e)
                }
            })
        }
    }

    companion object {
        /**
         * Leaving out address opens the add form. The "address" key must match the key initView
         * reads.
         */
        fun start(context: Context, address: AddressInfo? = null) {
            val intent = Intent(context, AddAddressActivity::class.java)
            if (address != null) {
                intent.putExtra("address", address)
            }
            context.startActivity(intent)
        }
    }


}
