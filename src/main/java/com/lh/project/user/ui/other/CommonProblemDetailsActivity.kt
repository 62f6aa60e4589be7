/*
 * Shows one question's title in the top bar and its answer in a text view. start puts the entry
 * into the launching intent, and initView reads it back under the same key.
 */
package com.lh.project.user.ui.other

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.lh.project.core.base.BaseActivity
import com.lh.project.user.R
import com.lh.project.user.entity.CommonProblemInfo

class CommonProblemDetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_common_problem_details
    }

    override fun initView() {
        // A missing or non-matching extra becomes null, leaving an empty title and no content
        // text.
        val commonProblem = intent.getSerializableExtra("commonProblem") as? CommonProblemInfo
        wrapper.topBar.setTitle(commonProblem?.title ?: "")
        findViewById<TextView>(R.id.tv_content)?.text = commonProblem?.content
    }

    companion object {

        fun start(context: Context, commonProblem: CommonProblemInfo) {
            val intent = Intent(context, CommonProblemDetailsActivity::class.java)
            // The key here must stay identical to the one read in initView.
            intent.putExtra("commonProblem", commonProblem)
            context.startActivity(intent)
        }

    }

}
