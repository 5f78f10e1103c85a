/*
 * Feeds a list of Status posts into item_status rows, each showing avatar, name, time, text,
 * optional address, an image grid, the names of those who praised it and a nested comment list.
 * getView binds a row through a recycled ViewHolder and hands the delete button, images and
 * comments to setDelete, setImages and setComments. Praise and comment actions change the Status's
 * own lists in place and call notifyDataSetChanged so rows redraw at once, then pass the change to
 * the hosting WorkWorldActivity to send. The comment input bar (expand_rl_input, expand_etComment,
 * expand_btnSendComment) belongs to mActivity, not to a row, so each reply or comment action
 * rewires its one send button.
 */
package com.sylazo.pub.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylazo.pub.Application.UserInforinstens;
import com.sylazo.pub.ImagePagerActivity;
import com.sylazo.pub.R;
import com.sylazo.pub.Utils.ImageUtils;
import com.sylazo.pub.Utils.ShowAlertView;
import com.sylazo.pub.Utils.StringUtil;
import com.sylazo.pub.Utils.ToastUtils;
import com.sylazo.pub.Utils.net.HttpGetData;
import com.sylazo.pub.WorkWorldActivity;
import com.sylazo.pub.WorkWorldPersonalActivity;
import com.sylazo.pub.ben.Comments;
import com.sylazo.pub.ben.Praises;
import com.sylazo.pub.ben.Status;
import com.sylazo.pub.listener.Expandlensener;
import com.sylazo.pub.myinterface.Expandintface;
import com.sylazo.pub.widget.CircularImageView;
import com.sylazo.pub.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class StatusAdapter extends BaseAdapter{
	/**
	 * Host activity; it must be a WorkWorldActivity, since the delete, praise and comment
	 * callbacks cast it to that type, and it must hold the input bar views found by id.
	 */
	private Activity mActivity;
	private Context context;
	/**
	 * Held by reference: getCount and getItem read the caller's own list, so any change to it must
	 * be followed by notifyDataSetChanged.
	 */
	private List<Status> datas;
	private ImageLoader imageLoader ;
	/**
	 * Current user's name, read once at construction; it becomes the author of new comments and is
	 * matched by name to find the user's own praise when one is withdrawn.
	 */
	private String userName;
	public StatusAdapter(Activity mActivity ,Context context, List<Status> datas) {
		super();
		this.mActivity = mActivity;
		this.context = context;
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		userName = UserInforinstens.getuserInstens().getUserName();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Status getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when posts are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// on its tag, so every bind below must reset each view, or state from the previous Status
		// would show.
		if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = View.inflate(context,R.layout.item_status, null);  
            holder.ll_card_content = (LinearLayout)convertView.findViewById(R.id.ll_card_content);
            holder.iv_avatar = (CircularImageView)convertView.findViewById(R.id.iv_avatar);
        	holder.rl_content = (RelativeLayout)convertView.findViewById(R.id.rl_content);
        	holder.tv_subhead = (TextView)convertView.findViewById(R.id.tv_subhead);
        	holder.tv_caption = (TextView)convertView.findViewById(R.id.tv_caption);
        	holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
        	holder.iv_location_ic = (ImageView)convertView.findViewById(R.id.iv_location_ic) ;
        	holder.imgButton = (ImageButton)convertView.findViewById(R.id.imgButton);
        	holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
        	holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);	
        	holder.include_status_image = (FrameLayout)convertView.findViewById(R.id.include_status_image);
        	// The image grid and single image are looked up inside the included image block; the
        	// praise row, praise text and comment list inside the included comment block.
        	holder.gv_images = (GridView)holder.include_status_image.findViewById(R.id.gv_images);
        	holder.iv_image = (ImageView)holder.include_status_image.findViewById(R.id.iv_image);
        	holder.include_retweeted_status = (LinearLayout)convertView.findViewById(R.id.include_retweeted_status);
        	holder.Linear_persons = (LinearLayout)holder.include_retweeted_status.findViewById(R.id.Linear_persons);
        	holder.lv_comment = (NoScrollListView)holder.include_retweeted_status.findViewById(R.id.lv_comment);	
        	holder.tv_persons = (TextView)holder.include_retweeted_status.findViewById(R.id.tv_persons);
            convertView.setTag(holder);  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
		final Status status = getItem(position);
		// Avatar URL is the queryImg endpoint with the poster's employee id appended as imgId.
		imageLoader.displayImage(HttpGetData.getAbsoluteUrl("file/queryImg?imgId=") + status.getEmployee_id(),holder.iv_avatar,ImageUtils.DispOptions());
		holder.tv_subhead.setText(status.getRealName());
		holder.tv_caption.setText(status.getTs());
		holder.tv_content.setText(StringUtil.getWeiboContent(context, holder.tv_content, status.getContent()));
		///点赞的人员
		if(status.getThisPraises().size() >0){
			holder.Linear_persons.setVisibility(View.VISIBLE);
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < status.getThisPraises().size(); i++) {
				if(i>0){ //多个人名 分隔各个名字；	
					buf.append("、" + status.getThisPraises().get(i).getRealName());
				}else {
					buf.append(status.getThisPraises().get(i).getRealName());
				}
			}
			holder.tv_persons.setText(buf.toString());
		}else {
			holder.Linear_persons.setVisibility(View.GONE);
		}
		//设置地点
		if(!"".equals(status.getAddress())){
			holder.iv_location_ic.setVisibility(View.VISIBLE);
			holder.tv_address.setText(status.getAddress());
		}else{
			holder.iv_location_ic.setVisibility(View.GONE);
			holder.tv_address.setText("");
		}
		setDelete(status,holder.tv_delete,position);
		setImages(status,holder.include_status_image,holder.gv_images,holder.iv_image);
		setComments(status,holder.include_retweeted_status,holder.lv_comment);
		final ArrayList<String> imageUrls = status.getTopic_img();
		// Reset on every bind so a recycled grid opens this row's URLs; the tapped cell's position
		// becomes the starting image index.
		holder.gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					StatusAdapter.this.imageBrower(position, imageUrls);
					
				}
			});
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			
	     	   @Override
					public void onClick(View v) {
						Intent intent=new Intent(context,WorkWorldPersonalActivity.class);
						// Reads datas at the position when clicked rather than the Status captured
						// above, so it follows whatever the list holds at that index by then.
						Status status = datas.get(position);
						String employee_id = status.getEmployee_id();
						intent.putExtra("empId",employee_id);
						context.startActivity(intent);
					}
	        });
	    // Tapping a comment starts a reply to its author: the input bar is shown with a hint
	    // naming that person, the keyboard raised, and the send button's listener replaced with
	    // one bound to this comment; a later tap or pinglunAction replaces it again, so only the
	    // latest target is sent.
	    holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int datepos,
					long id) {
				final ArrayList<Comments> thisComments = status.getThisComments();
				String PersonName = thisComments.get(datepos).getComment_person_name();
				final LinearLayout expand =(LinearLayout)mActivity.findViewById(R.id.expand_rl_input);
				Button btnSendComment = (Button)mActivity.findViewById(R.id.expand_btnSendComment);
				final EditText edt = (EditText)mActivity.findViewById(R.id.expand_etComment);
				edt.setHint("回复"+PersonName+":");
				expand.setVisibility(View.VISIBLE);
				// The EditText is made focusable before requestFocus, otherwise the focus request
				// and keyboard would not take.
				edt.setFocusable(true);
				edt.setFocusableInTouchMode(true);
				edt.requestFocus();
				((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt, 0);
				btnSendComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String CommentPersonName = thisComments.get(datepos).getComment_person_name();
						String replyEmpId = thisComments.get(datepos).getId();
						String topicid = thisComments.get(datepos).getTopic_id();
						String commentString = edt.getText().toString();
						// Empty text shows the content_null toast and leaves the bar open;
						// otherwise the reply is added locally with the user as author and the
						// tapped person as target, rows redrawn, the bar cleared and hidden, then
						// postReplyComment sends it with the comment's topic id and id.
						if(!"".equals(commentString)){
							Comments comments = new Comments();
							comments.setComment_person_name(userName);
							comments.setReplyEmpName(CommentPersonName);
							comments.setComment_content(commentString);
							thisComments.add(comments);
							StatusAdapter.this.notifyDataSetChanged();
							edt.setText("");
							expand.setVisibility(View.GONE);
							((WorkWorldActivity)mActivity).postReplyComment(topicid,commentString,replyEmpId,comments);
						}else {
							    showToast(context.getString(R.string.content_null));
						}
					}
				});
				
			}
		});
		// Whether the user has already praised this post; Expandlensener gets it with this row's
		// Myexpanintenface, which performs the comment and praise actions.
		boolean mFlog = status.isMySelfPraise();
		holder.imgButton.setOnClickListener(new Expandlensener(context,new Myexpanintenface(status,position),mFlog));
		return convertView;
	}
	//设置删除按钮
	private void setDelete(final Status status,TextView tv_delete, final int mPosition) {
		String mId = UserInforinstens.getuserInstens().getPersonID();
		String eId = status.getEmployee_id();
		if(mId.equals(eId)){
			tv_delete.setVisibility(View.VISIBLE);
			tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {

						ShowAlertView.showOkAndNegative(context , mActivity.getString(R.string.delect_topic), new ShowAlertView.ClickCallback() {
							@Override
							public void clickOk() {
								((WorkWorldActivity)mActivity).postDelete(status.get_id(),mPosition);
							}
						});
					
				}
			});
		}else {
			tv_delete.setVisibility(View.GONE);
		}	
	}
