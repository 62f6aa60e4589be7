/*
 * Accessors for the MagicIndicator and ViewPager of fragment_work, found through
 * FragmentViews.find on each read and null while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_work

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lh.project.work.R
import kotlinx.android.synthetic.main.FragmentViews
import net.lucode.hackware.magicindicator.MagicIndicator

val Fragment.magic_indicator get() = FragmentViews.find<MagicIndicator>(this, R.id.magic_indicator)
val Fragment.view_pager get() = FragmentViews.find<ViewPager>(this, R.id.view_pager)
