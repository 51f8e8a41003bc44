/*
 * Draws ActivityMessage items in a Rong IM conversation and opens a detail screen when one is
 * tapped. newView inflates the item layout, keeps the Context in a field and stores a ViewHolder
 * as the view tag. onBindView and onItemClick rely on that tag and field, so newView must run
 * first on a given provider instance. Binding builds the title from the message type ("demand" or
 * "event"), hides an empty title, loads the image, and then picks the bubble background and text
 * colour from the send direction.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.SchemeDetailActivity;
import com.fentatia.weekend.rong.message.ActivityMessage;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.TextUtil;
import com.gallanor.sdk.reforms.Debug;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ActivityMessage.class)
public class ActivityMessageItemProvider extends BaseMessageItemProvider<ActivityMessage> {

	/**
	 * Last Context passed to newView; onBindView uses it to load the bracket drawables and
	 * onItemClick uses it to start activities.
	 */
	private Context context;

	@Override
	public void onBindView(View view, int position, ActivityMessage content, UIMessage data) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Debug.print("ActivityMessageItemProvider", content.toString());
		// Only "demand" and "event" set the title here; any other type leaves the title text as it
		// already is.
		switch (content.getType()) {
			case "demand":
				holder.title.setText(content.getTitle());
				holder.title.setTextColor(Color.rgb(129, 133, 139));
				break;
			case "event":
				if (!TextUtil.isEmpty(content.getPrice())) {
					// With price "99" and title "Trip", priceStr is "[￥99]" and content1 is "[￥99]
					// Trip".
					String priceStr = "[￥" + content.getPrice() + "]";
					String content1 = priceStr + " " + content.getTitle();
					SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
					Drawable l = context.getResources().getDrawable(R.drawable.left_kh);
					Drawable r = context.getResources().getDrawable(R.drawable.right_kh);

					// Each bracket drawable is made 2 pixels taller than its intrinsic height
					// before it is put in an ImageSpan.
					l.setBounds(0, 0, l.getIntrinsicWidth(), l.getIntrinsicHeight() + 2);
					r.setBounds(0, 0, r.getIntrinsicWidth(), r.getIntrinsicHeight() + 2);

					ImageSpan isl = new ImageSpan(l, ImageSpan.ALIGN_BASELINE);
					ImageSpan isr = new ImageSpan(r, ImageSpan.ALIGN_BASELINE);
					// The right-bracket image covers the closing "]" (for "[￥99]", index 4 to 5),
					// and the left-bracket image covers the opening "[" at index 0.
					ssb.setSpan(isr, priceStr.length() - 1, priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					ssb.setSpan(isl, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					holder.title.setText(ssb);
				} else {
					holder.title.setText("" + content.getTitle());
				}
				// This colour is replaced by the direction-based colour set below, for both types.
				holder.title.setTextColor(Color.rgb(129, 133, 139));
				break;
		}
		// The title is shown only when it has text, so a "demand" message with an empty title
		// takes no space.
		if (TextUtil.isEmpty(holder.title.getText().toString())) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
		}


		// The size suffix is appended straight onto the image URI before ImageLoader fetches it.
		ImageLoader.getInstance().displayImage(content.getImageUri() + ImageSize.SIZE_L, holder.imageView);
		// Sent messages get the right bubble and white text; received ones get the left bubble and
		// dark grey text.
		if (data.getMessageDirection() == Message.MessageDirection.SEND) {
			view.setBackgroundResource(R.drawable.rc_ic_bubble_right);
			holder.title.setTextColor(Color.WHITE);
		} else {
			view.setBackgroundResource(R.drawable.rc_ic_bubble_left);
			holder.title.setTextColor(Color.rgb(53, 53, 53));
		}

	}

	@Override
	public Spannable getContentSummary(ActivityMessage data) {
		// Falls back to a single space when the message or its content is null.
		if (data != null && data.getContent() != null) {
			return new SpannableString(data.getContent());
		} else {
			return new SpannableString(" ");
		}
	}

	@Override
	public void onItemClick(View view, int position, ActivityMessage content, UIMessage message) {
		// "demand" opens SchemeDetailActivity with the id as "sid", and "event" opens
		// CombineDetailActivity with the id as "leo_id". Any other type does nothing.
		switch (content.getType()) {
			case "demand":
				Intent intent1 = new Intent(context, SchemeDetailActivity.class);
				intent1.putExtra("sid", content.getId());
				context.startActivity(intent1);
				break;
			case "event":
				Intent intent = new Intent(context, CombineDetailActivity.class);
				intent.putExtra("leo_id", content.getId());
				context.startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemLongClick(View view, int position, ActivityMessage content, UIMessage message) {

	}

	/**
	 * Holds the title and image views, found once in newView so that binding does not repeat
	 * findViewById.
	 */
	class ViewHolder {
		View itemView;
		TextView title;//标题
		ImageView imageView;//图片

		//子控件赋值
		ViewHolder(View view) {
			itemView = view;
			title = (TextView) view.findViewById(R.id.title);
			imageView = (ImageView) view.findViewById(R.id.image);
		}
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// Saved for onBindView and onItemClick, which get no Context of their own.
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.message_item_activity, group, false);

		ViewHolder holder = new ViewHolder(view);
		// onBindView reads this tag and casts it back to ViewHolder.
		view.setTag(holder);

		return view;
	}

}
