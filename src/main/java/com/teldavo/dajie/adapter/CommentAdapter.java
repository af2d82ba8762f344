/*
 * Shows evaluations as list rows: each row has a comment view and, when the evaluation targets
 * another user, an "@name: content" reply line. A tap on a row's image opens UserInfoActivity for
 * that evaluation's author.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.FreshCommentView;

import java.util.List;

public class CommentAdapter extends AmayaAdapter<Evaluate> implements View.OnClickListener {

    /**
     * Cached child views of a row, stored in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        FreshCommentView selfView;
        TextView replyView;
    }

    private LayoutInflater inflater;

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);

    }

    public CommentAdapter(Context context, List<Evaluate> list) {
        super(list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_comments_layout, null);
            viewHolder.selfView = (FreshCommentView) convertView.findViewById(R.id.item_detail_comment);
            viewHolder.replyView = (TextView) convertView.findViewById(R.id.item_detail_comment_reply);
            // Set once at inflation, since recycled rows keep their text size.
            viewHolder.replyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Evaluate evaluate = getItem(position);
        viewHolder.selfView.updateData(evaluate);

        // A toUserId of 0 means there is no reply target, so the reply line is hidden. Otherwise
        // it shows "@name: content".
        if (evaluate.getToUserId() == 0) {
            viewHolder.replyView.setVisibility(View.GONE);
        } else {
            viewHolder.replyView.setVisibility(View.VISIBLE);
            viewHolder.replyView.setText(String.format("@%1$s: %2$s", evaluate.getToUserName(), evaluate.getpContent()));
        }
        ImageView imgView = viewHolder.selfView.getImgView();
        // The tag is reset on every bind because recycled rows move between positions; onClick
        // reads it to find the item.
        imgView.setTag(position);
        imgView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position stored on the image in getView.
        int position = (int) v.getTag();
        Evaluate item = getItem(position);
        if (item != null) {
            Intent intent = new Intent(v.getContext(), UserInfoActivity.class);
            intent.putExtra("userId", item.getUserId());
            UIUtil.startActivity(v.getContext(), intent);
        }
    }
}
