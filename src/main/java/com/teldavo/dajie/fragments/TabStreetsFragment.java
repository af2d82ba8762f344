/*
 * Builds the main street tab from a scroll layout and opens a street screen when one of its
 * AmayaGrid tiles is tapped. After inflating, it walks the view tree and registers itself as the
 * click listener on each AmayaGrid it finds. onClick turns the tapped grid's tag into a parent id
 * and its Chinese text into a title, then passes both to StreetActivity. Once the view exists, the
 * presenter that initPresenter creates is asked to load data.
 */
package com.teldavo.dajie.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.StreetActivity;
import com.teldavo.dajie.presenter.ITabStreetPresenter;
import com.teldavo.dajie.presenter.impl.TabStreetPresenter;
import com.teldavo.dajie.view.AmayaGrid;

/**
 * 主面板-大街
 */
public class TabStreetsFragment extends BaseFragment<ITabStreetPresenter> implements View.OnClickListener {
    public static final String TAG = TabStreetsFragment.class.getSimpleName();

    /**
     * Kept so this grid can be wired directly. It is also reached by the tree walk, and setting
     * the same listener twice is harmless.
     */
    private AmayaGrid meishiView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_dajie, null);
        ButterKnife.bind(getActivity());
        // The root of frag_main_dajie must be a ScrollView; any other root type throws
        // ClassCastException here.
        checkAndSetClick((ScrollView) view);
        meishiView = (AmayaGrid) view.findViewById(R.id.frag_dajie_meishi);
        meishiView.setOnClickListener(this);
        return view;
    }

    /**
     * Depth-first walk of the tree. It does not descend into an AmayaGrid, so a grid nested inside
     * another grid gets no listener.
     */
    private void checkAndSetClick(ViewGroup view) {
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            if (child instanceof AmayaGrid) {
                child.setOnClickListener(this);
            } else if (child instanceof ViewGroup) {
                checkAndSetClick((ViewGroup) child);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view is built, so anything the loaded data updates already exists.
        amayaPresenter.loadDatas();
    }

    @Override
    protected ITabStreetPresenter initPresenter() {
        return new TabStreetPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof AmayaGrid) {
            AmayaGrid agrid = ((AmayaGrid) v);
            String title = agrid.getTextCN();
            // The tag must be set and hold an integer, or this throws NullPointerException or
            // NumberFormatException. Surrounding spaces are trimmed, so a tag of " 3 " gives 3.
            int parentId = Integer.parseInt(v.getTag().toString().trim());
            // A tag of "0" is sent as parent id 1.
            if (parentId == 0) {
                parentId = 1;
            }

            Intent intent = new Intent(getActivity(), StreetActivity.class);
            // These are plain string keys, so any reader of the extras must use "parentId" (int)
            // and "title".
            intent.putExtra("parentId", parentId);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }
}
