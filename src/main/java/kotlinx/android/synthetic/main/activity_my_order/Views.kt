/*
 * Accessors for the MagicIndicator and ViewPager of activity_my_order, looked up by id on each
 * read.
 */
package kotlinx.android.synthetic.main.activity_my_order

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.lh.project.work.R
import net.lucode.hackware.magicindicator.MagicIndicator

val Activity.magic_indicator: MagicIndicator get() = findViewById(R.id.magic_indicator)!!
val Activity.view_pager: ViewPager get() = findViewById(R.id.view_pager)!!
