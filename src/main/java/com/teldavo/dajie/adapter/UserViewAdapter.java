/*
 * Binds each UserView to a row of the follow and fans list, showing its avatar, name and an
 * optional follow button. getView reuses rows through a ViewHolder and stores the row position as
 * a tag on the avatar and the follow button, and this adapter itself is the click listener for
 * both. onClick reads that position back to find the item. An avatar click opens the user's
 * profile. A follow click hands the user id and the clicked view to the hosting FansActivity.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.FansActivity;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;

/**
 * 描述：  fans列表的适配器，关注列表和粉丝列表
 *
 */
public class UserViewAdapter extends AmayaAdapter<UserView> implements View.OnClickListener{

    /**
     * Created once per constructor and used for every new row in getView.
     */
    private LayoutInflater inflater;
    private String TAG=getClass().getSimpleName();
    private boolean showState;
    /**
     * Circular avatar options used by every displayImage call, built only by the three-argument
     * constructor.
     */
    private DisplayImageOptions headerDIO;
    /**
     * Forwarded to the profile screen as the isFromFriends extra when an avatar is clicked.
     */
    private boolean isFromFriend;
    private int state;

    /**
     * Shows the follow button on every row and records the flag in state.
     */
    public UserViewAdapter(Context context,int flag) {
        inflater=LayoutInflater.from(context);
        showState=true;
        state=flag;
    }

    /**
     * showState decides whether rows show the follow button.
     */
    public UserViewAdapter(Context context,boolean showState,boolean isFriend) {
        this.showState=showState;
        this.isFromFriend=isFriend;
        inflater=LayoutInflater.from(context);
        headerDIO = UIUtil.getCicleDIO(30F, R.drawable.default_avator);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a row is inflated and its child views
        // are cached once in a holder. Recycled rows reuse that holder from the tag.
        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.fans_item,null);
            holder.imageView=(ImageView)view.findViewById(R.id.fans_imgitem);
            holder.textView=(TextView)view.findViewById(R.id.fans_titleitem);
            holder.followView =(TextView)view.findViewById(R.id.item_friend_follow);
            view.setTag(holder);
            // Listeners are attached only when a row is inflated; later positions reach onClick
            // through the tags set below.
            holder.followView.setOnClickListener(this);
            holder.imageView.setOnClickListener(this);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        UserView item=getItem(position);
        String imgPath=item.getUserImagePath();
        AmayaLog.i(TAG,"getItem...imgPath:"+imgPath+"...item.getName"+item.getName()+"...id:"+item.getId()+"...item.getState="+item.getState());
        // The position is set again on every bind because a recycled row now shows a different
        // item, and onClick reads it back.
        holder.followView.setTag(R.id.id_user_id,position);
        holder.imageView.setTag(R.id.id_user_id,position);
        if(showState){
            holder.followView.setVisibility(View.VISIBLE);
        }else{
            holder.followView.setVisibility(View.GONE);
        }
        // Cancelling any pending load stops a recycled row from later showing the previous user's
        // avatar over the placeholder.
        if(TextUtils.isEmpty(item.getUserImagePath())){
            XApplication.getImageLoader().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageResource(R.drawable.loading_icon);
        }else{
            XApplication.getImageLoader().displayImage(item.getUserImagePath(),holder.imageView,headerDIO);
        }
        holder.textView.setText(item.getName());
        return view;
    }

    @Override
    public void onClick(View v) {
        // The Integer tag was set in getView, so this is the position of the row that was clicked.
        int position = (Integer) v.getTag(R.id.id_user_id);
        UserView item=getItem(position);
        if(item == null){
            return;
        }
        switch (v.getId()){
            case R.id.fans_imgitem:
                Intent intent=new Intent(v.getContext(), UserInfoActivity.class);
                intent.putExtra("userId",item.getId());
                intent.putExtra("state",item.getState());
                intent.putExtra("isFromFriends",isFromFriend);
                UIUtil.startActivity(v.getContext(),intent);
            break;

            // Only items in state 0 or 1 react. The cast needs the row's context to be a
            // FansActivity, so the follow button works only inside that screen.
            case R.id.item_friend_follow:
                if(item.getState()==0||item.getState()==1){
                    FansActivity activity=(FansActivity)v.getContext();
                    activity.post(item.getId(),v);
                    AmayaLog.i(TAG,"onClick...item.getId:"+item.getId());
                }
            break;
        }
    }


    static class ViewHolder{
        ImageView imageView;
        TextView textView;
        TextView followView;
    }

}
