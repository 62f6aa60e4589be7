package com.lh.project.core.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of BottomBarItem children. A tap on another item selects it and reports the item with
 * the child indexes of the previous and the new selection; hidden items keep their index.
 */
class BottomBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var currentPosition = 0
    private var onItemSelectedListener: ((BottomBarItem, Int, Int) -> Unit)? = null

    fun setOnItemSelectedListener(listener: (bottomBarItem: BottomBarItem, previousPosition: Int, currentPosition: Int) -> Unit) {
        onItemSelectedListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (index in 0 until childCount) {
            val item = getChildAt(index) as? BottomBarItem ?: continue
            item.isSelected = index == currentPosition
            item.setOnClickListener {
                if (index != currentPosition) {
                    val previousPosition = currentPosition
                    currentPosition = index
                    getChildAt(previousPosition).isSelected = false
                    item.isSelected = true
                    onItemSelectedListener?.invoke(item, previousPosition, index)
                }
            }
        }
    }
}
