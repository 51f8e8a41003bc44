/*
 * Adapts a mixed feed of RecommendItem entries for an AbsListView, where each entry's item_type of
 * "leo", "event" or "ads" picks its layout, view holder and click target. Callers load pages
 * through the set, add and header methods; the two-list variants weave ad entries into each page
 * through insertAds before the page joins detailList, which getView, onItemClick and onScroll all
 * read by position. The adapter registers itself as the list's scroll listener and sends each ad's
 * display report once, keyed by title in mReportAdsTitles. CollectNotify separately schedules or
 * cancels a RemindService reminder for a LeoItem and keeps its time in ProfileConstant.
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

public class RecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Backing list for every position-based method; it stays null until the first load and then
     * holds content and interleaved ad entries in display order.
     */
    private List<RecommendItem> detailList;
    private LayoutInflater inflater;
    private BaseActivity context;
    /**
     * Filled only by the leo holder bound at adapter position 0, so callers can reuse the top
     * item's cover without reloading it.
     */
    private Bitmap firstImgBitmap=null;
    private String firstImgUrl;

    /**
     * Number of content items placed before each inserted ad; each ad then takes the slot right
     * after them, so ads recur every INSERT_FACTOR + 1 positions.
     */
    private final int INSERT_FACTOR=4;
    /**
     * Copy of the most recent ad list passed to a two-list load; it is replaced, not appended, on
     * each such load.
     */
    private List<RecommendItem> mAdsList=new ArrayList<RecommendItem>();
    /**
     * Titles of ads whose display was already handled, so each title is reported at most once for
     * this adapter's lifetime.
     */
    private List<String> mReportAdsTitles=new ArrayList<>();

    protected AbsListView mList;

    /**
     * Registering as the scroll listener replaces any listener the view already had, so display
     * reporting depends on this adapter staying attached.
     */
    public RecommendAdapter(AbsListView view, BaseActivity context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList=view;
        mList.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return detailList == null ? 0 : detailList.size();
    }

    /**
     * Returns the live backing list, so edits by the caller change what the adapter shows; before
     * any load it returns a new empty list that the adapter does not keep.
     */
    public List<RecommendItem> getData(){
        return detailList==null?new ArrayList<RecommendItem>():detailList;
    }


    // Inserts one ad after every INSERT_FACTOR items, starting from the given ad offset
    private void insertAds(List<RecommendItem> detailList,List<RecommendItem> adslList,int offset){
        // Walks the caller's list in place: ad k goes in at index 4 + 5k, which leaves four
        // content items before each ad. Example with 10 items, 3 ads and offset 0: an ad goes in
        // at 4 (size 11) and another at 9 (size 12), and the next slot, 14, is past the end, so
        // the third ad is not used. With offset 1 the same page would take ads 1 and 2 instead.
        int listposition=INSERT_FACTOR;
        int adsPosition=offset;
        // Stops when the next slot reaches the current list end, so an ad is never appended as the
        // last entry, or when the ads run out; the inner size check always holds under this
        // condition.
        while(listposition<detailList.size()&& adsPosition < adslList.size()){
            if(detailList.size()>listposition) {
                detailList.add(listposition, adslList.get(adsPosition));
                adsPosition++;
                // Moves past the inserted ad as well as the next INSERT_FACTOR content items.
                listposition = listposition + INSERT_FACTOR+1;
            }
        }
    }


    /**
     * Replaces the whole feed with a copy of the given items and no ads; a null list leaves the
     * adapter empty.
     */
    public void setRecommendList(List<RecommendItem> detailList) {
        if (this.detailList == null)this.detailList = new ArrayList<RecommendItem>();
        else this.detailList.clear();
        if (detailList != null){
            this.detailList.addAll(detailList);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the feed and inserts ads into the passed list itself before copying it, so the
     * caller's list also gains the ad entries. detailList must be non-null because its size is
     * read without a check.
     */
    public void setRecommendList(List<RecommendItem> detailList,List<RecommendItem> adsList) {
        if (this.detailList == null)this.detailList = new ArrayList<RecommendItem>();
        else this.detailList.clear();

        // Ads are inserted only when both lists have entries; otherwise the page is copied
        // unchanged and mAdsList keeps its earlier contents.
        if(detailList.size()>0&&adsList!=null&&adsList.size()>0){

            mAdsList.clear();
            mAdsList.addAll(adsList);
            insertAds(detailList,adsList,0);
        }
        this.detailList.addAll(detailList);
        notifyDataSetChanged();
    }

    /**
     * Appends a page as-is with no ad insertion; a null page still triggers a refresh.
     */
    public void addRecommendList(List<RecommendItem> detailList) {
        if (detailList != null) {
            if (this.detailList == null) {
                this.detailList = new ArrayList<>();
            }
            this.detailList.addAll(detailList);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page, inserting into it the next ads that are not yet in the feed, so ads continue
     * across pages without repeats.
     */
    public void addRecommendList(List<RecommendItem> detailList, List<RecommendItem> adsList) {
        if (this.detailList == null) {
            this.detailList = new ArrayList<RecommendItem>();
        }
        AdsApi.startHideAds(context);
        int shownAds=0;
        // Counts ad entries already in the feed; this is used as the offset into adsList. Example:
        // 2 ads shown and 5 supplied means this page starts from adsList.get(2).
        for (RecommendItem item : this.detailList) if ("ads".equals(item.item_type)) shownAds++;
        // Spacing restarts at index 4 of the new page rather than carrying over from the end of
        // the previous page, and nothing is inserted once every supplied ad is already shown.
        if(adsList!=null&&detailList!=null&&shownAds< adsList.size()&&detailList.size()>0&&adsList.size()>0){
            mAdsList.clear();
            mAdsList.addAll(adsList);
            insertAds(detailList,adsList,shownAds);
        }
        if (detailList != null) {
            if (this.detailList == null)
                this.detailList = new ArrayList<RecommendItem>();
            else
                this.detailList.addAll(detailList);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        if(detailList!=null){
            detailList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the given items ahead of the current feed by appending the current entries onto the
     * passed list and then adopting that list object, so the caller's list becomes the adapter's
     * backing list.
     */
    public void addHeaderList(List<RecommendItem> detailList) {
        if (detailList != null) {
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
        // Returns null for any out-of-range position or before the first load, instead of
        // throwing.
        return position < 0 || detailList == null || position >= detailList.size() ?
                null : detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever ads are inserted or a header
        // page is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled view is reused only when its tag is the holder type this entry needs;
        // otherwise a new view of the right layout is inflated, so rows of different types never
        // share a holder.
        if("leo".equals(detailList.get(position).item_type)) {
            if (view == null || !(view.getTag() instanceof LeoItemViewHolder)) {
                view = inflater.inflate(R.layout.leo_item_view, parent, false);
                LeoItemViewHolder holder = new LeoItemViewHolder(view);
                view.setTag(holder);
            }
        }else if("event".equals(detailList.get(position).item_type)){
            if (view == null || !(view.getTag() instanceof EventItemViewHolder)) {
                view = inflater.inflate(R.layout.event_item_view, parent, false);
                EventItemViewHolder holder = new EventItemViewHolder(view);
                view.setTag(holder);
            }
        }else if("ads".equals(detailList.get(position).item_type)){
            if(view == null || !(view.getTag() instanceof AdsItemViewHolder)) {
                view = inflater.inflate(R.layout.ads_item_view, parent, false);
                AdsItemViewHolder holder = new AdsItemViewHolder(view);
                view.setTag(holder);
            }
        }

        // Binding is chosen by the holder now on the view, which matches item_type after the
        // branch above, and item_content is cast to the model class of that type.
        if(view.getTag() instanceof LeoItemViewHolder){
            ((LeoItemViewHolder) view.getTag()).initData((LeoItem)detailList.get(position).item_content,position);
        }
        if(view.getTag() instanceof EventItemViewHolder){
            ((EventItemViewHolder) view.getTag()).initData((EventItem)detailList.get(position).item_content);
        }
        if(view.getTag() instanceof AdsItemViewHolder){
            ((AdsItemViewHolder) view.getTag()).initData((Ads)detailList.get(position).item_content);
        }
        return view;
    }


    /**
     * Caches the widgets of a leo row and sizes its image and cover overlay once, when the row is
     * inflated.
     */
    private class LeoItemViewHolder {
        public TTextView titleText;
        public TTextView nameText;
        public TTextView timeText;
        public TTextView readText;
        public TTextView priceText;
        public TTextView collectText;
        public ImageView imageView;
        public ImageView collectCheck;
        public CircularProgressBar circularProgressBar;
        public View cover;
        public View collectView;
        public View priceLayout;

        public LeoItemViewHolder(View view) {
            titleText = (TTextView) view.findViewById(R.id.rec_title);
            nameText = (TTextView) view.findViewById(R.id.rec_name);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progressbar);
            timeText=(TTextView) view.findViewById(R.id.leo_time);
            collectView=view.findViewById(R.id.collect_btn);
            collectCheck=(ImageView)view.findViewById(R.id.collect_heart);
            collectText=(TTextView)view.findViewById(R.id.collect_num);
            priceText=(TTextView)view.findViewById(R.id.leo_price);
            priceLayout=view.findViewById(R.id.price_layout);
            cover=view.findViewById(R.id.cover);
            readText = (TTextView) view.findViewById(R.id.read_num);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            // Image width is the screen width minus 30dp with height at width / 1.3. Example: on a
            // 1080px screen where 30dp comes to 90px, the image is 990 × 761 (990 / 1.3 = 761.5,
            // truncated).
            int  width =context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context,30f);
            params.width = width;
            params.height = (int) (width / 1.3);
            imageView.setLayoutParams(params);
            cover.setLayoutParams(params);
        }

        /**
         * Rebinds every widget on each call, because the holder may carry values from an earlier
         * row; position is used only to capture the top item's cover.
         */
        public void initData(final LeoItem detail,final int position) {
            // The progress bar starts hidden and is shown only when there is a cover to load, so
            // rows without images show no spinner.
            circularProgressBar.setVisibility(View.GONE);
            if (detail.front_cover_image_list != null && detail.front_cover_image_list.length > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                if(position==0){
                    firstImgUrl=detail.front_cover_image_list[0];
                }
                // Loads the first cover URL with the SIZE_XL suffix appended; the listener hides
                // the progress bar on success or failure, but a cancelled load leaves it as it is.
                ImageLoader.getInstance().displayImage(detail.front_cover_image_list[0] +
                        ImageSize.SIZE_XL.toString(), imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        circularProgressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        circularProgressBar.setVisibility(View.GONE);
                        if(position==0){
                            firstImgBitmap=loadedImage;
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (total > 0) {
                            // Converts bytes to a percentage, for example 512 of 2048 gives 25; an
                            // unknown total (0 or less) shows 100 straight away.
                            circularProgressBar.setProgress((100 * current) / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }


            titleText.setText(detail.title);

            // The place line is built from poi, else poi_name, else empty; distance and category
            // are then appended, each preceded by " · " only when text already exists.
            if (!TextUtil.isEmpty(detail.poi)) {
                nameText.setText(detail.poi);
            }
            else if (!TextUtil.isEmpty(detail.poi_name)) {
                nameText.setText(detail.poi_name);
            } else {
                nameText.setText("");
            }
            if(detail.distance>0){
                // Under 1000 the distance is shown as whole metres, so 850.7 becomes "850m"; from
                // 1000 up it is shown in kilometres with one decimal, so 2500 becomes "2.5km".
                if(detail.distance<1000) {
                    nameText.append((TextUtil.isEmpty(nameText.getText().toString()) ? "" : " · ") +(int)detail.distance+"m");
                }else{
                    nameText.append((TextUtil.isEmpty(nameText.getText().toString()) ? "" : " · ")
                            +String.format("%.1fkm",detail.distance/1000));
                }
            }

            if (!TextUtil.isEmpty(detail.category)) {
                nameText.append((TextUtil.isEmpty(nameText.getText().toString()) ? "" : " · ") +
                        detail.category);
            }
            // time_info has priority; otherwise the end time is cut at "T" to keep only the part
            // before it, with a fixed prefix in front, and the line is hidden when neither value
            // is present.
            if(detail.time_info!=null&&!TextUtil.isEmpty(detail.time_info)){
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(detail.time_info);
            }else if(detail.time!=null&&detail.time.end!=null&&!TextUtil.isEmpty(detail.time.end)){
                timeText.setVisibility(View.VISIBLE);
                timeText.setText("截止至"+ StringUtils.substringBefore(detail.time.end,"T"));
            }else{
                timeText.setVisibility(View.GONE);
            }


            // The heart's enabled state mirrors want_status == 1, and CollectNotify later reads
            // that same state to choose between scheduling and cancelling a reminder.
            if(detail.want_status!=1){
                collectCheck.setEnabled(false);
            }else{

                collectCheck.setEnabled(true);
            }

            // Negative counts are clamped to 0 and written back to the model, so the stored item
            // is changed too.
            detail.collected_num=detail.collected_num<0?0:detail.collected_num;
            if(detail.collected_num>0){
                collectText.setText(""+detail.collected_num);
            }else{
                collectText.setText("0");
            }
            // A positive price shows the price, show_free shows a fixed free label, and otherwise
            // the whole price block is hidden.
            if(detail.price>0){
                priceLayout.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("¥ "+getShowPrice(detail.price));
            }else if(detail.show_free){
                priceLayout.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText("免费");
            }else{
                priceLayout.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
            }

            // The read count is hidden on every bind, whatever the model holds.
            readText.setVisibility(View.GONE);
        }

        /**
         * Drops the decimal part only for whole values: 25.0 gives "25", while 25.5 stays "25.5".
         */
        public String getShowPrice(float price){
            int price_in  = (int)price;
            return price_in==price?(price_in+""):(price+"");
        }



    }


    /**
     * Holder for event rows, which show a full-width banner and a badged title.
     */
    private class EventItemViewHolder {
        public TTextView titleText;
        public ImageView imageView;
        public CircularProgressBar circularProgressBar;

        public EventItemViewHolder(View view) {
            titleText = (TTextView) view.findViewById(R.id.rec_title);
            imageView = (ImageView) view.findViewById(R.id.rec_image);
            circularProgressBar = (CircularProgressBar) view.findViewById(R.id.circular_progressbar);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            // Banner is full screen width with height width / 1.60, for example 1080 × 675.
            params.height = (int) (params.width / 1.60);
            imageView.setLayoutParams(params);
        }

        public void initData(final EventItem detail) {
            circularProgressBar.setVisibility(View.GONE);
            if (detail.front_cover_image_list != null && detail.front_cover_image_list.length > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                // Same image and progress handling as the leo rows, but nothing is captured for
                // position 0.
                ImageLoader.getInstance().displayImage(detail.front_cover_image_list[0] +
                        ImageSize.SIZE_XL.toString(), imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        circularProgressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (total > 0) {
                            circularProgressBar.setProgress((100 * current) / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }



            // The two literal characters act only as placeholders; the ImageSpan over indices 0 to
            // 2 draws the best_select drawable in their place, and the title follows after a
            // space.
            SpannableStringBuilder builder = new SpannableStringBuilder ("精选");
            ImageSpan imgSpan = new ImageSpan(context, R.drawable.best_select);
            builder.setSpan(imgSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            titleText.setText(builder);
            titleText.append(" "+detail.title);
        }
    }

    /**
     * Holder for ad rows; the ad image is shown at full width and half that height, for example
     * 1080 × 540.
     */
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
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            params.height = params.width / 2;
            imageView.setLayoutParams(params);
        }

        public void initData(final Ads detail) {
            circularProgressBar.setVisibility(View.GONE);
            if (detail.getImageUrl() != null && detail.getImageUrl().length() > 0) {
                circularProgressBar.setVisibility(View.VISIBLE);
                circularProgressBar.setProgress(0);
                // The ad's image URL is used exactly as given, without the size suffix that the
                // other row types add.
                ImageLoader.getInstance().displayImage(detail.getImageUrl(), imageView, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        circularProgressBar.setProgress(0);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        circularProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (total > 0) {
                            circularProgressBar.setProgress((100 * current) / total);
                        } else {
                            circularProgressBar.setProgress(100);
                        }
                    }
                });
            }

            // The title view is hidden rather than left blank when the ad has no title, so a
            // recycled row does not keep an old title.
            if (detail.getTitle() != null && detail.getTitle().length() > 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(detail.getTitle());
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Click handling runs only for ListView hosts. Header rows are subtracted so the position
        // indexes detailList, and clicks on headers or past the end do nothing.
        if (adapterView instanceof ListView && detailList != null) {
            position -= ((ListView) adapterView).getHeaderViewsCount();
            if (position >= 0 && position < detailList.size()
                    && "leo".equals(detailList.get(position).item_type)) {
                LeoItem item = (LeoItem) detailList.get(position).item_content;
                Intent intent = new Intent(context, CombineDetailActivity.class);
                intent.putExtra("leo_id", "" + item.leo_id);
                MB.d("collect_test","" +item.leo_id);
                // The market flag is set by checking the hosting activity's class name, so any
                // activity whose name contains that text also gets it.
                if (context.getClass().getName().contains("MarketActivity")) {
                    intent.putExtra("isFromMarket", true);
                }
                intent.putExtra("advanced_show",item.toShowDetail());
                context.startActivity(intent);
                ViewUtil.setEnterTransition(context);
            }
            else if(position >= 0 && position < detailList.size()
                    && "event".equals(detailList.get(position).item_type)){
                EventItem item = (EventItem) detailList.get(position).item_content;
                if(item == null) return;
                MB.print("debug", "jump_type: " + item.jump_type);
                // Every event click is logged with its jump type, title and data before dispatch,
                // including clicks whose type is not handled.
                MobTool.onEvent(context, MobEvent.EVENT_JUMP, "jump_type:" + item.jump_type + "&title:" + item.title + "&jump_data:" + item.jump_data);
                // jump_type chooses the target: event_api opens MarketActivity with jump_data as
                // the market id, and the three HTML types open WebViewActivity with jump_data as
                // the URL and a title per type.
                if("event_api".equals(item.jump_type)){
                    Intent intent = new Intent(context, MarketActivity.class);
                    intent.putExtra("market_id", item.jump_data);
                    intent.putExtra("title", item.title);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    MB.print("debug", "jump_data: " + item.jump_data);
                }else if("event_html".equals(item.jump_type)){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", item.jump_data);
                    intent.putExtra("title", "活动详情");
                    context.startActivity(intent);
                }else if("leo_detail_html".equals(item.jump_type)){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", item.jump_data);
                    intent.putExtra("title", "景点详情");
                    context.startActivity(intent);
                }else if("html".equals(item.jump_type)){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", item.jump_data);
                    intent.putExtra("title", "详情");
                    context.startActivity(intent);
                }else{
                    // Unknown jump types return here, so no screen opens and the enter transition
                    // is skipped.
                    return;
                }
                ViewUtil.setEnterTransition(context);
            }
            else if(position >= 0 && position < detailList.size()
                    && "ads".equals(detailList.get(position).item_type)){
                Ads item = (Ads) detailList.get(position).item_content;
                Intent intent = new Intent(context, AdsDetailActivity.class);
                // The Ads model itself is passed as an extra, and no transition is applied for ad
                // clicks.
                intent.putExtra("ads", item);
                context.startActivity(intent);
            }
        }
    }



    /**
     * An enabled heart schedules a reminder and a disabled one cancels it. Times must match the
     * pattern below; any parse failure or other exception is caught and ignored, so no reminder is
     * set.
     */
    public void CollectNotify(ImageView checkBox, LeoItem item){
        if(checkBox.isEnabled()) {
            try {
                SimpleDateFormat   sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date   ndate=new Date(System.currentTimeMillis());
                Date sdate=sdf.parse(item.time.start);
                Date edate=sdf.parse(item.time.end);
                Calendar  c   =   Calendar.getInstance();
                c.setTime(sdate);
                // Moves three days before the start; Calendar is lenient by default, so a day
                // below 1 rolls back into the previous month.
                c.set(Calendar.DAY_OF_MONTH,c.get(Calendar.DAY_OF_MONTH)-3);
                // Formatting and parsing again drops the milliseconds, so the stored time matches
                // the seconds-level stamp.
                Date checkdate=sdf.parse(sdf.format(c.getTime()));
                // Preferred reminder: three days before the start, used only while that moment is
                // still in the future.
                if(checkdate.compareTo(ndate)>0){
                    Calendar cl = Calendar.getInstance();
                    cl.setTime(checkdate);
                    long checkmil=cl.getTimeInMillis();
                    RemindService.addMessage(inflater.getContext(),cl.getTimeInMillis(),item.title,item.title,item.leo_id);
                    RemindService.getAllMessage(inflater.getContext());
                    // The reminder time is stored under title + leo_id so the cancel branch can
                    // find the same entry later.
                    ProfileConstant.getInstance().setLong(item.title+item.leo_id,cl.getTimeInMillis());
                }else{
                    c   =   Calendar.getInstance();
                    c.setTime(ndate);
                    // Fallback reminder: seven days from now, set only when the item ends after
                    // that moment; otherwise no reminder is scheduled.
                    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 7);
                    checkdate = sdf.parse(sdf.format(c.getTime()));
                    if (edate.compareTo(checkdate) > 0) {
                        Calendar cl = Calendar.getInstance();
                        cl.setTime(checkdate);
                        long checkmil = cl.getTimeInMillis();
                        RemindService.addMessage(inflater.getContext(), cl.getTimeInMillis(), item.title, item.title, item.leo_id);
                        RemindService.getAllMessage(inflater.getContext());
                        ProfileConstant.getInstance().setLong(item.title + item.leo_id, cl.getTimeInMillis());
                    }
                }
            }catch (Exception e){
            }
        }else{
            // A stored value of 0 means no reminder was recorded for this key, so nothing is
            // deleted.
            if(ProfileConstant.getInstance().getLong(item.title+item.leo_id)!=0){
                RemindService.deleteMessage(context
                        ,ProfileConstant.getInstance().getLong(item.title + item.leo_id), item.title);
            }
        }
    }

    /**
     * Null until the position-0 leo cover finishes loading, and it keeps the last such bitmap even
     * after the list is reloaded.
     */
    public Bitmap getFirstImgBitmap(){
        return firstImgBitmap;
    }

    public String getFirstImgUrl(){
        return firstImgUrl;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the first visible row is examined, so an ad is reported once it becomes the top
        // visible row.
        if(mAdsList!=null&&detailList!=null&&detailList.size()>firstVisibleItem&&"ads".equals(detailList.get(firstVisibleItem).item_type)){
            if(!isReport((Ads)detailList.get(firstVisibleItem).item_content)) {
                Log.e("clickreport","display report");
                Ads ads=(Ads)detailList.get(firstVisibleItem).item_content;
                // The title is marked as reported by isReport even when the ad has no display
                // report URLs, so it is not checked again later.
                if (ads!=null&&ads.getDisplayreport()!=null&&ads.getDisplayreport().size()>0){
                    AdsApi.report(context,ads.getDisplayreport());
                }
            }
        }
    }

    /**
     * Check-and-record in one step: it returns false the first time a title is seen and records
     * it, and true after that, so two ads with the same title share a single report.
     */
    private boolean isReport(Ads item){
        if(mReportAdsTitles.contains(item.getTitle())){
            return true;
        }else{
            synchronized (mReportAdsTitles){
                    mReportAdsTitles.add(item.getTitle());
                    return false;
            }
        }
    }
}
