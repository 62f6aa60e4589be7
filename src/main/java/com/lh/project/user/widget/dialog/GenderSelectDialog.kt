/*
 * Bottom sheet for choosing a gender. show builds an XPopup around a new dialog and attaches the
 * callback. Each button reports its choice and dismisses the sheet.
 */
package com.lh.project.user.widget.dialog

import android.content.Context
import android.widget.TextView
import com.lh.project.user.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView

class GenderSelectDialog(context: Context) : BottomPopupView(context) {
    companion object {
        fun show(context: Context, block: (Int) -> Unit) {
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asCustom(
                    GenderSelectDialog(context).apply {
                        // The callback is set before show, so it is in place when onCreate wires
                        // the buttons.
                        this.block = block
                    })
                .show()
        }
    }

    private var block: ((Int) -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.pop_gender_select
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_man).setOnClickListener {
            // Man reports 1 and women reports 0; cancel dismisses without calling the block.
            block?.invoke(1)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_women).setOnClickListener {
            block?.invoke(0)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
