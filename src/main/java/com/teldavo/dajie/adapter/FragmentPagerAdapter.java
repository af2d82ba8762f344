package com.teldavo.dajie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 显示指定的多个fragment
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List<Fragment> fragmentsList;

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, so changes on either side are shared.
        this.fragmentsList = fragments;
    }

    public List<Fragment> getFragmentsList() {
        return fragmentsList;
    }

    public void setFragmentsList(List<Fragment> fragmentsList) {
        this.fragmentsList = fragmentsList;
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    public void add(Fragment fragment) {
        // Neither add method notifies the pager; call notifyDataSetChanged after adding.
        fragmentsList.add(fragment);
    }

    public void add(int position, Fragment fragment) {
        fragmentsList.add(position, fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only for a page that has no existing fragment.
        return fragmentsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Tags each page's fragment by the fragment itself, so an insert does not hand a page the
        // fragment of the page that was there before.
        return fragmentsList.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages move to their fragment's new place on notifyDataSetChanged and are not
        // recreated; a removed one is dropped.
        int position = fragmentsList.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    public void onDesctroy() {
        // Null-checked here; onDestory clears without a check.
        if (fragmentsList != null) {
            fragmentsList.clear();
        }
    }

    public void onDestory() {
        fragmentsList.clear();
    }

}
