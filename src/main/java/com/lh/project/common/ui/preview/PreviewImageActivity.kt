/*
 * Shows a swipeable gallery of the image strings passed in through the launching intent, opening
 * at a given index. The companion start() puts the list under "images" and the index under
 * "position"; initView reads both back, hands the list to PreviewImageAdapter, sets the pager's
 * page and fills the counter text. The position field is shared state: the page listener
 * overwrites it on each selection and updateCount reads it together with the adapter's size.
 * onDestroy asks the adapter to clear itself.
 */
package com.lh.project.common.ui.preview

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lh.project.common.R
import com.lh.project.core.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUIViewPager

class PreviewImageActivity : BaseActivity() {

    /**
     * Filled once in initView and stays empty when the "images" extra is missing or empty.
     */
    private val imageList = mutableListOf<String>()
    private var adapter: PreviewImageAdapter? = null
    /**
     * Kept as -1 when no "position" extra is present, so the counter would then show 0 as its
     * one-based index.
     */
    private var position = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_image
    }

    override fun initView() {
        wrapper.topBar.setTitle("图片浏览")

        val list = intent.getStringArrayListExtra("images")
        if (!list.isNullOrEmpty()) {
            imageList.addAll(list)
        }
        position = intent.getIntExtra("position", position)

        // The callback given to the adapter closes this screen; when it fires is decided by
        // PreviewImageAdapter.
        adapter = PreviewImageAdapter(this) {
            finish()
        }.apply {
            bindData(imageList)
        }
        findViewById<QMUIViewPager>(R.id.preview_pager).adapter = adapter
        // The page listener is registered only after this jump, so it never sees the initial page;
        // updateCount on the next line covers it.
        findViewById<QMUIViewPager>(R.id.preview_pager).currentItem = position
        updateCount()

        findViewById<QMUIViewPager>(R.id.preview_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Qualified with the outer this because the callback parameter shadows the field.
                this@PreviewImageActivity.position = position
                updateCount()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun updateCount() {
        // The index is shown one-based: page 2 of 5 images passes 3 and 5 to the format string.
        // The !! relies on initView having created the adapter first.
        findViewById<TextView>(R.id.tv_count).text =
            getString(R.string.preview_image_num, position + 1, adapter!!.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.clear()
    }

    companion object {
        /**
         * 进入预览界面
         *
         * @param context 上下文
         * @param images 图片列表
         * @param position 当前展示的图片索引
         */
        fun start(context: Context, images: ArrayList<String>, position: Int = 0) {
            Intent(context, PreviewImageActivity::class.java).apply {
                putExtra("images", images)
                putExtra("position", position)
            }.also { intent ->
                context.startActivity(intent)
            }
        }
    }
}
