/*
 * Drives a ViewPager with plain views made by fragments. instantiateItem calls each fragment's
 * onCreateView with the pager as parent, adds the view, and returns it as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.quadavo.sahe.data;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Help pages: each page's view is made by its fragment's onCreateView and added here.
 */
public class TabPagerAdapter extends PagerAdapter {
    private ArrayList pages;

    public TabPagerAdapter(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Calling onCreateView directly bypasses the FragmentManager, so this adapter runs none of
        // the fragment's other lifecycle callbacks.
        View view = ((Fragment) pages.get(position))
                .onCreateView(LayoutInflater.from(container.getContext()), container, null);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
