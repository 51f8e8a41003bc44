/*
 * Feeds a ListView with CommentInfo rows, or a single placeholder row when the list is empty.
 * getView builds either the empty-state view or an item_comment row showing name, relative time,
 * like count, an "@" reply prefix, avatar and like state. Tapping the like area toggles the like
 * locally, refreshes the list, then sends HTTP_REQUEST.LOHASLIKE; without a login it opens
 * LoginActivity instead. The isEmpty flag and the tag check keep a placeholder view from being
 * bound as a comment row.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.LoginActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseInterface;
import com.fentatia.weekend.models.CommentInfo;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CommentAdpter extends BaseAdapter {

    /**
     * The list is held by reference and must not be null, since getCount calls size on it.
     */
    public CommentAdpter(Activity activity, List<CommentInfo> data) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.data = data;
    }

    LayoutInflater inflater;
    List<CommentInfo> data;
    Activity activity;

    /**
     * Set whenever the placeholder is produced. It makes the next non-empty getView discard the
     * convertView it is given once.
     */
    boolean isEmpty;
    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder can be shown.
        return data.size()==0?1:data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(data.size()==0){
            isEmpty = true;
            // The placeholder is inflated anew on every call and the given convertView is ignored.
            convertView = inflater.inflate(R.layout.status_empty_common,null);
            TextView tvEmpty = (TextView)convertView.findViewById(R.id.empty_str);
            tvEmpty.setText("还没评论~");
            // The placeholder is one third of the screen height tall; for example, a 1920 px
            // screen gives 640 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(activity)/3);
            convertView.setLayoutParams(lp);
        }else {
            // Only the first call after the switch discards the convertView. Later recycled
            // placeholders have no tag and are caught by the last branch below.
            if(isEmpty){
                convertView =null;
                isEmpty = false;
            }
            final ViewHolder viewHolder;
            if(convertView==null){//未初始化
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_comment,null);
                viewHolder.ivHeader = (ImageView)convertView.findViewById(R.id.civ);
                viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
                viewHolder.tvConent = (TextView)convertView.findViewById(R.id.tv_content);
                viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
                viewHolder.llLike = (LinearLayout)convertView.findViewById(R.id.ll_zan);
                viewHolder.tvLikeNum = (TextView)convertView.findViewById(R.id.tv_zan);
                viewHolder.ivLike = (ImageView)convertView.findViewById(R.id.iv_like);
                convertView.setTag(viewHolder);
            }else if(convertView!=null && convertView.getTag()!=null){
                viewHolder = (ViewHolder)convertView.getTag();
            }else {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_comment,null);
                viewHolder.ivHeader = (ImageView)convertView.findViewById(R.id.civ);
                viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
                viewHolder.tvConent = (TextView)convertView.findViewById(R.id.tv_content);
                viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
                viewHolder.llLike = (LinearLayout)convertView.findViewById(R.id.ll_zan);
                viewHolder.tvLikeNum = (TextView)convertView.findViewById(R.id.tv_zan);
                viewHolder.ivLike = (ImageView)convertView.findViewById(R.id.iv_like);
                convertView.setTag(viewHolder);
            }
            CommentInfo msg = data.get(position);
            viewHolder.tvName.setText(msg.getUser_name());
            viewHolder.tvTime.setText(completeTime(msg.getTime()));
            // Counts above 999 are capped: 1000 shows "999+", while 999 shows "999".
            viewHolder.tvLikeNum.setText(msg.getLike_count() > 999 ? "999+" : "" + msg.getLike_count());
            // An empty reply user means a plain comment. getReply_user must not return null here,
            // since equals is called on it.
            if (msg.getReply_user().equals("")) {
                viewHolder.tvConent.setText(msg.getContent());
            }else {
                viewHolder.tvConent.setText("@" + msg.getReply_user() + " " + msg.getContent());
            }
            // A final copy so the image callbacks and click listener can use the holder.
            final ViewHolder holder = viewHolder;
            // The default avatar shows on start, failure and cancel. Completion adds nothing and
            // leaves the image the loader displays.
            ImageLoader.getInstance().displayImage(msg.getUser_avatar(), viewHolder.ivHeader, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.ivHeader.setImageResource(R.drawable.default_avatar);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.ivHeader.setImageResource(R.drawable.default_avatar);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.ivHeader.setImageResource(R.drawable.default_avatar);
                }
            });

            if(msg.getIs_liked()){
                viewHolder.ivLike.setImageResource(R.drawable.like1);
                viewHolder.tvLikeNum.setTextColor(activity.getResources().getColor(R.color.all_black));
            }else {
                viewHolder.ivLike.setImageResource(R.drawable.nolike);
                viewHolder.tvLikeNum.setTextColor(activity.getResources().getColor(R.color.gray));
            }

            // The position is stored in the tag and read back at click time from the holder's
            // view, so a click uses the position from that view's latest bind.
            viewHolder.llLike.setTag(position);
            viewHolder.llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileConstant profile = ProfileConstant.getInstance(activity);
                    // Without a login, the like is not changed and the login screen slides up
                    // instead.
                    if(profile.getIsLogin()){
                        CommentInfo commentInfo= data.get((Integer)holder.llLike.getTag());
                        // The like is toggled before the request is sent, adjusting the count by
                        // one; for example, an unliked comment with 5 likes becomes liked with 6.
                        // Whatever the server answers, the local change stays, and a status other
                        // than 200 only shows a toast.
                        if(!commentInfo.getIs_liked()){
                            int likecount= commentInfo.getLike_count()+1;
                            commentInfo.setIs_liked(true);
                            commentInfo.setLike_count(likecount);
                        }else {
                            int likecount=commentInfo.getLike_count()-1;
                            commentInfo.setIs_liked(false);
                            commentInfo.setLike_count(likecount);
                        }
                        notifyDataSetChanged();
                        // The request names the comment by target_id and marks the target type as
                        // "comment".
                        Params params=new Params(activity);
                        params.put("target_id",commentInfo.getId());
                        params.put("type", "comment");
                        HTTP_REQUEST.LOHASLIKE.execute(params, new MBResponseInterface(activity) {
                            @Override
                            public void onMBResponseSuccess(JSONObject response) {
                                Status status= PojoParser.parseStatus(response.toString());
                                if(status.getStatus()!=200){
                                    ToastUtil.showToast(activity,"点赞失败");
                                }
                            }

                            @Override
                            public void onMBResponseFailure(JSONObject response) {

                            }

                            @Override
                            public void onMBResponseException() {

                            }

                            @Override
                            protected void onMBRequestError() {

                            }

                            @Override
                            public void onMBRequestFinish() {

                            }

                            @Override
                            public void onMBResponseHaveFinished() {

                            }

                            @Override
                            public void afterSuccess() {

                            }
                        });
                    }else {
                        Intent intent=new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        ViewUtil.setDownToUpTransition(activity);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder{
        ImageView ivHeader;
        TextView tvTime;
        TextView tvConent;
        TextView tvName;
        LinearLayout llLike;
        TextView tvLikeNum;
        ImageView ivLike;
    }

    /**
     * Relative-time formatting over elapsed seconds. For example, 90 s gives 90/60 = 1 minute ago,
     * while a gap of four days or more, or a time not in the past, returns the original string.
     */
    private String completeTime(String replyTime){
        String after = replyTime;
        Date date = DateUtil.getDate(replyTime);
        long nowTime = System.currentTimeMillis();
        long time = date.getTime();
        long frTime = (nowTime-time)/1000;
        if(frTime>0){
            if(frTime<60){
                after = "刚刚";
            }else if(frTime<60*60){
                after = frTime/60 + "分钟前";
            }else if(frTime<60*60*24){
                after = frTime/(60*60) + "小时前";
            }else if(frTime<60*60*24*3){
                after = frTime/(60*60*24) + "天前";
            }
        }
        return after;
    }
}
