/*
 * Lets the user search for places in a city and saves the tapped result as the selected location.
 * The city starts from the saved location when it has one, otherwise the default held in cityName.
 * The city can be changed through SelectCityActivity. Every change of city or of search text sends
 * a new search with the current keywords and city. Results replace the list, and tapping one saves
 * it through CommonManager and closes the screen.
 */
package com.lh.project.main.ui.location

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lh.project.common.constants.UrlConstants
import com.lh.project.common.ext.transToApiException
import com.lh.project.common.net.scheduler.IoMainScheduler
import com.lh.project.common.utils.CommonManager
import com.lh.project.common.widget.EmptyView
import com.lh.project.core.base.BaseActivity
import com.lh.project.main.R
import com.lh.project.main.ext.mainApi
import com.lh.project.main.ui.adapter.SelectLocationAdapter
import io.reactivex.disposables.Disposable

class SelectLocationActivity : BaseActivity() {
    private var adapter: SelectLocationAdapter? = null
    /**
     * Stays null until the search box is first edited.
     */
    private var keywords: String? = null
    /**
     * Holds the latest search subscription, so the next search can pass it to removeObserver
     * before subscribing again.
     */
    private var searchDisposable: Disposable? = null
    private var cityName = "成都"


    override fun getLayoutId(): Int {
        return R.layout.activity_select_location
    }

    override fun initView() {
        wrapper.topBar.setTitle("选择您的地址")
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false)
        adapter = SelectLocationAdapter()
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        // 1001: pick a city, result handled in onActivityResult
        findViewById<TextView>(R.id.tv_city).setOnClickListener {
            startActivityForResult(
                Intent(getContext(), SelectCityActivity::class.java),
                1001
            )
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit, down to a single character, starts a new request, with no delay or
                // minimum length.
                keywords = findViewById<EditText>(R.id.et_search).text.toString()
                search()
            }

        })
        adapter?.setEmptyView(EmptyView(getContext()).setTransparentBackground().setNoData())
        adapter?.setOnItemClickListener { _, _, position ->
            CommonManager.saveSelectLocation(adapter!!.getItem(position))
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // A saved location replaces the default city only when its cityname is non-null.
        cityName = CommonManager.getSelectLocation()?.cityname ?: cityName
        findViewById<TextView>(R.id.tv_city).text = cityName
        // This first search runs before any typing, so keywords is null and an empty keyword is
        // sent for the city.
        search()
    }

    private fun search() {
        val params = HashMap<String, String>()
        params["key"] = "YOUR_AMAP_API_KEY"
        params["keywords"] = keywords ?: ""
        params["city"] = cityName
        params["citylimit"] = "true"
        params["offset"] = "20"
        params["types"] = "120000"
        // Only the latest search is answered: the one before it is disposed.
        searchDisposable?.let { removeObserver(it) }
        // On success, the response's pois replace the adapter content. On failure, the error is
        // converted to an API exception and its message is shown as a toast.
        searchDisposable = mainApi.searchLocation(UrlConstants.GAODE_SEARCH_LOCATION, params)
            .compose(IoMainScheduler()).subscribe({
                adapter?.setNewInstance(it.pois)
            }, { e -> e.transToApiException(this) { showToast(it.errMessage) } })
        // Registered so that the next call to search can hand this same disposable to
        // removeObserver.
        addObserver(searchDisposable!!)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 1001) {
            // A missing extra blanks the city label, but the search keeps the previous city
            // because the field falls back to its old value.
            val cityName = data?.getStringExtra("cityName")
            findViewById<TextView>(R.id.tv_city)?.text = cityName
            this.cityName = cityName ?: this.cityName
            search()
        }
    }
}
