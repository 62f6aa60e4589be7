package kotlinx.android.synthetic.main.fragment_work

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lh.project.work.R
import net.lucode.hackware.magicindicator.MagicIndicator

val Fragment.magic_indicator: MagicIndicator get() = requireView().findViewById(R.id.magic_indicator)!!
val Fragment.view_pager: ViewPager get() = requireView().findViewById(R.id.view_pager)!!
