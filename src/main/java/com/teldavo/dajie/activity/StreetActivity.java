/*
 * Lists the seller types under one parent category. A parentId extra of 0, or none, closes the
 * screen. Otherwise the title extra becomes the screen title and StreetConerPresenter is asked to
 * load the types for that parent.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.fragments.IStreetConerPresenter;
import com.teldavo.dajie.presenter.impl.StreetConerPresenter;

public class StreetActivity extends BaseActivity<IStreetConerPresenter> implements AdapterView.OnItemSelectedListener,View.OnClickListener  {

    private static final String TAG = StreetActivity.class.getSimpleName();
    /**
     * Holds the index last reported by onItemSelected; it starts at 0 before any selection.
     */
    int position =0;
    @Override
    protected IStreetConerPresenter setIAmayaPresenter() {
        return new StreetConerPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before the id check, so it is set even on the path that finishes
        // straight away.
        setContentView(R.layout.activity_meishi);
        showBackIcon();
        int parentId = getIntent().getIntExtra("parentId", 0);
        // finish() does not leave onCreate early, but nothing follows the if-else here.
        if (parentId == 0) {
            finish();
        } else {
            String title = getIntent().getStringExtra("title");
            setTitle(title);
            amayaPresenter.getSellerTypes(parentId);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
