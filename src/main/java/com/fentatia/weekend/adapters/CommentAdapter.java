/*
 * Feeds a ListView with FaqComment rows. getView inflates ask_comment_item only when no recycled
 * row is given and keeps its child views in a ViewHolder stored as the row's tag. Each row binds
 * the avatar and name, a floor-and-time line, an optional reply-to quote, the text, and an
 * optional picture scaled to fit the screen. Row 0 is handled differently: its reply icon is
 * hidden and its time is shown unformatted. If the hosting Activity implements
 * View.OnClickListener, it receives reply-icon clicks with the comment in the view's tag.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.models.FaqComment;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<FaqComment> dataList;

    public CommentAdapter(Activity context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    public void setDataList(List<FaqComment> dataList) {
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. The first non-null list is adopted by reference, and later ones are
     * appended to it.
     */
    public void addDataList(List<FaqComment> dataList) {
        if (dataList!=null) {
            if (this.dataList==null) {
                this.dataList=dataList;
            } else {
                this.dataList.addAll(dataList);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList==null?0:dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null) {
            convertView=inflater.inflate(R.layout.ask_comment_item, parent, false);
            holder=new ViewHolder();
            holder.userIcon=(CircleImageView)convertView.findViewById(R.id.user_icon);
            holder.userName=(TextView)convertView.findViewById(R.id.user_name);
            holder.commentImage=(ImageView)convertView.findViewById(R.id.comment_image);
            holder.commentText=(TextView)convertView.findViewById(R.id.comment_text);
            holder.commentInfo = (TextView)convertView.findViewById(R.id.comment_message);
            holder.replyIcon = (ImageView)convertView.findViewById(R.id.to_reply);
            holder.replyInfo = (TextView) convertView.findViewById(R.id.feedback_detail_reply_to_user_info);
            holder.replyText = (TextView) convertView.findViewById(R.id.feedback_detail_reply_to_content);
            holder.replyToLayout = convertView.findViewById(R.id.feedback_detail_reply_to);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        holder.replyIcon.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        FaqComment comment=dataList.get(position);
        // The comment is put in the tag so the Activity's onClick can tell which comment was
        // tapped.
        if (context instanceof View.OnClickListener) {
            holder.replyIcon.setTag(comment);
            holder.replyIcon.setOnClickListener((View.OnClickListener) context);
        }

        //用户信息
        if (comment.user_info != null) {
            // The default avatar is set before any load, so a recycled row never shows the
            // previous user's picture while loading or when the URL is empty.
            holder.userIcon.setImageResource(R.drawable.default_avatar);
            if (!TextUtil.isEmpty(comment.user_info.avatar_url)) {
                holder.userIcon.setURI(comment.user_info.avatar_url+ ImageSize.SIZE_S.toString(), Options.imageLoaderOptions());
            }
            holder.userName.setText(comment.user_info.user_name);
        } else {
            holder.userIcon.setImageResource(R.drawable.default_avatar);
            holder.userName.setText("未知用户");
        }
        //楼层及时间
        holder.commentInfo.setText(TextUtil.combine("·",
                generateFloor(comment.user_floor),
                position == 0 ? comment.comment_time : completeTime(comment.comment_time)));

        // The reply block needs both reply_user_info and a nonzero reply_comment_id. Its
        // "@name·time" line uses this comment's own comment_time.
        if (comment.reply_user_info != null && comment.reply_comment_id != 0l) {
            holder.replyToLayout.setVisibility(View.VISIBLE);
            holder.replyInfo.setText(TextUtil.combine("·", "@" +comment.reply_user_info.user_name, comment.comment_time));
            holder.replyText.setText(comment.reply_content);
        } else {
            holder.replyToLayout.setVisibility(View.GONE);
        }

        //内容
        holder.commentText.setText(comment.comment_content);

        if(!TextUtil.isEmpty(comment.image_url)){
            // image_info must hold a positive width at index 0 and a positive height at index 1.
            // Otherwise the layout params are left as they were, which may be a size from a
            // recycled row.
            if (comment.image_info != null
                    && comment.image_info.length > 1
                    && comment.image_info[0] > 0
                    && comment.image_info[1] > 0) {
                // Each side is capped at two thirds of the screen, then the shorter side is
                // recomputed from the capped longer side to keep the ratio. On a 1080x1920 screen
                // (caps 720x1280), a 2000x1000 image gives width 720 and height 720*1000/2000 =
                // 360. A 600x1500 image gives height 1280 and width 1280*600/1500 = 512.
                int maxWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
                int maxHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;

                int showWidth = Math.min(comment.image_info[0], maxWidth);
                int showHeight = Math.min(comment.image_info[1], maxHeight);

                if (comment.image_info[0] < comment.image_info[1]) {
                    showWidth = (showHeight * comment.image_info[0]) / comment.image_info[1];
                } else {
                    showHeight = (showWidth * comment.image_info[1]) / comment.image_info[0];
                }
                ViewGroup.LayoutParams lp = holder.commentImage.getLayoutParams();
                lp.height = showHeight;
                lp.width = showWidth;
                holder.commentImage.setLayoutParams(lp);
            }
            holder.commentImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(comment.image_url,holder.commentImage);
        }else {
            holder.commentImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Floors 0 to 3 get fixed labels; any other floor n becomes n followed by the floor suffix, so
     * 5 gives "5楼".
     */
    private String generateFloor(int floor) {
//        楼主、沙发、板凳、地板、依次往上递增
        return floor == 0
                ? "楼主"
                : (floor == 1
                ? "沙发"
                : (floor == 2
                ? "板凳"
                : floor == 3
                ? "地板"
                : String.valueOf(floor) + "楼"));
    }

    /**
     * Turns the parsed time into elapsed seconds, then shows relative text: under 60 s, minutes
     * under an hour, hours under a day, and days under three days. For example, 7,500 s gives
     * 7500/3600 = 2 hours, and 200,000 s gives 200000/86400 = 2 days. Zero, negative or
     * three-day-plus gaps return the original string.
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

    /**
     * Kept in each row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder{
        public CircleImageView userIcon;
        public TextView userName;
        public ImageView commentImage;
        public TextView commentText;
        public TextView commentInfo;
        public ImageView replyIcon;
        public View replyToLayout;
        public TextView replyInfo, replyText;

    }
}
