/*
 * Feeds a list view with a mixed feed of three row kinds, chosen by each RecommendItem's item_type
 * string: "leo" entries, "event" banners and "ads" entries, each bound by its own view holder.
 * Callers replace, append or prepend pages through the set and add methods. The ad-taking variants
 * splice ads into the incoming page after every four entries before it joins the backing list, and
 * every change ends with notifyDataSetChanged. Taps are routed by item type to detail, market or
 * web activities. Scroll callbacks send one display report per ad title, and the first leo row's
 * cover URL and loaded bitmap are kept for callers to read afterwards.
 */
package com.fentatia.weekend.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.AdsDetailActivity;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.WebViewActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.models.Ads;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.receivers.RemindService;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.fentatia.weekend.widget.CircularProgressBar;
import com.gallanor.sdk.widget.TTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The adapter becomes its list's scroll listener at construction; onItemClick runs only where a
 * caller also sets it as the item-click listener.
 */
public class NewRecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	/**
	 * The view passed in at construction, kept for the adapter's lifetime.
	 */
	protected AbsListView mList;
	
	/**
	 * Backing rows in display order, with ads included once spliced in; stays null until a set or
	 * add method first runs, which is why readers check for null.
	 */
	private List<RecommendItem> detailList;
	
	/**
	 * Copy of the ad list last passed to a set or add call that spliced ads; it is replaced, not
	 * extended, on each such call.
	 */
	private List<RecommendItem> mAdsList = new ArrayList<RecommendItem>();

	private LayoutInflater inflater;
    private BaseActivity context;
    
    /**
     * Filled by the image loader callback when row 0's cover finishes loading; stays null if row 0
     * has no cover or its load fails.
     */
    private Bitmap firstImgBitmap = null;
    /**
     * Cover URL of row 0 without the size suffix, recorded when that row is bound.
     */
    private String firstImgUrl;
    
    private final int INSERT_FACTOR = 4; // 活动每4个，插入一个广告
    /**
     * Ad titles that already had a display report sent; a title enters on first sight, so two ads
     * sharing a title are reported once between them.
     */
    private List<String> mReportAdsTitles = new ArrayList<String>();
	
    /**
     * Registering here replaces any scroll listener the view had before, because an AbsListView
     * holds only one.
     */
    public NewRecommendAdapter(AbsListView list, BaseActivity context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList = list;
        mList.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        // Zero until data is first set.
        return detailList == null ? 0 : detailList.size();
    }
    
    public List<RecommendItem> getData(){
    	// The live list is returned, so edits to it show on the next notify; the fresh empty list
    	// handed out before any data is set is not kept.
    	return detailList == null ? new ArrayList<RecommendItem>(): detailList;
    }
    
    /**
     * Mutates actList in place. Ad j goes at slot i, then i jumps by INSERT_FACTOR + 1 to step
     * over the ad just added and the next four entries. With ten entries and two ads from index 0,
     * ad0 lands at 4 (size 11) and ad1 at 9 (size 12), then 14 ends the loop: four entries, ad,
     * four entries, ad, two entries. No ad goes after the last entry, so a page of exactly four
     * gets none, and the loop also stops when the ads run out.
     */
    private void insertAds(List<RecommendItem> actList, List<RecommendItem> adList, int index) {
    	// 每隔指定数量的Item后，插入一条广告
    	for(int i = INSERT_FACTOR, j = index; i < actList.size() && j < adList.size() && actList.size() > i; i += INSERT_FACTOR + 1, j++) {
    		actList.add(i, adList.get(j));
    	}
    }

    /**
     * Replaces the content without ads. A null list leaves the adapter empty, and
     * notifyDataSetChanged is called in either case, so the view drops its old rows.
     */
    public void setRecommendList(List<RecommendItem> list) {
        // The existing list object is reused, so a list obtained earlier from getData stays the
        // one the adapter shows.
        if (detailList == null) {
            detailList = new ArrayList<RecommendItem>();
        } else {
            detailList.clear();
        }
        if(list != null) {
        	detailList.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * list must not be null, since its size is read first. When ads are spliced, the caller's list
     * itself gains them. Ads start from the first one here, so a fresh feed restarts the ad
     * sequence.
     */
    public void setRecommendList(List<RecommendItem> list, List<RecommendItem> ads) {
        if (detailList == null) {
            detailList = new ArrayList<RecommendItem>();
        } else {
            detailList.clear();
        }
        
        // An empty page or no ads leaves the page unspliced, and mAdsList keeps its earlier
        // contents.
        if(list.size() > 0 && ads != null && ads.size() > 0){
        	mAdsList.clear();
        	mAdsList.addAll(ads);
        	insertAds(list, ads, 0);
        }
        detailList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page without ads; a null page still triggers a refresh.
     */
    public void addRecommendList(List<RecommendItem> output) {
    	if (output != null) {
    		if (detailList == null) {
    			detailList = new ArrayList<RecommendItem>();
    		}
    		detailList.addAll(output);
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * Like the plain append, but ads continue from where earlier pages stopped. Insertion in the
     * new page still begins after its fourth entry, however many entries trailed the previous ad.
     */
    public void addRecommendList(List<RecommendItem> output, List<RecommendItem> ads){
    	if (detailList == null) {
    		detailList = new ArrayList<RecommendItem>();
    	}
    	
    	// Runs on every call, before the list changes and even when output is null.
    	AdsApi.startHideAds(context);
    	
    	// 每隔指定数量的Item后，插入一条广告
    	// The ads already in the list are counted, so this page starts with the next ad.
    	int shownAds = 0;
    	// Example: with two ads already in the list and five supplied, this page can use ads 2, 3
    	// and 4; once all five are in the list, the guard below skips splicing.
    	for (RecommendItem item : detailList) if ("ads".equals(item.item_type)) shownAds++;
    	if(ads != null && output != null && shownAds < ads.size() && output.size() > 0 && ads.size() > 0){
			mAdsList.clear();
			mAdsList.addAll(ads);
			insertAds(output, ads, shownAds);
		}
    	
    	if (output != null) {
    		// detailList was made non-null at the top, so the else branch is the one taken and the
    		// page is appended.
    		if (detailList == null) {
    			detailList = new ArrayList<RecommendItem>();
    		} else {
    			detailList.addAll(output);
            }
    	}
    	notifyDataSetChanged();
    }

    /**
     * Keeps the list object and leaves mAdsList and the reported titles untouched.
     */
    public void clear(){
    	if(detailList != null){
    		detailList.clear();
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * Prepends by adding the current rows after the caller's list and then adopting that list
     * object, so the caller's list becomes the backing storage and later edits to it change the
     * adapter. No ads are spliced here.
     */
    public void addHeaderList(List<RecommendItem> output) {
		if (output != null) {
			if (detailList == null) {
				detailList = output;
			} else {
				output.addAll(detailList);
    			detailList = output;
            }
    	}
    	notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int position) {
    	// Negative, out-of-range or pre-data positions yield null rather than an exception.
    	return (position >= 0 && detailList != null && position < detailList.size() ? detailList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever rows are inserted above.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag holds the holder class for this row's kind;
        // otherwise a fresh layout is inflated and tagged, so a view built for one kind is not
        // bound with another kind's data.
        if ("leo".equals(detailList.get(position).item_type)) {
        	if (convertView == null || !(convertView.getTag() instanceof  LeoItemViewHolder)) {
        		convertView = inflater.inflate(R.layout.newleo_item_view, parent, false);
        		LeoItemViewHolder holder = new LeoItemViewHolder(convertView);
        		convertView.setTag(holder);
        	}	
        } else if ("event".equals(detailList.get(position).item_type)) {
        	if (convertView == null || !(convertView.getTag() instanceof  EventItemViewHolder)) {
        		convertView = inflater.inflate(R.layout.event_item_view, parent, false);
        		EventItemViewHolder holder = new EventItemViewHolder(convertView);
        		convertView.setTag(holder);
        	}	
        } else if ("ads".equals(detailList.get(position).item_type)) {
        	if (convertView == null || !(convertView.getTag() instanceof  AdsItemViewHolder)) {
        		convertView = inflater.inflate(R.layout.ads_item_view, parent, false);
        		AdsItemViewHolder holder = new AdsItemViewHolder(convertView);
        		convertView.setTag(holder);
        	}	
        }
        // Binding is chosen by the tag, which now matches the row's kind, and the content is cast
        // to that kind's model class. Leo rows also get their position so row 0 can record its
        // cover.
        if (convertView.getTag() instanceof LeoItemViewHolder) {
        	((LeoItemViewHolder)convertView.getTag()).initData((LeoItem)detailList.get(position).item_content, position);
        }
        if (convertView.getTag() instanceof  EventItemViewHolder) {
        	((EventItemViewHolder)convertView.getTag()).initData((EventItem)detailList.get(position).item_content);
        }
        if (convertView.getTag() instanceof  AdsItemViewHolder) {
        	((AdsItemViewHolder)convertView.getTag()).initData((Ads)detailList.get(position).item_content);
        }
        return convertView;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent instanceof ListView && detailList != null) {
			// Header views shift the click position, so it is turned back into an index into
			// detailList; clicks on headers give a negative index and fall through every branch.
			int newPosition = position - ((ListView)parent).getHeaderViewsCount();
			if(newPosition >= 0 && newPosition < detailList.size()  && "leo".equals(detailList.get(newPosition).item_type)) {
				LeoItem item = (LeoItem)detailList.get(newPosition).item_content;
				Intent intent = new Intent(context, CombineDetailActivity.class);
				intent.putExtra("leo_id", "" + item.leo_id);
				MB.d("collect_test", "" + item.leo_id);
				// The market flag depends on the hosting activity's class name containing that
				// text, so a subclass or renamed class changes the result.
				if ((context.getClass().getName()).contains("MarketActivity")) {
					intent.putExtra("isFromMarket", true);
				}
				intent.putExtra("advanced_show", item.toShowDetail());
				context.startActivity(intent);
				ViewUtil.setEnterTransition(context);
			} else if(newPosition >= 0 && newPosition < detailList.size() && "event".equals(detailList.get(newPosition).item_type)) {
				EventItem eventitem = (EventItem)detailList.get(newPosition).item_content;
				if (eventitem != null) {	
					MB.print("debug", "jump_type: " + eventitem.jump_type);
					// The analytics event is sent before dispatch, so it fires even for jump types
					// that open nothing.
					MobTool.onEvent(context, MobEvent.EVENT_JUMP,"jump_type:" + eventitem.jump_type + "&title:" + eventitem.title + "&jump_data:" + eventitem.jump_data);
					// Dispatch on jump_type: the market screen gets the id and title, while the
					// three web types differ only in the page title passed to the web view.
					if ("event_api".equals(eventitem.jump_type)) {
						Intent intent = new Intent(context, MarketActivity.class);
						intent.putExtra("market_id", eventitem.jump_data);
						intent.putExtra("title", eventitem.title);
						// Only this branch adds the new-task flag.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						MB.print("debug", "jump_data: " + eventitem.jump_data);
					} else if ("event_html".equals(eventitem.jump_type)) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", eventitem.jump_data);
						intent.putExtra("title", "活动详情");
						context.startActivity(intent);
					} else if ("leo_detail_html".equals(eventitem.jump_type)) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", eventitem.jump_data);
						intent.putExtra("title", "景点详情");
						context.startActivity(intent);
					} else if ("html".equals(eventitem.jump_type)) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", eventitem.jump_data);
						intent.putExtra("title", "详情");
						context.startActivity(intent);
					} else {
						// Unknown jump types leave without the enter transition, since no screen
						// was opened.
						return;
					}
					ViewUtil.setEnterTransition(context);
				}
			} else if(newPosition >= 0 && newPosition < detailList.size() && "ads".equals(detailList.get(newPosition).item_type)) {
				// The Ads object itself travels as the intent extra.
				Ads ads = (Ads)detailList.get(newPosition).item_content;
				Intent intent = new Intent(context, AdsDetailActivity.class);
				intent.putExtra("ads", ads);
				context.startActivity(intent);
			}
		}
    }

    /**
     * Schedules or cancels a reminder for a leo item by the heart icon's enabled state, which
     * initData sets from want_status. Times are parsed with the pattern yyyy-MM-dd HH:mm:ss; a
     * parse failure or any other exception is swallowed and nothing is scheduled.
     */
    public void CollectNotify(ImageView imageView, final LeoItem item){
		if(imageView.isEnabled()){
    		try{
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date ndate = new Date(System.currentTimeMillis());
				Date sdate = df.parse(item.time.start);
				Date edate = df.parse(item.time.end);
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(sdate);
				// Calendar is lenient by default, so a day of month below one rolls back into the
				// previous month.
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 3);
				// Formatting and reparsing drops the milliseconds, so the reminder time is a whole
				// second.
				Date checkdate = df.parse(df.format(cal.getTime()));
				// The reminder goes three days before the start when that moment is still ahead.
				// Example: a start in ten days gives a reminder seven days from now, while a start
				// tomorrow fails this test and falls to the branch below.
				if(checkdate.compareTo(ndate) > 0){
					Calendar checkmil = Calendar.getInstance();
					checkmil.setTime(checkdate);
					checkmil.getTimeInMillis();
					// The scheduled millis are also saved under title plus leo_id so the disabled
					// branch can find and delete the same reminder.
					RemindService.addMessage(inflater.getContext(),checkmil.getTimeInMillis(),item.title, item.title,item.leo_id);
					RemindService.getAllMessage(inflater.getContext());
					ProfileConstant.getInstance().setLong(item.title + item.leo_id, checkmil.getTimeInMillis());
				} else{
					// Otherwise a reminder is set one week from now, but only if the item ends
					// after that: a start tomorrow with an end in thirty days gets one in seven
					// days, while an end in five days gets none.
					cal = Calendar.getInstance();
					cal.setTime(ndate);
					cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 7);
					checkdate = df.parse(df.format(cal.getTime()));
					if(edate.compareTo(checkdate) > 0){
						Calendar checkmil = Calendar.getInstance();
						checkmil.setTime(checkdate);
						checkmil.getTimeInMillis();
						RemindService.addMessage(inflater.getContext(),checkmil.getTimeInMillis(),item.title, item.title,item.leo_id);
						RemindService.getAllMessage(inflater.getContext());
						ProfileConstant.getInstance().setLong(item.title + item.leo_id, checkmil.getTimeInMillis());
					}
				}
			}catch(Exception e){
				
			}
    	}else{
    		// Zero means nothing was stored under that key, so there is nothing to delete.
    		if(ProfileConstant.getInstance().getLong(item.title + item.leo_id) != 0){
    			RemindService.deleteMessage(context,ProfileConstant.getInstance().getLong(item.title + item.leo_id), item.title);
    		}
    			
    	}
    }
    
    /**
     * Holds the leo card's subviews, looked up once per inflated view so rebinding skips repeated
     * lookups.
     */
    private class LeoItemViewHolder {
        public View collectView;
        public View priceLayout;
        public ImageView collectCheck;
        public ImageView imageView;
        public View cover;
        public TTextView titleText;
        public TTextView nameText;
        public TTextView timeText;
        public TTextView collectText;
        public TTextView priceText;
        public TTextView readText;
        public CircularProgressBar circularProgressBar;

        public LeoItemViewHolder(View view) {
            titleText = (TTextView) view.findViewById(R.id.rec_title);
            nameText = (TTextView) view.findViewById(R.id.rec_name);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar)view.findViewById(R.id.circular_progressbar);
            timeText = (TTextView) view.findViewById(R.id.leo_time);
            collectView = view.findViewById(R.id.collect_btn);
            collectCheck = (ImageView)view.findViewById(R.id.collect_heart);
            collectText = (TTextView) view.findViewById(R.id.collect_num);
            priceText = (TTextView) view.findViewById(R.id.leo_price);
            priceLayout = view.findViewById(R.id.price_layout);
            cover = view.findViewById(R.id.cover);
            readText = (TTextView) view.findViewById(R.id.read_num);
            
        	// Cover size comes from the screen width, not the parent. Example: a 1080 px screen at
        	// density 3 loses 90 px to the 30 dp padding, giving 990 px wide and 990 / 1.3 = 761
        	// px high after truncation. The cover overlay gets the same params object, so both
        	// stay the same size.
        	ViewGroup.LayoutParams cardParams = imageView.getLayoutParams();
        	cardParams.width = NewRecommendAdapter.this.context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(NewRecommendAdapter.this.context, 30);// 卡片整个View的宽度除去List item区域的padding
        	cardParams.height = (int) (cardParams.width / 1.3);// 1.3是原图比例
        	imageView.setLayoutParams(cardParams);
        	cover.setLayoutParams(cardParams);
        }

        /**
         * Every field is set on each call because the view may have shown another item before.
         */
        public void initData(final LeoItem detail, final int position) {
            // For items without a cover the spinner stays hidden and the image view keeps whatever
            // image it last showed.
            circularProgressBar.setVisibility(View.GONE);

			if (detail.front_cover_image_list != null && detail.front_cover_image_list.length > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                // Only row 0 records its URL, without the size suffix that the request below
                // appends.
                if (position == 0) {
					firstImgUrl = detail.front_cover_image_list[0];
				}
				ImageLoader.getInstance().displayImage(detail.front_cover_image_list[0] + ImageSize.SIZE_XL.toString(), imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        circularProgressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        circularProgressBar.setVisibility(View.GONE);
                        // Row 0's bitmap is kept for getFirstImgBitmap.
                        if (position == 0) {
							firstImgBitmap = bitmap;
						}
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }, new ImageLoadingProgressListener(){
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Progress is an integer percentage: 300 of 1200 gives 25. An unknown
                        // total, reported as zero or less, jumps straight to 100.
                        if (total > 0) {
                            circularProgressBar.setProgress(current * 100 / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }
            titleText.setText(detail.title);

            // Place text prefers poi, then poi_name; distance and category follow, each joined
            // with " · " only when text already precedes it.
            if(!TextUtil.isEmpty(detail.poi))
            	nameText.setText(detail.poi);
            else if(!TextUtil.isEmpty(detail.poi_name))
            	nameText.setText(detail.poi_name);
            else
            	nameText.setText("");
            
            // Under 1000 shows whole metres, truncated, so 850.7 gives 850m; otherwise kilometres
            // with one decimal, so 1530 gives 1.5km. A distance of zero or less is left out.
            if(detail.distance > 0){
            	if(detail.distance < 1000)
            		nameText.append((TextUtil.isEmpty(nameText.getText().toString())?"":" · ") + (int)detail.distance + "m");
            	else
           			nameText.append((TextUtil.isEmpty(nameText.getText().toString())?"":" · ") + String.format("%.1fkm", detail.distance / 1000.0));
            }
            if(!TextUtil.isEmpty(detail.category)){
            	nameText.append((TextUtil.isEmpty(nameText.getText().toString())?"":" · ") + detail.category);
            } 
            
			// time_info wins; otherwise the end value up to its first "T" follows a fixed prefix,
			// or the whole value when it has no "T"; with neither, the row hides.
			if (detail.time_info != null && !TextUtil.isEmpty(detail.time_info)) {
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(detail.time_info);
			} else if (detail.time != null && detail.time.end != null && !TextUtil.isEmpty(detail.time.end)) {
				timeText.setVisibility(View.VISIBLE);
				timeText.setText("截止至" + StringUtils.substringBefore(detail.time.end, "T"));
			} else {
				timeText.setVisibility(View.GONE);
			}
            
            // Enabled means wanted; CollectNotify reads this state to choose between scheduling
            // and cancelling.
            if (detail.want_status != 1) {
            	collectCheck.setEnabled(false);
            }else {
            	collectCheck.setEnabled(true);
            }
            // Negative counts are clamped to zero and written back into the model.
            detail.collected_num = (detail.collected_num < 0 ? 0 : detail.collected_num);
            if (detail.collected_num > 0) {
            	collectText.setText("" + detail.collected_num);
            } else {
            	collectText.setText("0");
            }
            
			// A positive price wins over the free flag; with neither, the price area hides.
			if (detail.price > 0) {
				priceLayout.setVisibility(View.VISIBLE);
				priceText.setVisibility(View.VISIBLE);
				priceText.setText("¥ " + getShowPrice(detail.price));
			} else if (detail.show_free) {
				priceLayout.setVisibility(View.VISIBLE);
				priceText.setVisibility(View.VISIBLE);
				priceText.setText("免费");
			} else {
				priceLayout.setVisibility(View.GONE);
				priceText.setVisibility(View.GONE);
			}
			readText.setVisibility(View.GONE);
			
        }

        /**
         * Drops a zero fraction: 12.0 gives "12", 12.5 gives "12.5".
         */
        public String getShowPrice(float price) {
        	int p = (int) price;
        	return (p == price ? "" + p : "" +price);
        }
    }
    
    /**
     * Holds the event banner's image, title and spinner.
     */
    private class EventItemViewHolder {
        public ImageView imageView;
        public TTextView titleText;
        public CircularProgressBar circularProgressBar;

        public EventItemViewHolder(View view) {
            titleText = (TTextView) view.findViewById(R.id.rec_title);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar)view.findViewById(R.id.circular_progressbar);
            
        	// Full screen width at a 1.6 ratio: 1080 px wide gives 675 px high.
        	ViewGroup.LayoutParams cardParams = imageView.getLayoutParams();
        	cardParams.width = NewRecommendAdapter.this.context.getResources().getDisplayMetrics().widthPixels;
        	cardParams.height = (int) (cardParams.width / 1.6);// 1.6是原图比例
        	imageView.setLayoutParams(cardParams);
        }

        public void initData(final EventItem detail) {
            circularProgressBar.setVisibility(View.GONE);

			// Same progress handling as the leo card, but without the first-row capture.
			if (detail.front_cover_image_list != null && detail.front_cover_image_list.length > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
				ImageLoader.getInstance().displayImage(detail.front_cover_image_list[0] + ImageSize.SIZE_XL.toString(), imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        circularProgressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }, new ImageLoadingProgressListener(){
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        if (total > 0) {
                            circularProgressBar.setProgress(current * 100 / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }

			// The two placeholder characters are covered by an image span, so the badge drawable
			// shows in their place ahead of the title, separated by a space.
			SpannableStringBuilder ssb = new SpannableStringBuilder("精选");
            ImageSpan imgSpan = new ImageSpan(NewRecommendAdapter.this.context, R.drawable.best_select);  
            ssb.setSpan(imgSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
			titleText.setText(ssb);
			titleText.append(" " + detail.title);
			
        }
    }
    
    /**
     * Holds the ad row's image, title and spinner.
     */
    private class AdsItemViewHolder {
        public ImageView imageView;
        public TextView titleText;
        public TTextView contentText;
        public CircularProgressBar circularProgressBar;

        public AdsItemViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.rec_title);
            contentText = (TTextView) view.findViewById(R.id.rec_content);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar)view.findViewById(R.id.circular_progressbar);
            
        	// Full width at half that height: 1080 px wide gives 540 px high.
        	ViewGroup.LayoutParams cardParams = imageView.getLayoutParams();
        	cardParams.width = NewRecommendAdapter.this.context.getResources().getDisplayMetrics().widthPixels;
        	cardParams.height = cardParams.width / 2;
        	imageView.setLayoutParams(cardParams);
        }

        public void initData(final Ads ads) {
            circularProgressBar.setVisibility(View.GONE);
            // The ad image URL is requested as given, with no size suffix.
            if (ads.getImageUrl() != null && ads.getImageUrl().length() > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                ImageLoader.getInstance().displayImage(ads.getImageUrl(), imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        circularProgressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }, new ImageLoadingProgressListener(){
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        if (total > 0) {
                            circularProgressBar.setProgress(current * 100 / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }

			// A missing or empty title hides the title view.
			if (ads.getTitle() != null && ads.getTitle().length() > 0) {
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(ads.getTitle());
			} else {
				titleText.setVisibility(View.GONE);
            }
			
        }
    }
    
    /**
     * Scroll state changes need no handling; reporting runs from onScroll.
     */
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Each scroll callback checks only the detailList entry at index firstVisibleItem.
		// isReport runs last in the condition, so titles are recorded only for ad rows.
		if (mAdsList != null && detailList != null && detailList.size() > firstVisibleItem && "ads".equals(detailList.get(firstVisibleItem).item_type) && !isReport((Ads)detailList.get(firstVisibleItem).item_content)) {  
			Log.e("clickreport", "display report");
			Ads ads = (Ads) detailList.get(firstVisibleItem).item_content;
            // The title was already recorded by isReport, so an ad without report URLs is still
            // marked and not checked again.
            if (ads != null && ads.getDisplayreport() != null && ads.getDisplayreport().size() > 0) {
				AdsApi.report(context, ads.getDisplayreport()); 
            } 
        }  
		
	}

	/**
	 * Not a pure check: the first call for a title records it and returns false, and later calls
	 * return true. A null title is recorded like any other value.
	 */
	private boolean isReport(Ads ad) {
		boolean isContain = false;
		if (!mReportAdsTitles.contains(ad.getTitle())) {
			synchronized (mReportAdsTitles) {
				mReportAdsTitles.add(ad.getTitle());
			} 
		} else {
			isContain = true;
		}
		return isContain;  
	}
	
    /**
     * Null until row 0's cover has finished loading.
     */
    public Bitmap getFirstImgBitmap() {
		return firstImgBitmap;
	}
    
    /**
     * Null until row 0 has been bound with a cover image.
     */
    public String getFirstImgUrl() {
		return firstImgUrl;
	}
    
}
