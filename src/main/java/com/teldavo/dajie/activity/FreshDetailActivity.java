/*
 * Opens a post's detail screen by moving the post id and display options from the launching Intent
 * into the presenter, which then loads the comments. If the Intent has no id, the activity
 * finishes at once. If the network check fails, nothing is handed to the presenter. Reply details
 * are read only when autoReply is set. Activity results go to the shared share presenter.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.IFreshDeatilPresenter;
import com.teldavo.dajie.presenter.impl.FreshDetailPresenter;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;

public class FreshDetailActivity extends BaseActivity<IFreshDeatilPresenter> {
	private static final String  TAG = FreshDetailActivity.class.getSimpleName();
	@Override
	protected IFreshDeatilPresenter<FreshDetailActivity> setIAmayaPresenter() {
		return new FreshDetailPresenter();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_detail);
		showBackIcon();
		setTitle(R.string.title_activity_fresh_detail);
		Intent intent = getIntent();
		int id = intent.getIntExtra("freshId", 0);
		AmayaLog.e("amaya", "onCreate()...freshId=" + id);
		// 0 is the default of getIntExtra, so an Intent without "freshId" ends the activity.
		if (id != 0) {
			if (UIUtil.checkNetworkOrToast()) {
				int contentBg = intent.getIntExtra("contentBg",0);
				int position = intent.getIntExtra("position",0);
				String address =intent.getStringExtra("address");
				boolean showInput= intent.getBooleanExtra("showInput", false);
				boolean autoReply= intent.getBooleanExtra("autoReply",false);
				FreshBean fresh = (FreshBean) intent.getSerializableExtra("freshBean");
				amayaPresenter.setContentBg(contentBg);
				amayaPresenter.setClickPosition(position);
				amayaPresenter.showInput(showInput);
				// The post bean is optional; without it the presenter only gets the id through
				// loadComments.
				if (fresh != null)amayaPresenter.setFreshBean(fresh);
				amayaPresenter.loadComments(id);
				amayaPresenter.setAddress(address);
				// Reply extras are read only for autoReply; missing ids default to 0 and missing
				// strings come back null.
				if (autoReply) {
					String replyName = intent.getStringExtra("replyName");
					String replyContent = intent.getStringExtra("replyContent");
					String replyImgPath = intent.getStringExtra("replyImgPath");
					int replyId = intent.getIntExtra("replyId",0);
					int replyCommentId = intent.getIntExtra("replyCommentId" , 0);
					amayaPresenter.showReplyUser(replyName,replyImgPath, replyContent, replyId, replyCommentId);
				}
			}
		} else {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of screens opened for sharing are forwarded to the share presenter singleton so
		// it can finish its flow.
		AmayaSharePresenter.instance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
