/*
 * Hosts the four bottom-bar tabs (home, service, work, mine) as fragments in R.id.fl_content,
 * creating each one on its first selection and afterwards only hiding and showing it. fragmentMap
 * is the shared state: showFragment fills it, hideAll walks it, onSaveInstanceState writes its
 * entries into the Bundle under their position keys, and onRecover reads them back before calling
 * the base class. On startup the activity also checks for a newer app version and may show an
 * update dialog.
 */
package com.lh.project.main.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lh.project.common.business.HttpCallback
import com.lh.project.common.entity.CategoryInfo
import com.lh.project.common.entity.VersionInfo
import com.lh.project.common.ext.commonApi
import com.lh.project.common.ext.withLifecycle
import com.lh.project.common.listener.ServiceAction
import com.lh.project.common.net.exception.ApiException
import com.lh.project.common.router.service.wrap.ServiceRouterImpWrap
import com.lh.project.common.router.user.wrap.UserRouterImpWrap
import com.lh.project.common.router.work.wrap.WorkRouterImpWrap
import com.lh.project.common.utils.AppUtil
import com.lh.project.common.widget.UpdateVersionDialog
import com.lh.project.core.base.BaseActivity
import com.lh.project.core.widget.bottombar.BottomBarItem
import com.lh.project.core.widget.bottombar.BottomBarLayout
import com.lh.project.main.R
import com.lh.project.main.listener.OnHomeMenuClickListener
import com.lh.project.main.ui.fragment.HomeMerchantFragment
import com.lh.project.main.ui.fragment.HomeNormalFragment

/**
 * Implements OnHomeMenuClickListener, turning a category tap into a switch to the service tab
 * followed by a filter there.
 */
class MainActivity : BaseActivity(), OnHomeMenuClickListener {

    /**
     * Maps a tab position to its fragment once that fragment has been added or restored; a missing
     * key means the tab has not been created yet.
     */
    private val fragmentMap = mutableMapOf<Int, Fragment>()

    /**
     *  首页
     */
    private val homePosition = 0

    /**
     * 服务页面
     */
    private val servicePosition = 1

    /**
     * 工作页面
     */
    private val workPosition = 2

    /**
     * 我的页面
     */
    private val minePosition = 3

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Starts with a dark status bar to match the home tab, which is the first one shown.
     */
    override fun performTopBar() {
        wrapper.performStatusBarDarkMode()
    }

    override fun initView() {
        // Requires user info to be present, since a null value throws a NullPointerException here.
        // The service tab shows only when registerSource is 1, and the work tab only when
        // isStaffFlag is true.
        val userInfo = UserRouterImpWrap.getUserInfo()!!
        // 服务
        findViewById<BottomBarItem>(R.id.bbi_service)?.visibility = if (userInfo.registerSource == 1) View.VISIBLE else View.GONE
        // 工作
        findViewById<BottomBarItem>(R.id.bbi_work)?.visibility = if (userInfo.isStaffFlag) View.VISIBLE else View.GONE
        //默认选中第一个
        showFragment(homePosition)
        // Each selection passes currentPosition straight to showFragment, so bar indices must line
        // up with homePosition through minePosition, and any other index throws there.
        findViewById<BottomBarLayout>(R.id.bbl).setOnItemSelectedListener { bottomBarItem, previousPosition, currentPosition ->
            showFragment(currentPosition)
        }
    }

    /**
     * Hides every known fragment, then adds the fragment for position if it is new or shows it if
     * it already exists, and finally sets the status bar: dark for home, light for the other tabs.
     * For example, the first selection of position 2 asks WorkRouterImpWrap for a fragment and
     * adds it, and a later selection of 2 only shows it.
     */
    private fun showFragment(position: Int) {
        hideAll()
        var fragment = fragmentMap[position]
        if (fragment == null) {
            fragment = when (position) {
                homePosition -> {
                    // The variant is fixed when the fragment is created. A registerSource of 1
                    // gives HomeNormalFragment; anything else, including missing user info, gives
                    // HomeMerchantFragment.
                    if (UserRouterImpWrap.getUserInfo()?.registerSource == 1) HomeNormalFragment() else HomeMerchantFragment()
                }
                servicePosition -> {
                    ServiceRouterImpWrap.getServiceFragment()
                }
                workPosition -> {
                    WorkRouterImpWrap.getWorkFragment()
                }
                minePosition -> {
                    UserRouterImpWrap.getUserFragment()
                }
                else -> {
                    // Any position outside 0..3 ends here.
                    throw IllegalStateException("Unexpected value: $position")
                }
            }
            // commit() schedules the transaction instead of running it at once, and the hide
            // transactions from hideAll were committed earlier, so they run first.
            supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commit()
            // Recording the fragment sends later selections down the show branch and lets
            // onSaveInstanceState persist it.
            fragmentMap[position] = fragment
        } else {
            supportFragmentManager.beginTransaction().show(fragment).commit()
        }
        if (position == homePosition) {
            wrapper.performStatusBarDarkMode()
        } else {
            wrapper.performStatusBarLightMode()
        }

    }