//设置图片
	private void setImages(Status status, FrameLayout imgContainer,GridView gv_images,ImageView iv_image) {
		ArrayList<String> imageUrls= status.getTopic_img();
		if(imageUrls != null&&imageUrls.size()!=0){
			imgContainer.setVisibility(View.VISIBLE);
			gv_images.setVisibility(View.VISIBLE);	
			iv_image.setVisibility(View.GONE);
			StatusGridImgsAdapter gvAdapter = new StatusGridImgsAdapter(context,imageUrls);
			gv_images.setAdapter(gvAdapter);
		}else{
			imgContainer.setVisibility(View.GONE);
		}
	}
	//设置评论信息
	private void setComments(Status status,LinearLayout include_retweeted_status,ListView lv_comment) {
		ArrayList<Comments> thisComments = status.getThisComments();
		if(thisComments != null || "".equals(thisComments)){
			include_retweeted_status.setVisibility(View.VISIBLE);
			WorkCommentAdpter wcAdapter = new WorkCommentAdpter(context,thisComments);
			lv_comment.setAdapter(wcAdapter);
			
		}else {
			include_retweeted_status.setVisibility(View.GONE);
		}
	}
	
	//图片浏览
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
	//展开区域的点攒按钮接口
	class Myexpanintenface implements Expandintface{
		private ArrayList<Comments> thisComments;
		private ArrayList<Praises> thisPraises;

		private int mposition = 0;
		private Status status;
		public Myexpanintenface(Status status,int position){
			mposition = position;
			this.status = status;
			thisComments = status.getThisComments();
			thisPraises = status.getThisPraises();
		}
		@Override
		public void pinglunAction() {
			LinearLayout expand =(LinearLayout)mActivity.findViewById(R.id.expand_rl_input);
			expand.setVisibility(View.VISIBLE);
			final EditText edt = (EditText)mActivity.findViewById(R.id.expand_etComment);
			edt.setFocusable(true);
			edt.setFocusableInTouchMode(true);
			edt.requestFocus();
			((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edt, 0);
			mActivity.findViewById(R.id.expand_btnSendComment).setOnClickListener(new MycommentLisenler(thisComments,mposition,status));
		}

		@Override
		public void dianzhanAction(boolean mFlog) {
			Praises praises = new Praises();
			int size = thisPraises.size();
			if(!mFlog){
				for(int i=0;i<size;i++){
					String name = thisPraises.get(i).getRealName();
					if(userName.equals(name)){
						thisPraises.remove(i);
						status.setMySelfPraise(false);
						// Stopping right after the removal keeps the loop from indexing past the
						// shortened list.
						break;
					}
				}
			}else {
				praises.setRealName(userName);
				thisPraises.add(praises);
				status.setMySelfPraise(true);
			}
			StatusAdapter.this.notifyDataSetChanged(); 
			((WorkWorldActivity)mActivity).postPraise(status.get_id());
		}
		
	}
	/**
	 * Send-button handler for a comment on a post with no reply target, holding that post and its
	 * comment list.
	 */
	class MycommentLisenler implements View.OnClickListener{
		private ArrayList<Comments> thisComments;
		private int mposition;
		private Status status;
		public MycommentLisenler(ArrayList<Comments> thisComments,int position,Status status){
			mposition = position;
			this.thisComments = thisComments;
			this.status = status;
		}
		@Override
		public void onClick(View v) {
			LinearLayout expand =(LinearLayout)mActivity.findViewById(R.id.expand_rl_input);
			EditText edit = (EditText)mActivity.findViewById(R.id.expand_etComment);
			String commentString = edit.getText().toString();
			// Empty text shows the content_null toast; otherwise the comment is appended with the
			// user as author, rows redrawn, the input cleared and hidden, and postComment is sent
			// with the post id.
			if(!"".equals(commentString)){
				Comments comments = new Comments();
				comments.setComment_person_name(userName);
				comments.setComment_content(commentString);
				thisComments.add(comments);
				StatusAdapter.this.notifyDataSetChanged();
				edit.setText("");
				expand.setVisibility(View.GONE);
				((WorkWorldActivity)mActivity).postComment(status.get_id(),commentString,comments);
			}else {
				    showToast(context.getString(R.string.content_null));
			}
		}
		
	}

		public void showToast(String str) {
			ToastUtils.showToast(context, str);

		}
	
	/**
	 * Views of one row, looked up once at inflation and kept as the row's tag.
	 */
	public static class ViewHolder{
		public LinearLayout ll_card_content;
		public CircularImageView iv_avatar;
		public RelativeLayout rl_content;
		public TextView tv_subhead,tv_caption,tv_address,tv_delete,tv_content,tv_persons;
		public ImageView iv_location_ic,iv_image;
		public LinearLayout Linear_persons;
		public NoScrollListView lv_comment;
		public GridView gv_images;
		public ImageButton imgButton;
		public FrameLayout include_status_image;
		public LinearLayout include_retweeted_status;
	}
}
