/*
 * Fragment counterpart of BaseActivity: it inflates getLayoutId into mView and calls initView then
 * initData once the view exists. It ties Rx disposables to the view's lifetime and shows a
 * reusable loading dialog through the host activity. Disposables are cleared in onDestroyView, so
 * work started for one view is disposed when that view goes away, even if the fragment lives on.
 */
package com.lh.project.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.lh.project.core.observer.ObserverManager
import com.lh.project.core.utils.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment(), ObserverManager, ILoadingView {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initView()
    abstract fun initData()

    /**
     * Set in onCreateView; reading it before then throws.
     */
    protected lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mView = inflater.inflate(getLayoutId(), container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroyView() {
        clearObservers()
        super.onDestroyView()
    }

    fun showToast(msg: String) {
        ToastUtils.show(msg)
    }

    private var mCompositeDisposable: CompositeDisposable? = null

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
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
    }

    /**
     * Held by the fragment rather than the view, so it survives view recreation for as long as the
     * fragment lives.
     */
    private var tipDialog: QMUITipDialog? = null

    override fun showLoading() {
        showLoading("")
    }

    override fun showLoading(loadingText: String?) {
        // Does nothing when the fragment is not attached; inside run, this is the activity, which
        // becomes the dialog's context.
        activity?.run {
            runOnUiThread {
                if (tipDialog == null) {
                    tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(loadingText).create()
                }
                tipDialog?.setCancelable(false)
                tipDialog?.setCanceledOnTouchOutside(false)
                tipDialog?.show()
            }
        }
    }

    override fun dismissLoading() {
        // Posted like showLoading, so a show and a dismiss from another thread run in order.
        activity?.runOnUiThread {
            if (tipDialog?.isShowing == true) {
                tipDialog?.dismiss()
            }
        }
    }

}
