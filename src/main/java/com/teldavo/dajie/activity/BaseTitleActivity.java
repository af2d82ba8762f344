/*
 * Wraps each screen's content in a base layout that holds a title bar and a FrameLayout content
 * area, and routes title operations to an ITitlePresenter. Each setContentView variant inflates or
 * takes the content, adds it to the frame, and brings the title bar to the front so it draws over
 * the content. In the frame layout the bar overlaps the content and is made room for by a top
 * padding of the bar's height; in the linear layout it is hidden or shown through its visibility.
 * updateStatusBar is the hook run after every variant.
 */
package com.teldavo.dajie.activity;

import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ITitlePresenter;
import com.teldavo.dajie.presenter.impl.TitlePresenter;
import com.teldavo.dajie.view.AmayaTitleLayout;

public abstract class BaseTitleActivity extends AppCompatActivity {

    /**
     * The view whose top padding is set when the title bar is shown or hidden in the frame layout.
     */
    private View content;
    /**
     * Title bar height in pixels from the dimension resource, used as the content's top padding.
     */
    private int dp48;
    private AmayaTitleLayout titleLayout;
    private ITitlePresenter titlePresenter;
    /**
     * true when the linear base layout was chosen; then the title bar is toggled by visibility and
     * no padding is used.
     */
    private boolean linearOrFrame;


    /**
     * Unlike the single-argument overloads, this one creates no titlePresenter, and the title
     * helpers below all call through titlePresenter.
     */
    public void setContentView(int layoutResID,boolean linearOrFrame) {
        this.linearOrFrame = linearOrFrame;
        if(linearOrFrame){
            super.setContentView(R.layout.activity_base_layout_linear);
        }else {
            super.setContentView(R.layout.activity_base_layout);
        }
        // Inflating with a null parent means the root's own layout_ attributes are not applied;
        // the frame gives it default params on addView.
        content = LayoutInflater.from(this).inflate(layoutResID, null);
        content.setId(R.id.base_content_id);
        dp48 = getResources().getDimensionPixelOffset(R.dimen.amaya_base_title_height);
        titleLayout = (AmayaTitleLayout) findViewById(R.id.base_main_title);
        FrameLayout contentLayout= (FrameLayout) findViewById(R.id.base_main_content);
        contentLayout.addView(content);
        // Brings the title bar above the content in their shared parent, so in the frame layout
        // the bar draws on top and the content needs padding.
        contentLayout.getParent().bringChildToFront(titleLayout);
        updateStatusBar();
    }

    /**
     * Empty by default; runs at the end of every setContentView variant once the title bar and
     * content are in place.
     */
    protected void updateStatusBar() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_layout);
        content = LayoutInflater.from(this).inflate(layoutResID, null);
        content.setId(R.id.base_content_id);
        dp48 = getResources().getDimensionPixelOffset(R.dimen.amaya_base_title_height);
        titleLayout = (AmayaTitleLayout) findViewById(R.id.base_main_title);
        // Only the single-argument overloads set titlePresenter; setTitle, setBgColor and the
        // add*View methods need it.
        titlePresenter = new TitlePresenter(titleLayout);
        FrameLayout contentLayout= (FrameLayout) findViewById(R.id.base_main_content);
        contentLayout.addView(content);
        contentLayout.getParent().bringChildToFront(titleLayout);
        updateStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_base_layout);
        view.setId(R.id.base_content_id);
        dp48 = getResources().getDimensionPixelOffset(R.dimen.amaya_base_title_height);
        AmayaTitleLayout titleView = (AmayaTitleLayout) findViewById(R.id.base_main_title);
        titlePresenter = new TitlePresenter(titleView);
        // Here content is the frame itself, not the passed view, so the title padding is applied
        // to the frame.
        content = findViewById(R.id.base_main_content);
        ((FrameLayout)content).addView(view);
        content.getParent().bringChildToFront(titleView);
        updateStatusBar();
    }


    public ITitlePresenter getTitlePresenter(){
        return titlePresenter;
    }

    public void setTitle(String title){
        titlePresenter.setTitle(title);
    }

    @Override
    public void setTitle(int title) {
        titlePresenter.setTitle(title);
    }

    public void setBgColor( int colorRes){
        titlePresenter.setBgColor(colorRes);
    }

    public void addTitleClickListener(View.OnClickListener onClickListener) {
        titlePresenter.addTitleClickListener(onClickListener);
    }

    public void addCenterView(View centerView,boolean forceChange){
        titlePresenter.addCenterView(centerView, forceChange);
    }

    public void addLeftView(View leftView){
        titlePresenter.addLeftView(leftView);
    }

    public void addRightView(View rightView){
        titlePresenter.addRightView(rightView);
    }

    public void addRightView( View rightView,LinearLayout.LayoutParams layoutParams){
        titlePresenter.addRightView(rightView,layoutParams);
    }

    public void showRightVisible(boolean visible){
        titlePresenter.showRightVisible(visible);
    }

    public  void showBackIcon(){
        titlePresenter.showBackIcon();
    }

    /**
     * The view gets id_title_ok, so a shared OnClickListener can recognise it by id;
     * addRightImageView uses the same id.
     */
    public TextView addRightTextView(int res ){
        TextView right = new TextView(this);
        right.setPadding(10, 10, 10, 10);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f);
        right.setTextColor(getResources().getColor(R.color.text_white_gray_selector));
        right.setGravity(Gravity.CENTER);
        right.setText(res);
        right.setId(R.id.id_title_ok);
        addRightView(right);
        return right;
    }
    public ImageView addRightImageView(int res){
        ImageView right = new ImageView(this);
        right.setPadding(10, 10, 10, 10);
        right.setImageResource(res);
        right.setId(R.id.id_title_ok);
        addRightView(right);
        return right;
    }

    /**
     * Frame layout: the presenter hides the bar and the padding is removed so the content moves up
     * into its space.
     */
    public void hideTitleBar(){
        if (linearOrFrame) {
            titleLayout.setVisibility(View.GONE);
        }else {
            titlePresenter.hideTitleBar();
            content.setPadding(0, 0, 0, 0);
        }
    }

    public void showTitleBar(){
        showTitleBar(true);
    }

    /**
     * In the frame layout the presenter's showTitleBar runs whatever showTitle is; showTitle only
     * picks the content's top padding, dp48 or 0.
     */
    public void showTitleBar(boolean showTitle){
        if (linearOrFrame) {
            titleLayout.setVisibility(showTitle?View.VISIBLE:View.GONE);
        }else {
            titlePresenter.showTitleBar();
            content.setPadding(0, showTitle ? dp48 : 0, 0, 0);
        }
    }
}
