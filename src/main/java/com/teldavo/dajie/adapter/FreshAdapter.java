/*
 * Binds each FreshBean post into a recycled item_fresh_layout row. getView fills the header,
 * content, liked users, like and comment counts, comments and address, with one update method per
 * section. Each clickable view set up here gets its list position as plain tag and the row's
 * ViewHolder under R.id.id_fresh_holder. The single onClick maps a click back to the bean with
 * getItem and branches on the view's class and id. Clicks open the detail, fans, user-info or
 * image screens, or hand like, delete, report and long-click work to the ITabHotsPresenter.
 */
package com.teldavo.dajie.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.FansActivity;
import com.teldavo.dajie.activity.FreshDetailActivity;
import com.teldavo.dajie.activity.ImgViewActivity;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.presenter.ITabHotsPresenter;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.TimeUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.FreshCommentInfoLayout;
import com.teldavo.dajie.view.FreshCommentView;
import com.teldavo.dajie.view.FreshContentLayout;
import com.teldavo.dajie.view.FreshNumberInfoLayout;
import com.teldavo.dajie.view.LineUserlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 最新、最热 adapter，使用时必须设置setPresenter()
 */
public class FreshAdapter extends AmayaAdapter<FreshBean> implements View.OnClickListener,View.OnLongClickListener{
	private LayoutInflater inflater;
	/**
	 * Static, so all instances share one options object and each new adapter replaces it; the
	 * default avatar shows while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions headerDIO;//头像对应imgloader option
	private ITabHotsPresenter presenter;
	private static final String TAG = FreshAdapter.class.getSimpleName();
	/**
	 * The list goes to AmayaAdapter; only a LayoutInflater is kept from the context.
	 */
	public FreshAdapter(Context context ,List<FreshBean> beans){
		super(beans);
		inflater = LayoutInflater.from(context);
		// inSampleSize 2 decodes every second pixel in each direction, so a 400x400 avatar becomes
		// 200x200, a quarter of the pixels; RGB_565 below keeps two bytes per pixel.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		int drawableId = R.drawable.default_avator ;
		
		headerDIO = new DisplayImageOptions.Builder()
							.showImageOnLoading(drawableId)
							.showImageForEmptyUri(drawableId)
							.showImageOnFail(drawableId)
							.displayer(new RoundedBitmapDisplayer(UIUtil.dip2px(30)))	//圆角显示头像
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
							.decodingOptions(options)// 设置图片的解码配置
							.build();
	}
	
	/**
	 * Tags and listeners are set again on every call because a recycled row still carries the
	 * previous position, and a stale tag would make onClick open the wrong bean.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_fresh_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		FreshBean bean = getItem(position);
		// 设置头像、昵称、日期
		updateInfo(position, bean, holder);
		// 设置主要内容
		holder.contentLayout.setData(bean);
		// The plain tag is the position that onClick looks up; the keyed tag carries the row's
		// holder.
		holder.contentLayout.setTag(position);
		holder.contentLayout.setTag(R.id.id_fresh_holder, holder);
		holder.contentLayout.setOnClickListener(this);
		holder.contentLayout.setOnLongClickListener(this);
		// 最近点赞用户
		updateLikedUser(position, bean, holder);
		// 点赞、评论、发送
		updateNumberInfo(position, bean, holder);
		//设置评论
		updateCommentsInfo(position, bean, holder);
		//update address
		updateAddress(position, bean, holder);
		
		return convertView;
	}
	
	private void updateSendComment(int position, FreshBean bean, ViewHolder holder) {
	}

	/**
	 * Hides the whole row around the avatar strip when there are no liked users; the number shown
	 * comes from getLikeNum, not from the list size, so the two need not match.
	 */
	private void updateLikedUser(int position, FreshBean bean, ViewHolder holder) {
		View parent = (View)holder.userListView.getParent();
		if(bean.getLikeUser()==null||bean.getLikeUser().size()==0){
			parent.setVisibility(View.GONE);
		}
		else{
			parent.setVisibility(View.VISIBLE);
			holder.userListView.setTag(position);
			AmayaLog.e(TAG,"updateLikedUser()...position="+position+"--size="+bean.getLikeUser().size());
			holder.userListView.setImagesData( bean.getLikeUser() );
			holder.usersCountView.setText(String.valueOf( bean.getLikeNum()));
			holder.usersCountView.setTag(position);
			holder.usersCountView.setTag(R.id.id_fresh_holder, holder);
			holder.usersCountView.setOnClickListener(this);
		}
	}

