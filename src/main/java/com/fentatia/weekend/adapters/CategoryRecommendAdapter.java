/*
 * Feeds a list view with mixed recommendation rows whose item_type is "leo", "event" or "ads",
 * inflating a separate layout and view holder for each type and binding each row's item_content to
 * it. Callers load data through the set, add and header methods, which copy or merge pages into
 * the shared detailList. The two-list variants also weave ads into each incoming page so that an
 * ad follows every four content rows. The adapter is also the list's click listener, which opens
 * the matching detail or web activity for a tapped row, and its scroll listener, which sends an
 * ad's display report once per title when the ad is the top visible row. Row 0's leo cover URL and
 * loaded bitmap are kept for callers, and CollectNotify schedules or removes a reminder for a leo
 * item from its start and end times.
 */
package com.fentatia.weekend.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class CategoryRecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

    /**
     * Rows in display order, ads included. It stays null until the first set, add or header call,
     * and getCount reports 0 until then.
     */
    private List<RecommendItem> detailList;
    private BaseActivity context;
    private LayoutInflater inflater;
    /**
     * Bitmap of the row-0 leo cover, filled only when that image finishes loading, so it stays
     * null while loading or after a failure.
     */
    private Bitmap firstImgBitmap = null;
    protected AbsListView mList;
    /**
     * Cover URL of the leo item at row 0, stored without the size suffix that is added when
     * loading. It is set when that row is bound.
     */
    private String firstImgUrl;
    /**
     * Spacing used by insertAds: an ad is placed after each run of four content rows.
     */
    private final int INSERT_FACTOR = 4;
    /**
     * Copy of the most recent ad list passed to a two-list set or add call. It is replaced, not
     * merged, each time ads are inserted.
     */
    private List<RecommendItem> mAdsList = new ArrayList<RecommendItem>();
    /**
     * Titles of ads whose display report has been sent. Reports are keyed by title, so two ads
     * sharing a title are reported only once.
     */
    private List<String> mReportAdsTitles = new ArrayList<String>();

    public CategoryRecommendAdapter(AbsListView list,BaseActivity context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return detailList == null ? 0 : detailList.size();
    }

    public List<RecommendItem> getData() {
        // Returns the live backing list, so a caller's changes to it show after the next
        // notifyDataSetChanged. Before any data is loaded it returns a fresh empty list that the
        // adapter does not keep.
        return detailList == null ? new ArrayList<RecommendItem>() : detailList;
    }

    //detailList be modified
    private void insertAds(List<RecommendItem> detailList, List<RecommendItem> adslList, int offset) {
        // Insertion starts at index 4. The post-increment in the body plus the step of 4 moves the
        // next slot 5 further on, which accounts for the ad just added. With 10 items and offset
        // 0, ad 0 goes in at 4 (size 11) and ad 1 at 9 (size 12); 14 is then past the end. The
        // result is items 0-3, ad, items 4-7, ad, items 8-9. The loop also stops when the ads run
        // out, and an ad is never appended at the very end: 8 items get only one ad.
        int index = INSERT_FACTOR;
        for (int adsIndex = offset ;index < detailList.size() && adsIndex < adslList.size() && detailList.size() > index; index += INSERT_FACTOR, adsIndex++) {
            detailList.add(index++, adslList.get(adsIndex));
        }
    }
    /**
     * Replaces the contents without ads. When given null, the list is cleared and the change is
     * notified.
     */
    public void setRecommendList(List<RecommendItem> detailList)  {
        // Reuses the existing list object rather than replacing it, so a list earlier returned by
        // getData sees the new contents.
        if (this.detailList == null) {
            this.detailList = new ArrayList<RecommendItem>();
        } else {
            this.detailList.clear();
        }
        if (detailList != null) {
            this.detailList.addAll(detailList);
        }
        notifyDataSetChanged();
    }
    public void setRecommendList(List<RecommendItem> detailList, List<RecommendItem> adsList)  {
        if (this.detailList == null) {
            this.detailList = new ArrayList<RecommendItem>();
        } else {
            this.detailList.clear();
        }
        // detailList must be non-null here because size() is called on it first. Ads are woven
        // into the caller's list in place before it is copied, so the caller's list also holds the
        // ads afterwards. Ad numbering restarts at 0 on every set.
        if (detailList.size() > 0 && adsList != null && adsList.size() > 0) {
            mAdsList.clear();
            mAdsList.addAll(adsList);
            insertAds(detailList, adsList, 0);
        }

        this.detailList.addAll(detailList);
        notifyDataSetChanged();
    }

    public void addRecommendList(List<RecommendItem> detailList) {
        // A null page leaves the rows unchanged but still notifies. No ads are inserted by this
        // variant.
        if (detailList != null) {
            if (this.detailList == null) {
                this.detailList = new ArrayList<RecommendItem>();
            }
            this.detailList.addAll(detailList);
        }
        notifyDataSetChanged();
    }
    /**
     * Appends a page of items and interleaves ads. The ads continue from the number of "ads" rows
     * already in this.detailList. For example, 20 items shown with 4 ads give offset 4, so the ad
     * at index 4 is the next one used. Nothing is inserted when that offset has run past the last
     * ad.
     */
    public void addRecommendList(List<RecommendItem> detailList, List<RecommendItem> adsList) {
        if (this.detailList == null) {
            this.detailList = new ArrayList<RecommendItem>();
        }
        AdsApi.startHideAds(context);
        // continue inserting ads from the slot after those already placed in the list
        int shownAds = 0;
        for (RecommendItem item : this.detailList) if ("ads".equals(item.item_type)) shownAds++;
        if (detailList != null && detailList.size() > 0 && adsList != null && adsList.size() > 0 && shownAds < adsList.size()) {
            mAdsList.clear();
            mAdsList.addAll(adsList);
            // Slots are counted from the start of the new page, not the whole list. A 10-item page
            // gets ads at its own positions 4 and 9, however the previous page ended.
            insertAds(detailList, adsList, shownAds);
        }
        if (detailList != null) {
            if (this.detailList == null) {
                this.detailList = new ArrayList<RecommendItem>();
            } else {
                this.detailList.addAll(detailList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place rather than dropping it, so getCount becomes 0 and later appends
     * reuse the same object.
     */
    public void clear() {
        if (detailList != null) {
            detailList.clear();
        }
        notifyDataSetChanged();
    }

    public void addHeaderList(List<RecommendItem> detailList) {
        if (detailList != null) {
            // Prepends the rows. The current rows are appended to the caller's list, which then
            // becomes the backing list, so the caller's list object is both changed and held by
            // the adapter afterwards. No ads are inserted here.
            if (this.detailList == null) {
                this.detailList = detailList;
            } else {
                detailList.addAll(this.detailList);
                this.detailList = detailList;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, yield null rather than throwing.
        return position < 0 || detailList == null || position>=detailList.size() ? null : detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they shift whenever rows are inserted or prepended.
        return position;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parentView) {
        // Each branch reuses the recycled view only when its tag holds the holder for the same row
        // type. Otherwise a fresh view is inflated from that type's layout, because the three
        // layouts have different children.
        if ("leo".equals(detailList.get(position).item_type)) {
            if (currentView == null || !(currentView.getTag() instanceof LeoItemViewHolder)) {
                currentView = inflater.inflate(R.layout.leo_category_item_view, parentView, false);
                LeoItemViewHolder holder = new LeoItemViewHolder(currentView);
                currentView.setTag(holder);
            }
        } else if ("event".equals(detailList.get(position).item_type)) {
            if (currentView == null || !(currentView.getTag() instanceof EventItemViewHolder)) {

                currentView = inflater.inflate(R.layout.event_item_view, parentView, false);
                EventItemViewHolder holder = new EventItemViewHolder(currentView);
                currentView.setTag(holder);
            }
        } else if ("ads".equals(detailList.get(position).item_type)) {
            if (currentView == null || !(currentView.getTag() instanceof AdsItemViewHolder)) {
                currentView = inflater.inflate(R.layout.ads_item_view, parentView, false);
                AdsItemViewHolder holder = new AdsItemViewHolder(currentView);
                currentView.setTag(holder);
            }
        }
        // Binding is chosen by the holder type found on the tag, which the branches above have
        // matched to the row's item_type. item_content is therefore cast to the model class that
        // this type carries.
        if(currentView.getTag() instanceof LeoItemViewHolder)
            ((LeoItemViewHolder) currentView.getTag()).initData((LeoItem) detailList.get(position).item_content, position);
        if(currentView.getTag() instanceof EventItemViewHolder)
            ((EventItemViewHolder) currentView.getTag()).initData((EventItem) detailList.get(position).item_content);
        if(currentView.getTag() instanceof AdsItemViewHolder)
            ((AdsItemViewHolder) currentView.getTag()).initData((Ads) detailList.get(position).item_content);
        return currentView;
    }

    /**
     * Caches the child views of a leo row, so rebinding a recycled view skips the lookups.
     */
    private class LeoItemViewHolder {

        public TTextView titleText;
        public TTextView nameText;
        public TTextView timeText;
        public ImageView imageView;
        public CircularProgressBar circularProgressBar;
        public ImageView collectCheck;
        public TTextView collectText;
        public TTextView readText;

        public LeoItemViewHolder(View view) {
            titleText = (TTextView) view.findViewById(R.id.rec_title);
            nameText = (TTextView) view.findViewById(R.id.rec_name);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progressbar);
            timeText = (TTextView) view.findViewById(R.id.leo_time);
            collectCheck=(ImageView)view.findViewById(R.id.collect_heart);
            collectText=(TTextView)view.findViewById(R.id.collect_num);
            readText=(TTextView)view.findViewById(R.id.read_num);
        }

        public void initData(LeoItem detail , int position) {
            // The spinner is hidden first and shown again only when there is a cover image to
            // load, so a recycled view does not keep a spinner from its previous row.
            circularProgressBar.setVisibility(View.GONE);
            if (detail.front_cover_image_list != null && detail.front_cover_image_list.length > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                // Row 0's cover URL is recorded here, and its bitmap is recorded on completion,
                // for getFirstImgUrl and getFirstImgBitmap.
                if (position == 0) {
                    firstImgUrl = detail.front_cover_image_list[0];
                }
                // The requested URL is the first cover with the XL size suffix from ImageSize
                // appended.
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
                        if (position == 0) {
                            firstImgBitmap = bitmap;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String s, View view, int current, int total) {
                        // Progress is a percentage computed with integer division, so 512 of 2048
                        // bytes gives 25. When the total is unknown (0 or less), the bar jumps
                        // straight to 100.
                        if (total > 0) {
                            circularProgressBar.setProgress(current * 100 / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }
            titleText.setText(detail.title);
            // Concatenating with an empty string shows a null address as the text null rather than
            // throwing.
            nameText.setText("" + detail.address);
            // The time line is shown only when time_info is non-empty and is hidden otherwise, so
            // a recycled view does not keep another item's time.
            if (detail.time_info != null && !TextUtil.isEmpty(detail.time_info)) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(detail.time_info);
            } else {
                timeText.setVisibility(View.GONE);
            }
            // The heart is enabled only for want_status 1. CollectNotify chooses between adding
            // and removing a reminder from the enabled state of the view passed to it.
            if (detail.want_status != 1) {
                collectCheck.setEnabled(false);
            } else {
                collectCheck.setEnabled(true);
            }
            // Negative counts are clamped to 0 and written back into the model, so binding changes
            // the item itself.
            detail.collected_num = (detail.collected_num < 0) ? 0 : detail.collected_num;
            if (detail.collected_num > 0) {
                collectText.setText("" + detail.collected_num);
            } else {
                collectText.setText("0");
            }
            readText.setVisibility(View.GONE);
        }

        /**
         * Drops the fraction when the price is whole: 12.0f gives "12" and 12.5f gives "12.5".
         */
        public String getShowPrice(float price) {
            int price_in = (int) price;
            return price_in == price ? "" + price_in : "" + price;
        }
    }

    private class EventItemViewHolder {

        public TTextView titleText;
        public ImageView imageView;
        public CircularProgressBar circularProgressBar;


        public EventItemViewHolder(View view) {
            titleText = (TTextView) view.findViewById(R.id.rec_title);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progressbar);
            // The image is sized once per inflated view to the full screen width at a 1.3:1 ratio.
            // A width of 1080 px gives a height of 830 px after truncation.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width =  context.getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (params.width / 1.3);
            imageView.setLayoutParams(params);
        }

        public void initData(EventItem detail) {
            circularProgressBar.setVisibility(View.GONE);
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
                                                       }
                        , new ImageLoadingProgressListener() {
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
            // The two placeholder characters are covered by an ImageSpan, so the best_select
            // drawable appears in their place as a badge before the title. setText replaces any
            // earlier text on a recycled view before the title is appended after a space.
            SpannableStringBuilder ss= new SpannableStringBuilder("精选");
            ImageSpan  imgSpan = new ImageSpan(context, R.drawable.best_select);
            ss.setSpan(imgSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(ss);
            titleText.append(" "+detail.title);
        }

    }


    private class AdsItemViewHolder {

        public TextView titleText;
        public TTextView contentText;
        public ImageView imageView;
        public CircularProgressBar circularProgressBar;


        public AdsItemViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.rec_title);
            contentText = (TTextView) view.findViewById(R.id.rec_content);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progressbar);
            // Ad images take the full screen width at a 2:1 ratio, so a width of 1080 px gives a
            // height of 540 px.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            params.height = (int) (params.width /2);
            imageView.setLayoutParams(params);
        }

        public void initData(Ads ads) {
            circularProgressBar.setVisibility(View.GONE);
            if (ads.getImageUrl() != null && ads.getImageUrl().length() > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                // The ad image URL is used as given, without the size suffix that is added for leo
                // and event covers.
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
                                                       }
                        , new ImageLoadingProgressListener() {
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
            if (ads.getTitle() != null && ads.getTitle().length() > 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(ads.getTitle());
            } else {
                // The title is hidden when it is empty. A recycled view that hid it earlier is
                // made visible again above when a title is present.
                titleText.setVisibility(View.GONE);
            }
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from a ListView are handled. Its header rows are counted in position, so
        // they are subtracted to index detailList: with one header, a tap on position 5 opens row
        // 4. Taps on a header give a negative index and are ignored.
        if (parent instanceof ListView && detailList != null) {
            position = position - ((ListView) parent).getHeaderViewsCount();
            if (position >= 0 && position < detailList.size() && "leo".equals(detailList.get(position).item_type)) {
                LeoItem item = (LeoItem) detailList.get(position).item_content;
                Intent intent = new Intent(context, CombineDetailActivity.class);
                intent.putExtra("leo_id", "" + item.leo_id);
                MB.d("collect_test", "" + item.leo_id);
                // The market flag depends on class-name text, so any hosting activity whose class
                // name contains MarketActivity counts.
                if (context.getClass().getName().contains("MarketActivity")) {
                    intent.putExtra("isFromMarket", true);
                }
                intent.putExtra("advanced_show", item.toShowDetail());
                context.startActivity(intent);
                ViewUtil.setEnterTransition(context);
            } else if (position >= 0 && position < detailList.size() && "event".equals(detailList.get(position).item_type)) {
                EventItem item = (EventItem) detailList.get(position).item_content;
                if(item!=null){
                    MB.print("debug", "jump_type: " + item.jump_type);
                    // Every tapped event is logged with its jump type, title and jump data before
                    // the type is checked, so unsupported types are still logged.
                    MobTool.onEvent(context, MobEvent.EVENT_JUMP, "jump_type:" + item.jump_type + "&title:" + item.title + "&jump_data:" + item.jump_data);
                    // event_api opens a market screen with jump_data as market_id. The three html
                    // types open jump_data as a URL in the web view, each with its own fixed
                    // title.
                    if ("event_api".equals(item.jump_type)) {
                        Intent intent = new Intent(context, MarketActivity.class);
                        intent.putExtra("market_id", item.jump_data);
                        intent.putExtra("title", item.title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        MB.print("debug", "jump_data: " + item.jump_data);
                    } else if ("event_html".equals(item.jump_type)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", item.jump_data);
                        intent.putExtra("title", "活动详情");
                        context.startActivity(intent);
                    } else if ("leo_detail_html".equals(item.jump_type)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", item.jump_data);
                        intent.putExtra("title", "景点详情");
                        context.startActivity(intent);
                    } else if ("html".equals(item.jump_type)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", item.jump_data);
                        intent.putExtra("title", "详情");
                        context.startActivity(intent);
                    } else {
                        // An unknown jump type returns here, so no activity opens and no enter
                        // transition runs.
                        return;
                    }
                    ViewUtil.setEnterTransition(context);
                }
            } else if (position >= 0 && position < detailList.size() && "ads".equals(detailList.get(position).item_type)) {
                Ads item = (Ads)detailList.get(position).item_content;
                Intent intent = new Intent(context, AdsDetailActivity.class);
                // The Ads object travels as an intent extra, so it must be Parcelable or
                // Serializable. Unlike the other branches, this one applies no enter transition.
                intent.putExtra("ads", item);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Adds or removes a reminder for a leo item, chosen by whether the given view is enabled. Each
     * reminder time is stored in ProfileConstant under the title plus leo_id, and removal looks it
     * up with the same key.
     */
    public void CollectNotify(final ImageView collectImgView, final LeoItem detail)
    {

        if (collectImgView.isEnabled()) {
			try {
				// Times must follow the pattern yyyy-MM-dd HH:mm:ss. A missing or unparseable time
				// throws, and the catch below swallows it, so no reminder is set.
				SimpleDateFormat dft=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	
	            Date ndate=new Date(System.currentTimeMillis());
	            Date sdate=dft.parse(detail.time.start);
	            Date edate=dft.parse(detail.time.end);
	            Calendar c=Calendar.getInstance();
	            c.setTime(sdate);
	            int day=c.get(Calendar.DATE);
	            // The check date is three days before the start. Calendar rolls over month
	            // boundaries, so day 2 minus 3 lands in the previous month. Formatting and
	            // reparsing drops the milliseconds.
	            c.set(Calendar.DATE,day-3);
	            Date checkdate=dft.parse(dft.format(c.getTime()));
	            // When that date is still ahead, the reminder fires on it: a start 10 days away
	            // gives a reminder 7 days from now. The time is also stored under the title plus
	            // leo_id so it can be found for removal.
	            if(checkdate.compareTo(ndate)>0)
	            {
	            	Calendar mondthm=Calendar.getInstance();
	            	mondthm.setTime(checkdate);
	            	long bell=mondthm.getTimeInMillis();
	            	
	            	RemindService.addMessage(inflater.getContext(), mondthm.getTimeInMillis(), detail.title, detail.title, detail.leo_id);
	            	RemindService.getAllMessage(inflater.getContext());
	            	ProfileConstant.getInstance().setLong(detail.title+detail.leo_id, mondthm.getTimeInMillis());
	            }
	            else
	            {
	            	//判断本周是否还有活动
	            	Calendar ec=Calendar.getInstance();
		            ec.setTime(ndate);
		            int eday=ec.get(Calendar.DATE);
		            ec.set(Calendar.DATE,eday+7);
		            Date endchdt=dft.parse(dft.format(ec.getTime()));
		            // Otherwise the start is less than three days away or already past. A reminder
		            // is then set one week from now, but only if the item ends after that. A start
		            // 2 days away and an end 20 days away give a reminder in 7 days, while an end
		            // 5 days away gives none.
		            if(edate.compareTo(endchdt)>0)
		            {
		            	Calendar mondthm=Calendar.getInstance();
		            	mondthm.setTime(endchdt);
		            	long bell=mondthm.getTimeInMillis();
		            	
		            	RemindService.addMessage(inflater.getContext(), mondthm.getTimeInMillis(), detail.title, detail.title, detail.leo_id);
		            	RemindService.getAllMessage(inflater.getContext());
		            	ProfileConstant.getInstance().setLong(detail.title+detail.leo_id, mondthm.getTimeInMillis());
		            }
	            }
	         
			} catch (Exception e) {
				
			}
        }
        
        else
        { 
        	// A stored value of 0 means no reminder time was saved for this key, so nothing is
        	// deleted.
        	if(ProfileConstant.getInstance().getLong(detail.title+detail.leo_id)!=0)
            {
            	RemindService.deleteMessage(context, ProfileConstant.getInstance().getLong(detail.title+detail.leo_id), detail.title);
            }
        }
    
 	}

    public Bitmap getFirstImgBitmap() {
        return firstImgBitmap;
    }

    public String getFirstImgUrl() {
        return firstImgUrl;
    }

    /**
     * Scroll state is ignored; reporting happens in onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the top visible row is checked, and firstVisibleItem is used directly as a
        // detailList index. isReport runs last in the condition, so a title is recorded only for
        // an ad row. It is recorded even when the ad has no display report, so that ad is never
        // reported later.
        if (mAdsList != null && detailList != null  && detailList.size() > firstVisibleItem && "ads".equals(detailList.get(firstVisibleItem).item_type)&& !isReport((Ads) detailList.get(firstVisibleItem).item_content)) {
            Log.e("clickreport", "display report");
            Ads ads = (Ads) detailList.get(firstVisibleItem).item_content;
            if (ads != null && ads.getDisplayreport() != null && ads.getDisplayreport().size() > 0) {
                AdsApi.report(context, ads.getDisplayreport());
            }
        }
    }

    /**
     * Returns true if the ad's title was already reported; otherwise records it and returns false.
     */
    private boolean isReport(Ads item) {
        // A null title is recorded like any other, so every later ad with a null title counts as
        // already reported.
        boolean isExist = true;
        if (!mReportAdsTitles.contains(item.getTitle())) {
            synchronized (mReportAdsTitles) {
                mReportAdsTitles.add(item.getTitle());
                isExist = false;
            }
        }
        return isExist;
    }
}
