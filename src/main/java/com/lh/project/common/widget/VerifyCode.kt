/*
 * A text view that shows a 4-character random code from RandomStringUtils and replaces it on each
 * tap; isEqualsIgnoreCase checks input against the code shown now.
 */
package com.lh.project.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lh.project.common.utils.RandomStringUtils

/**
 * 图形验证码：显示4位随机字母数字，点击换一个
 */
class VerifyCode @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        refreshCode()
        setOnClickListener { refreshCode() }
    }

    private fun refreshCode() {
        text = RandomStringUtils.getRandomString(4)
    }

    fun isEqualsIgnoreCase(code: String?): Boolean {
        // A null code compares as unequal; case is ignored, so abcd matches ABCD.
        return text.toString().equals(code, ignoreCase = true)
    }
}
