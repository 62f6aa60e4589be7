/*
 * Supplies the fragments of a list of IndicatorFragment to a ViewPager and reports page changes.
 * setData swaps the list and notifies both the pager and the CommonNavigator, so the tab strip and
 * the pages keep the same count. setPrimaryItem is called by the pager on its layout passes. The
 * listener hears about a position only when it differs from the last one reported.
 */
package com.lh.project.common.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of IndicatorFragment; setData also refreshes the tab strip of the navigator.
 */
public class IndicatorViewPagerAdapter extends FragmentPagerAdapter {

    public interface OnPageSelectedListener {
        void onPageSelected(int position, IndicatorFragment indicatorFragment);
    }

    private final CommonNavigator navigator;
    private final OnPageSelectedListener listener;
    private List<IndicatorFragment> data = new ArrayList<>();
    /**
     * -1 means no page has been reported yet, so the first setPrimaryItem always notifies the
     * listener.
     */
    private int primaryPosition = -1;

    public IndicatorViewPagerAdapter(FragmentManager fm, CommonNavigator navigator, OnPageSelectedListener listener) {
        // With this behaviour, only the current page's fragment is moved to RESUMED. The others
        // stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.navigator = navigator;
        this.listener = listener;
    }

    public List<IndicatorFragment> getData() {
        return data;
    }

    public void setData(List<IndicatorFragment> data) {
        // Keeps the caller's list object. Later edits to it are not seen until another setData or
        // notify.
        this.data = data;
        notifyDataSetChanged();
        if (navigator != null) navigator.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return data.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void setPrimaryItem(@NonNull android.view.ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly, so this check turns repeated calls into one callback
        // per page change. primaryPosition is not reset in setData. If the new list shows the same
        // index, no callback fires.
        if (position != primaryPosition) {
            primaryPosition = position;
            if (listener != null) listener.onPageSelected(position, data.get(position));
        }
    }
}