	/**
	 * The address row is tagged in both branches but shown only when getPosition is non-empty, so
	 * a recycled row with an address hides it for a bean without one.
	 */
	private void updateAddress(int position, FreshBean bean, ViewHolder holder) {
		LinearLayout addressLayout = (LinearLayout)holder.addressView.getParent();
		addressLayout.setTag(position);
		addressLayout.setTag(R.id.id_fresh_holder, holder);
		if(TextUtils.isEmpty(bean.getPosition())){
			addressLayout.setVisibility(View.GONE);
		}
		else{
			holder.addressView.setText(bean.getPosition());
			addressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With evaluates present, the block gets the shown comments plus getEvaluateNum as the total,
	 * and the content background is stored under R.id.content next to the position and holder
	 * tags.
	 */
	private void updateCommentsInfo(int position, FreshBean bean, ViewHolder holder) {
		List<Evaluate> evaluates = bean.getEvaluates();
		if(evaluates==null||evaluates.size()==0){
			holder.commentsLayout.setVisibility(View.GONE);
		}
		else{
			holder.commentsLayout.setData(position,evaluates,bean.getEvaluateNum());
			holder.commentsLayout.setTag(position);
			holder.commentsLayout.setTag(R.id.id_fresh_holder,holder);
			holder.commentsLayout.setTag(R.id.content, bean.getContentBg());
			holder.commentsLayout.setOnClickListener(this);
			holder.commentsLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Runs with no branch, so the like state and both counts are rewritten from the bean on every
	 * bind.
	 */
	private void updateNumberInfo(int position, FreshBean bean, final ViewHolder holder) {
		holder.numberInfoLayout.setTag(position);
		holder.numberInfoLayout.setTag(R.id.id_fresh_holder,holder);
		holder.numberInfoLayout.setOnClickListener(this);	
		holder.numberInfoLayout.updateInfo(bean.isLike(), bean.getLikeNum(),bean.getEvaluateNum());
	}

	/**
	 * A missing user or name falls back to the unnamed label plus position, e.g. "未命名3" for row 3;
	 * with no user the city text becomes null.
	 */
	private void updateInfo(int position, FreshBean bean, ViewHolder holder) {
		// 设置头像、昵称、日期
		if(bean.getUser()==null||TextUtils.isEmpty(bean.getUser().getName())){
			holder.nameView.setText("未命名"+position);
			holder.cityView.setText(bean.getUser() == null ? null : bean.getUser().getAddress());
		}
		else{
			holder.nameView.setText(bean.getUser().getName());
			holder.cityView.setText(bean.getUser().getAddress());
		}
		// A post 45000 ms old is under 60000 and shows the just-now string; one 90000 ms old goes
		// through TimeUtil.parseFreshTime. A future create time gives a negative age and also
		// shows just now.
		long dt = (System.currentTimeMillis()-bean.getCreateTime());
		if(dt<1000*60){//小于60秒
			holder.timeView.setText(R.string.time_just_now);
		}
		else{
			holder.timeView.setText(TimeUtil.parseFreshTime(bean.getCreateTime()));
		}
		
		// Missing user or empty image path sets cat03 directly, after dropping a load still running
		// for the recycled view.
		if(bean.getUser()!=null){
			if(!TextUtils.isEmpty(bean.getUser().getUserImagePath())){
				XApplication.getImageLoader().displayImage(bean.getUser().getUserImagePath(), holder.headerImg,headerDIO);		
			}else{
				XApplication.getImageLoader().cancelDisplayTask(holder.headerImg);
				holder.headerImg.setImageResource(R.drawable.cat03);
			}
		}
		else{
			XApplication.getImageLoader().cancelDisplayTask(holder.headerImg);
			holder.headerImg.setImageResource(R.drawable.cat03);
		}
		// The avatar and its RelativeLayout parent both get position and holder tags; the parent
		// also forwards long clicks to the presenter.
		holder.headerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.headerImg.setTag(position); 
		holder.headerImg.setTag(R.id.id_fresh_holder, holder);
		holder.headerImg.setOnClickListener(this);
		//设置外层item layout
		RelativeLayout ll = (RelativeLayout)holder.headerImg.getParent();
		ll.setTag(position); 
		ll.setTag(R.id.id_fresh_holder, holder);
		ll.setOnClickListener(this);
		ll.setOnLongClickListener(this);
	}

	
	/**
	 * Any view using this listener must carry an Integer position as plain tag, and a null bean
	 * ends the click. A FreshCommentView is handled first, whatever its id, and opens the detail
	 * screen without the position extra.
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer)v.getTag();
		FreshBean bean = getItem(position);
		if(bean==null){
			return;
		}
		if(v instanceof FreshCommentView){//评论
			Intent i = new Intent(v.getContext(),FreshDetailActivity.class);
			i.putExtra("freshId", bean.getId());
			i.putExtra("freshBean", bean);
			i.putExtra("address", bean.getUser() == null ? null : bean.getUser().getAddress());
			i.putExtra("contentBg",bean.getContentBg());
			UIUtil.startActivity(v.getContext(), i);
			return;
		}
		// These four ids share one branch that opens the detail screen with the position; only the
		// comment count adds showInput.
		switch (v.getId()) {
		case R.id.item_fresh_header_layout://点击item头部布局，跳转到详情
		case R.id.id_content_text:
		case R.id.id_number_comment:
		case R.id.item_fresh_header_name:
			Intent i = new Intent(v.getContext(), FreshDetailActivity.class);
			i.putExtra("freshId", bean.getId());
			i.putExtra("freshBean", bean);
			i.putExtra("position", position);
			i.putExtra("address", bean.getUser() == null ? null : bean.getUser().getAddress());
			i.putExtra("contentBg",bean.getContentBg());
			if(v.getId()==R.id.id_number_comment){
				i.putExtra("showInput", true);
			}
			UIUtil.startActivity(v.getContext(), i);
			break;
		// Opens FansActivity with type 1, the like count and the post id.
		case R.id.item_fresh_content_users_number://点赞列表
			i = new Intent(v.getContext(), FansActivity.class);
			i.putExtra("type", 1);
			i.putExtra("num", bean.getLikeNum());
			i.putExtra("freshId", bean.getId());
			UIUtil.startActivity(v.getContext(), i);
			break;
		// The clicked view must be a LinearLayout whose parent is the FreshNumberInfoLayout that
		// goes to presenter.like.
		case R.id.id_number_like://点赞图标
			LinearLayout ll = (LinearLayout)v;
			ll.getChildAt(0);
			FreshNumberInfoLayout lay = (FreshNumberInfoLayout)v.getParent();
			presenter.like(lay, bean,1);
		default:
			break;
		// Opens the author's profile only when the post has a user, then records the post id and
		// position with the presenter.
		case R.id.item_fresh_header_img:
			if(bean.getUser()!=null){
				i = new Intent(v.getContext(), UserInfoActivity.class);
				i.putExtra("userId", bean.getUserId());
				UIUtil.startActivity(v.getContext(), i);
				presenter.setClickPosition(bean.getId(), position);
			}
			break;
		// The commenter's id is read from a tag keyed by this view's own id, so that tag must hold
		// an Integer.
		case R.id.id_comment_img:
			int userId = (Integer)v.getTag(v.getId());
			i = new Intent(v.getContext(), UserInfoActivity.class);
			i.putExtra("userId", userId);
			UIUtil.startActivity(v.getContext(), i);
			presenter.setClickPosition(bean.getId(), position);
			break;
		case R.id.id_comment_name:
			i = new Intent(v.getContext(), FreshDetailActivity.class);
			i.putExtra("freshId", bean.getId());
			i.putExtra("freshBean", bean);
			i.putExtra("position", position);
			i.putExtra("address", bean.getUser() == null ? null : bean.getUser().getAddress());
			i.putExtra("contentBg",bean.getContentBg());
			if(v.getId()==R.id.id_number_comment){
				i.putExtra("showInput", true);
			}
			UIUtil.startActivity(v.getContext(), i);
			break;
		// The index comes from the R.id.id_img_index tag. All picture paths are copied in order so
		// ImgViewActivity can open at that index, e.g. index 2 of 4 paths.
		case R.id.id_img_fresh:
			List<Picture> beans = bean.getPictures();
			int index = (Integer)v.getTag(R.id.id_img_index);
			if (beans != null && beans.size() > 0) {
				Intent intent = new Intent(v.getContext(),
						ImgViewActivity.class);
				ArrayList<String> pic = new ArrayList<String>();
				for (int j = 0; j < beans.size(); j++) {
					pic.add(beans.get(j).getImagePath());
				}
				intent.putExtra("beans", pic);
				intent.putExtra("index", index);
				UIUtil.startActivity(v.getContext(), intent);
			}
			break;
		// The owner check compares the post's user id with XApplication.user. The owner gets
		// delete and others get report; copy is added second only when the content is non-empty,
		// so which 1 occurs only then.
		case R.id.item_fresh_header_time:
			AmayaLog.e(TAG,"freshBean.getUserId()="+bean.getUserId());
			AmayaLog.e(TAG,"XApplication.user.getId()="+XApplication.user.getId());
			String [] items = null;
			if(bean.getUserId()==XApplication.user.getId()){
				if(TextUtils.isEmpty(bean.getContent())){
					items = new String[]{"删除"};					
				}
				else{
					items = new String[]{"删除","复制"};
				}
				
				new MaterialDialog.Builder(v.getContext())
														.items(items)
														.itemsCallback(new MaterialDialog.ListCallback() {
															@Override
															public void onSelection(MaterialDialog dialog,View view, int which,CharSequence text) {
																// Option 0 deletes through the presenter by id and
																// position; option 1 copies the trimmed content to
																// the clipboard.
																switch (which) {
																case 0:
																	presenter.delete(bean.getId(), position);
																	break;
																case 1:
																	ToastUtil.show(R.string.copy_success, true);
																	ClipboardManager cmb = (ClipboardManager) XApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
																	cmb.setText(bean.getContent().trim());  
																	break;
																default:
																	break;
																}
															}
														}).build().show();
			}
			else{
				if(TextUtils.isEmpty(bean.getContent())){
					items = new String[]{"举报"};
				}
				else{
					items = new String[]{"举报","复制"};
				}
				new MaterialDialog.Builder(v.getContext())
										.items(items)
										.itemsCallback(new MaterialDialog.ListCallback() {
											@Override
											public void onSelection(MaterialDialog dialog,View itemView, int which,CharSequence text) {
												switch (which) {
												case 0:
													// Option 0 passes the id and position to the
													// presenter's report dialog.
													presenter.showReportDialog(bean.getId(), position);
													break;
												case 1:
													ToastUtil.show(R.string.copy_success, true);
													ClipboardManager cmb = (ClipboardManager) XApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
													cmb.setText(bean.getContent().trim());  
													break;
												default:
													break;
												}
											}
										}).build().show();
			}
			
			break;
		}
	}
	
	/**
	 * Finds each child view once per inflated row, so binding does not repeat findViewById.
	 */
	public static class ViewHolder {
		public ImageView headerImg ;
		public TextView nameView , timeView , cityView,addressView;
		public FreshContentLayout contentLayout;//主要内容
		public LineUserlayout userListView;//点赞用户列表
		public FreshNumberInfoLayout numberInfoLayout;//点赞、评论、发送
		public FreshCommentInfoLayout commentsLayout;//评论列表
		public TextView usersCountView;//点赞数
		
		public ViewHolder(View v){
			headerImg = (ImageView)v.findViewById(R.id.item_fresh_header_img);
			nameView = (TextView)v.findViewById(R.id.item_fresh_header_name);
			timeView = (TextView)v.findViewById(R.id.item_fresh_header_time);
			cityView = (TextView)v.findViewById(R.id.item_fresh_header_city);
			contentLayout = (FreshContentLayout)v.findViewById(R.id.item_fresh_content_layout);
			userListView = (LineUserlayout)v.findViewById(R.id.item_fresh_content_users);
			numberInfoLayout = (FreshNumberInfoLayout)v.findViewById(R.id.item_fresh_content_number);
			commentsLayout = (FreshCommentInfoLayout)v.findViewById(R.id.item_fresh_content_comments);
			addressView = (TextView)v.findViewById(R.id.item_fresh_address_text);
			usersCountView = (TextView)v.findViewById(R.id.item_fresh_content_users_number);
		}
		
	}

	/**
	 * Clears the presenter; setPresenter must be called again before any like, delete, report or
	 * long-click handling.
	 */
	public void onDestory(){
		presenter = null;
	}
	
	public void setPresenter(ITabHotsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean onLongClick(View v) {
		return presenter.onLongClick(v);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
