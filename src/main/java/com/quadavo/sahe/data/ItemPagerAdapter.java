/*
 * Gives a view pager one page per ItemInfo in promos. The state adapter builds a fresh
 * PromoFragment through newInstance whenever a page is needed, and may destroy off-screen pages
 * after saving their state.
 */
package com.quadavo.sahe.data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quadavo.sahe.capture.PromoFragment;

import java.util.ArrayList;

/**
 * One PromoFragment page per promotion.
 */
public class ItemPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList promos;

    public ItemPagerAdapter(FragmentManager manager, ArrayList promos) {
        super(manager);
        this.promos = promos;
    }

    @Override
    public Fragment getItem(int position) {
        return PromoFragment.newInstance((ItemInfo) promos.get(position));
    }

    @Override
    public int getCount() {
        return promos.size();
    }
}
