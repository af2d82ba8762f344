/*
 * Shows the unread-notice summary on the messages tab. EventBus delivers NotificationCountError
 * events on the main thread, and onEventMainThread switches between the summary and the empty
 * view. Registration happens in onCreateView after the views are looked up, so the handler's
 * fields are set before any event arrives, and it is undone in onDestroy. Both views share
 * onClick, which sends guests to the login dialog instead of the notice list.
 */
package com.teldavo.dajie.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.MsgCountActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.presenter.ITabMsgsPresenter;
import com.teldavo.dajie.presenter.impl.TabMsgsPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

/**
 * 主面板-消息: the unread summary (count, the newest notifier's avatar and the notice's content),
 * or the empty text when nothing is unread; either opens the notice list. The count is asked by
 * TabMsgsPresenter and comes back as NotificationCountError.
 */
public class TabMsgsFragment extends BaseFragment<ITabMsgsPresenter> implements View.OnClickListener {

    public static final String TAG = TabMsgsFragment.class.getSimpleName();

    private View summaryView;
    private ImageView headView;
    private TextView countView;
    private TextView contentView;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_msgs, container, false);
        summaryView = view.findViewById(R.id.tab_msgs_summary);
        headView = (ImageView) view.findViewById(R.id.tab_msgs_summary_img);
        countView = (TextView) view.findViewById(R.id.tab_msgs_summary_count);
        contentView = (TextView) view.findViewById(R.id.tab_msgs_summary_content);
        emptyView = view.findViewById(R.id.tab_msgs_empty);
        summaryView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        // Registered only after the view fields are set, since onEventMainThread writes to them.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Guests have no notices: no presenter, so nothing is asked.
     */
    @Override
    protected ITabMsgsPresenter initPresenter() {
        return UserUtil.isGuester() ? null : new TabMsgsPresenter();
    }

    /**
     * data is [count, freshId, userImagePath, content].
     */
    public void onEventMainThread(AmayaEvent.NotificationCountError event) {
        // A null payload changes nothing, so the views keep whatever they showed last.
        if (event.data == null) {
            return;
        }
        // Integer.parseInt throws NumberFormatException when data[0] is not a whole number; for
        // example "3" gives 3 but "3.0" throws.
        int count = Integer.parseInt(event.data[0]);
        // Example: count 3 shows the summary with 3 in main_msgs_count, data[3] as the text and
        // data[2] as the avatar; a count of 0 or less shows the empty view.
        if (count > 0) {
            countView.setText(getString(R.string.main_msgs_count, count));
            contentView.setText(event.data[3]);
            XApplication.getImageLoader().displayImage(event.data[2], headView,
                    UIUtil.getCicleDIO(30, R.drawable.default_avator));
            summaryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Guests have no presenter and so get no count; tapping either view asks them to log in
        // instead.
        if (UserUtil.isGuester()) {
            UIUtil.showLoginDialog(getActivity());
        } else {
            UIUtil.startActivity(getActivity(), new Intent(getActivity(), MsgCountActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus stops holding and calling this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
