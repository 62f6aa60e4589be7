/*
 * Base activity that runs a fixed setup sequence in onCreate, collects Rx disposables for the
 * activity's lifetime, and shows one reusable loading dialog. onCreate sets the status bar and
 * inflates getLayoutId. It then calls onRecover, performTopBar, initView, initListener and
 * initData in that order, so views exist before listeners and data are set up. Disposables are
 * cleared in onDestroy before the superclass runs.
 */
package com.lh.project.core.base

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.lh.project.core.observer.ContextObserverManager
import com.lh.project.core.utils.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 *desc: Activity 的基类。这里提供了对于 布局、数据、及通用功能的处理
 */

abstract class BaseActivity : AppCompatActivity(), ContextObserverManager, ILoadingView {
    fun getContext(): BaseActivity {
        return this
    }

    override val context: Context
        get() = this

    open fun performTopBar() {
        // Reading topBar here creates the wrapper's TopBar on first use; a subclass can override
        // this to skip or change it.
        wrapper.topBar.clickNavigationBack()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initListener() {}
    open fun initData() {}
    open fun onRecover(savedInstanceState: Bundle?) {}
    val wrapper: ActivityWrapper by lazy {
        ActivityWrapper(this)
    }

    private var tipDialog: QMUITipDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wrapper.performTranslucent().performStatusBarLightMode()
        setContentView(getLayoutId())
        onRecover(savedInstanceState)
        performTopBar()
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        clearObservers()
        super.onDestroy()
    }

    fun showToast(msg: String) {
        ToastUtils.show(msg)
    }

    private var mCompositeDisposable: CompositeDisposable? = null

    /**
     * Created on the first add; clearObservers sets it to null, so a later add starts a fresh
     * container.
     */
    private val compositeDisposable: CompositeDisposable
        get() {
            if (mCompositeDisposable == null) {
                mCompositeDisposable = CompositeDisposable()
            }
            return mCompositeDisposable!!
        }

    override fun addObserver(disposable: Disposable): Boolean {
        return compositeDisposable.add(disposable)
    }

    override fun removeObserver(disposable: Disposable): Boolean {
        return compositeDisposable.remove(disposable)
    }

    override fun clearObservers() {
        // clear disposes every disposable it holds.
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
    }

    override fun showLoading() {
        showLoading("")
    }

    override fun showLoading(loadingText: String?) {
        runOnUiThread {
            if (tipDialog == null) {
                // The dialog is built only once and later calls reuse it, so only the first call's
                // text is shown.
                tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(loadingText).create()
            }
            tipDialog?.setCancelable(false)
            tipDialog?.setCanceledOnTouchOutside(false)
            tipDialog?.show()
        }
    }

    override fun dismissLoading() {
        // Posted like showLoading, so a show and a dismiss from another thread run in order.
        runOnUiThread {
            if (tipDialog?.isShowing == true) {
                tipDialog?.dismiss()
            }
        }
    }

}