    /**
     * Commits one hide transaction per stored fragment, including the one about to be shown; the
     * show committed afterwards takes effect last.
     */
    private fun hideAll() {
        fragmentMap.keys.forEach {
            fragmentMap[it]?.let { fragment -> supportFragmentManager.beginTransaction().hide(fragment).commit() }
        }
    }

    /**
     * Refills fragmentMap from the Bundle using the position numbers as string keys, the same keys
     * that onSaveInstanceState writes. Without this step, fragments restored by the system would
     * be absent from the map, and showFragment would add new copies.
     */
    override fun onRecover(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            supportFragmentManager.getFragment(savedInstanceState, homePosition.toString())?.let { fragment -> fragmentMap[homePosition] = fragment }
            supportFragmentManager.getFragment(savedInstanceState, servicePosition.toString())?.let { fragment -> fragmentMap[servicePosition] = fragment }
            supportFragmentManager.getFragment(savedInstanceState, workPosition.toString())?.let { fragment -> fragmentMap[workPosition] = fragment }
            supportFragmentManager.getFragment(savedInstanceState, minePosition.toString())?.let { fragment -> fragmentMap[minePosition] = fragment }
        }
        super.onRecover(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keys are "0" to "3", and only the tabs already created are saved.
        fragmentMap[homePosition]?.let { supportFragmentManager.putFragment(outState, homePosition.toString(), it) }
        fragmentMap[servicePosition]?.let { supportFragmentManager.putFragment(outState, servicePosition.toString(), it) }
        fragmentMap[workPosition]?.let { supportFragmentManager.putFragment(outState, workPosition.toString(), it) }
        fragmentMap[minePosition]?.let { supportFragmentManager.putFragment(outState, minePosition.toString(), it) }
        super.onSaveInstanceState(outState)
    }

    override fun onHomeMenuClick(categoryInfo: CategoryInfo) {
        // The click runs showFragment(servicePosition), which creates the service fragment if
        // needed before the lookup below.
        findViewById<BottomBarItem>(R.id.bbi_service)?.performClick()
        // If the service fragment does not implement ServiceAction, or no service fragment exists,
        // the category is dropped silently.
        val fragment = fragmentMap[servicePosition]
        if (fragment is ServiceAction) {
            fragment.filterService(categoryInfo)
        }
    }

    override fun initData() {
        super.initData()
        checkVersion()
    }

    /**
     * Ties the version request to this activity's lifecycle. Failures fall through to the
     * callback's default handling, and a null result does nothing.
     */
    private fun checkVersion() {
        commonApi.checkVersion().withLifecycle(this).request(
                object : HttpCallback<VersionInfo> {
                    override fun onFailed(e: ApiException) {
                        super.onFailed(e)
                    }

                    override fun onSucceed(versionInfo: VersionInfo?) {
                        versionInfo?.let {
                            // Shows the dialog only when compareVersionName returns true for the
                            // installed version name against the server's appVersion.
                            if (AppUtil.compareVersionName(AppUtil.getAppVersionName(context), it.appVersion)) {
                                showVersionDialog(it)
                            }
                        }

                    }
                }
        )
    }

    private fun showVersionDialog(versionInfo: VersionInfo) {
        UpdateVersionDialog.show(context, versionInfo)
    }

    /**
     * moveTaskToBack(false) moves the task behind other tasks only when this activity is the
     * task's root. The activity is not finished in either case.
     */
    override fun onBackPressed() {
        moveTaskToBack(false)
    }
}
