/*
 * Builds the rows of a trip detail list from one TripDetail, turning each list position into a
 * typed row and a view. _TYPE walks the optional sections in a fixed order and subtracts each
 * section's row count until the position falls inside one; getCount adds up the same sections in
 * the same amounts, so the two must change together. getView inflates or reuses a view for that
 * row type and fills it from the detail, wiring clicks to the dialer, the map, picture and chat
 * screens. Rows that must keep state (summary, images, bottom buttons, loading status) are cached
 * in viewSaver until setDetail or clearSelf clears it.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.MapGuideActivity;
import com.fentatia.weekend.activitys.OnLineAskActivity;
import com.fentatia.weekend.activitys.PictureViewActivity;
import com.fentatia.weekend.manager.ViewSaver;
import com.fentatia.weekend.models.Category;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.TimeDur;
import com.fentatia.weekend.models.TripDetail;
import com.fentatia.weekend.models.TripMsg;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MBCounter;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;

import java.util.List;

public class TripDetailAdapter extends BaseAdapter {
    /**
     * Row kinds returned by _TYPE. withPos and withTitle write into the shared enum constant
     * itself, so the position or title is only valid until the next _TYPE call; getView reads it
     * right after.
     */
    private enum ItemType {
        ITEM_TRIP_MSG, ITEM_TIME, ITEM_PLACE, ITEM_PHONE, ITEM_PROVIDER,
        ITEM_TITLE, ITEM_DESC, ITEM_CONTAIN, ITEM_OTHER_TITLE, ITEM_OTHER_CONTAIN, ITEM_TIPS,
        ITEM_MAP, ITEM_LOC_ADDRESS, ITEM_BOTTOM_BTN, ITEM_STATUS_BTN, ITEM_LOADING, ITEM_NULL;
        private String title;
        private int pos;

        public ItemType withPos(int pos) {
            this.pos = pos;
            return this;
        }

        public ItemType withTitle(String title) {
            this.title = title;
            return this;
        }

        public int getPos() {
            return this.pos;
        }

        public String getTitle() {
            return this.title;
        }
    }

    /**
     * Book button of the most recently built status row; the counter listener from setCounter
     * writes countdown text into it.
     */
    private Button bookButton;
    private TripDetail detail;
    private LayoutInflater inflater;
    private MBCounter mCounter;
    private Activity context;
    /**
     * Status layout inside the loading row, kept so the caller can switch its state through
     * getStatusView; getCount nulls it whenever the detail is not advanced.
     */
    private View advanceLoadView;
    /**
     * Drawable names indexed by category id minus one, wrapped around in the summary row.
     */
    private String[] category_list;
    /**
     * Map row supplied by setMapView; it must be set before a map row is shown.
     */
    private View mMapHolder;
    private OnClickListener doShareListener, doStoreListener, doOrderListener, statusListener;
    /**
     * Cache for rows that keep listeners or images between getView calls, keyed by layout id, and
     * for images also by position.
     */
    private ViewSaver viewSaver;

    /**
     * Whether services has basic or other items; refreshed only by sureResource inside getCount,
     * so _TYPE relies on getCount having run since detail last changed.
     */
    private boolean hasBasic = false, hasOthers = false;


    public TripDetailAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        category_list = context.getResources()
                .getStringArray(R.array.category_icon_list);
        viewSaver = new ViewSaver();
    }

    /**
     * Builds a partial detail from a list item so the page can show its header while the full
     * detail loads, and stores it as the current detail. Setting isAdvanced adds a section title
     * plus a loading row to the layout.
     */
    public TripDetail toAdvancedDetail(LeoItem item) {
        this.detail = new TripDetail();
        detail.title = item.title;
        detail.images = item.front_cover_image_list;

        detail.time = new TimeDur();
        detail.time.info = item.time_desc;

        detail.address = item.address;
        detail.consult_phone = item.consult_phone;
        // Falls back to poi_name when poi is empty.
        detail.poi = TextUtil.isEmpty(item.poi) ? item.poi_name : item.poi;

        detail.msg = new TripMsg();
        detail.msg.title = item.title;
        String price = item.price_info;
        // A price of "-1", empty or zero is replaced by the fixed label that getView later
        // recognises to hide the currency sign.
        detail.msg.price = "-1".equals(price) || TextUtil.isEmpty(price) || TextUtil.isZero(price) ? "免费" : price;
        detail.msg.price_unit = "";
        detail.msg.category = new Category();
        // An empty id becomes 0; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        detail.msg.category.id = TextUtil.isEmpty(item.category_id) ? 0 : Integer.parseInt(item.category_id);
        detail.msg.category.cn_name = item.category;

        detail.isAdvanced = true;
        return detail;
    }

    /**
     * Stores the counter and, unless it is null or already finished, attaches a listener that
     * rewrites the book button text on each tick and on finish.
     */
    public void setCounter(MBCounter mCounter) {
        this.mCounter = mCounter;
        if(mCounter != null && !mCounter.isFinished()) {
            mCounter.setListener(new MBCounter.IntervalListener() {
                @Override
                public void onTick(long remain) {
                    // A tick with zero remaining is skipped so the finish text set in onFinish is
                    // not overwritten by a zero countdown.
                    if (bookButton != null && remain != 0) {
                        bookButton.setText(SellUtil.getCountDownText(remain));
                    }
                }

                @Override
                public void onFinish() {
                    if (bookButton != null) {
                        bookButton.setText(SellUtil.getSellStatusText(2));
                    }
                }
            });
        }
    }


    public TripDetail getDetail() {
        return detail;
    }

    /**
     * Maps a list position to a row type by consuming each present section in order: summary,
     * time, place, phone, provider, advanced title and loading, description, included services,
     * hint tabs, locations, bottom buttons, status button. Example: with time and address, no
     * phone or provider, not advanced, and three description blocks, positions 0 to 6 give
     * summary, time, place, title, then descriptions at pos 0, 1, 2. Negative positions give
     * ITEM_NULL.
     */
    public ItemType _TYPE(int pos) {
        if (pos < 0)
            return ItemType.ITEM_NULL;
        if (pos == 0)
            return ItemType.ITEM_TRIP_MSG;
        // ap counts rows still to skip after the summary row at position 0.
        int ap = pos - 1;

        if (hasTime()) {
            if (ap == 0)
                return ItemType.ITEM_TIME;
            ap--;
        }

        if (!TextUtil.isEmpty(detail.address) || !TextUtil.isEmpty(detail.poi)) {
            if (ap == 0)
                return ItemType.ITEM_PLACE;
            ap--;
        }

        if (!TextUtil.isEmpty(detail.consult_phone)) {
            if (ap == 0)
                return ItemType.ITEM_PHONE;
            ap--;
        }

        if (!TextUtil.isEmpty(detail.provider)) {
            if (ap == 0)
                return ItemType.ITEM_PROVIDER;
            ap--;
        }

        // The partial detail from toAdvancedDetail takes two rows: a section title and a loading
        // placeholder.
        if (detail.isAdvanced) {
            if (ap == 0) {
                return ItemType.ITEM_TITLE.withTitle("目的地详情");
            } else if (ap == 1) {
                return ItemType.ITEM_LOADING;
            }
            ap -= 2;
        }

        // Description takes its size plus one rows: a title at ap 0, then each block at ap minus
        // one. Example: size 3 covers ap 0 to 3, then ap drops by 4.
        if (detail.description != null && detail.description.size() > 0) {
            if (ap < detail.description.size() + 1) {
                return ap == 0 ? ItemType.ITEM_TITLE.withTitle("目的地详情") : ItemType.ITEM_DESC.withPos(ap - 1);
            }
            ap -= detail.description.size() + 1;
        }

        // One shared title row, then the basic items, then, if there are others, their own
        // sub-title followed by each other item at ap minus one.
        if (hasBasic || hasOthers) {
            if (ap == 0) {
                return ItemType.ITEM_TITLE.withTitle("包含项目");
            }
            ap -= 1;
            if (hasBasic) {
                if (ap < detail.services.basic.size())
                    return ItemType.ITEM_CONTAIN.withPos(ap);
                else
                    ap -= detail.services.basic.size();
            }
            if (hasOthers) {
                if (ap == 0) {
                    return ItemType.ITEM_OTHER_TITLE.withTitle("其他项目");
                }
                if (ap < detail.services.others.size() + 1) {
                    return ItemType.ITEM_OTHER_CONTAIN.withPos(ap - 1);
                }
                ap -= detail.services.others.size() + 1;
            }
        }

        // ap indexes hintTabs directly: a "title" entry becomes a section title and a "text" entry
        // a tip row, both carrying content as their title.
        if(detail.hintTabs != null && detail.hintTabs.size()>0){
            if(ap >= 0 && ap < detail.hintTabs.size()){
                if(detail.hintTabs.get(ap) != null) {
                    if ("title".equals(detail.hintTabs.get(ap).type)) {
                        return ItemType.ITEM_TITLE.withTitle(detail.hintTabs.get(ap).content);
                    } else if ("text".equals(detail.hintTabs.get(ap).type)) {
                        return ItemType.ITEM_TIPS.withTitle(detail.hintTabs.get(ap).content);
                    }
                }
            } else {
                ap -= detail.hintTabs.size();
            }
        }

        // Locations take size plus two rows: title at ap 0, the map at ap 1, then one address row
        // per location at ap minus two.
        if (detail.locList != null && detail.locList.size() > 0) {
            if (ap <= 1) return ap == 0 ? ItemType.ITEM_TITLE.withTitle("位置信息") : ItemType.ITEM_MAP;
            if (ap < detail.locList.size() + 2) {
                return ItemType.ITEM_LOC_ADDRESS.withPos(ap - 2);
            }
            ap -= (detail.locList.size() + 2);
        }
        // The bottom button row always follows the last section; a status row comes after it only
        // when the trip can be booked or has a website, matching the last term of getCount.
        if (ap == 0)
            return ItemType.ITEM_BOTTOM_BTN;

        if (ap == 1 && (detail.is_can_book || !TextUtil.isEmpty(detail.biz_website))) {
            return ItemType.ITEM_STATUS_BTN;
        }

        return ItemType.ITEM_NULL;
    }

    /**
     * Replaces the detail and drops every cached row so views built for the old detail are not
     * reused.
     */
    public void setDetail(TripDetail detail) {
        this.detail = detail;
        viewSaver.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts rows with the same section rules as _TYPE; also refreshes hasBasic and hasOthers
     * first, which _TYPE depends on. Returns 0 without a detail, so getView is never called then.
     */
    @Override
    public int getCount() {
        if (detail == null)
            return 0;
        sureResource();
        int count = 0;
        count += 1;//title
        if (hasTime()) {
            count++;
        }

        if (!TextUtil.isEmpty(detail.address) || !TextUtil.isEmpty(detail.poi)) {
            count++;
        }

        if (!TextUtil.isEmpty(detail.consult_phone)) {
            count++;
        }

        if (!TextUtil.isEmpty(detail.provider)) {
            count++;
        }

        if (detail.description != null && detail.description.size() > 0) {
            count += detail.description.size() + 1;
        }

        if(detail.hintTabs != null && detail.hintTabs.size() > 0) {
            count += detail.hintTabs.size();
        }

        if (hasBasic || hasOthers) {
            count += 1;
            if (hasBasic)
                count += detail.services.basic.size();
            if (hasOthers)
                count += detail.services.others.size() + 1;
        }

        if (detail.locList != null && detail.locList.size() > 0) {
            count += detail.locList.size() + 2;
        }

        if (detail.isAdvanced) {
            count += 2;
        } else {
            advanceLoadView = null;
        }

        // One row for the bottom buttons, plus a status row when is_can_book is set or biz_website
        // is non-empty.
        count += detail.is_can_book ? 2 : !TextUtil.isEmpty(detail.biz_website) ? 2 : 1;

        return count;
    }

    /**
     * Recomputes the service flags from the current detail; a null services or null lists count as
     * absent.
     */
    private void sureResource() {
        hasBasic = false;
        hasOthers = false;
        if (detail.services != null) {
            hasBasic = detail.services.basic != null && detail.services.basic.size() > 0;
            hasOthers = detail.services.others != null && detail.services.others.size() > 0;
        }
    }

    /**
     * Time shows when any of info, start or end is non-empty.
     */
    private boolean hasTime() {
        return detail.time != null &&
                (!TextUtil.isEmpty(detail.time.info)
                        || !TextUtil.isEmpty(detail.time.start)
                        || !TextUtil.isEmpty(detail.time.end));
    }

    /**
     * Rows carry no item object; the position itself is returned, and getItemId returns it as
     * well.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores convertView; each row is either taken from viewSaver or inflated fresh, since rows
     * of different types share positions across detail changes.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Read the type once: the pos and title it carries are overwritten by the next _TYPE call.
        ItemType it = _TYPE(position);
        switch (it) {
            case ITEM_TRIP_MSG:
                // The summary row is inflated once and reused from viewSaver, so fields filled on
                // earlier passes remain until overwritten here.
                if(viewSaver.getView(R.layout.trip_item_trip_msg) == null) {
                    v = inflater.inflate(R.layout.trip_item_trip_msg, parent, false);
                    viewSaver.saveView(R.layout.trip_item_trip_msg, v);
                } else {
                    v = viewSaver.getView(R.layout.trip_item_trip_msg);
                }
                // The original price is hidden when empty, zero or "-1"; otherwise it is shown
                // with the unit character stripped and both price views struck through.
                if (TextUtil.isEmpty(detail.msg.origin_price)
                        || TextUtil.isZero(detail.msg.origin_price)
                        || "-1".equals(detail.msg.origin_price)) {
                    ViewFiller.fillVisible(v, R.id.old_rmb, false);
                    ViewFiller.fillVisible(v, R.id.old_price, false);
                } else {
                    ViewFiller.fillVisible(v, R.id.old_rmb, true);
                    ViewFiller.fillVisible(v, R.id.old_price, true);
                    ViewFiller.fillText(v, R.id.old_price, detail.msg.origin_price.replace("元", ""));
                    ((TextView) v.findViewById(R.id.old_rmb)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView) v.findViewById(R.id.old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (detail.msg.category != null) {
                    ViewFiller.fillText(v, R.id.trip_tag, detail.msg.category.cn_name);
                    // Wraps the id into the icon array: with length n, id 1 picks index 0 and id 0
                    // picks n−1.
                    ViewFiller.fillImageIdentifier(context, v, R.id.trip_mark_icon,
                            category_list[((detail.msg.category.id - 1) + category_list.length) % category_list.length]);
                }
                // The fixed label from toAdvancedDetail hides the currency sign and empties the
                // price, showing the label in the unit view instead.
                if ("免费".equals(detail.msg.price)) {
                    ViewFiller.fillVisible(v, R.id.trip_rmb, false);
                    ViewFiller.fillText(v, R.id.trip_price, "");
                    ViewFiller.fillText(v, R.id.trip_price_unit, detail.msg.price);
                } else {
                    ViewFiller.fillVisible(v, R.id.trip_rmb, true);
                    ViewFiller.fillText(v, R.id.trip_price, detail.msg.price);
                    // A non-empty price_unit shows a fixed suffix in the unit view, not
                    // price_unit's own text.
                    if(!TextUtil.isEmpty(detail.msg.price_unit)) {
                        ViewFiller.fillText(v, R.id.trip_price_unit, "起");
                    }
                }

                TextView titleView = (TextView) v.findViewById(R.id.trip_package_name);
                if (detail.msg.showOnSale) {
                    titleView.setText(detail.title + " ");
                    // The four-character placeholder is covered entirely by the image span below,
                    // so the tag picture appears after the title in place of the text.
                    SpannableStringBuilder spannableString = new SpannableStringBuilder("标题标签");
                    Drawable drawable = context.getResources().getDrawable(R.drawable.title_tag_pic);
                    drawable.setBounds(0, 0, MeasureUtil.dp2px(context, 68), MeasureUtil.dp2px(context, 20));//设置标签图片的显示大小
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // Span 0 to 4 covers every character of the placeholder.
                    spannableString.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.append(spannableString);
                } else {
                    titleView.setText(detail.title + " ");
                }
                break;
            case ITEM_TIME:
                v = inflater.inflate(R.layout.concert_item_time,
                        parent, false);
                // Position 1 is the first row under the summary, so its top divider is hidden;
                // later rows show it.
                if (position == 1) {
                    ViewFiller.fillVisible(v, R.id.line, false);
                } else {
                    ViewFiller.fillVisible(v, R.id.line, true);
                }
                TextView timeText = ((TextView) v.findViewById(R.id.concert_time));
                if (detail.time != null) {
                    // With no info text, start and end are each passed through getSub with limit
                    // 10 and joined with a tilde by combine.
                    if (TextUtil.isEmpty(detail.time.info)) {
                        timeText.setText(TextUtil.combine("~", TextUtil.getSub(TextUtil.ignoreNull(detail.time.start), 10),
                                TextUtil.getSub(TextUtil.ignoreNull(detail.time.end), 10)));
                    } else {
                        timeText.setText(detail.time.info);
                    }
                }
                break;
            case ITEM_PLACE:
                v = inflater.inflate(R.layout.concert_item_base_arrow,
                        parent, false);
                if (position == 1) {
                    ViewFiller.fillVisible(v, R.id.line, false);
                } else {
                    ViewFiller.fillVisible(v, R.id.line, true);
                }
                ViewFiller.fillText(v, R.id.concert_base_content,
                        TextUtil.combine("·", detail.address, detail.poi));
                // Opens the map guide with all locations; until locList is loaded a toast is shown
                // instead.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(detail.locList == null){
                            ToastUtil.showToast(context, "尚未加载完数据，请稍后");
                        } else {
                            Intent intent = new Intent(context, MapGuideActivity.class);
                            intent.putParcelableArrayListExtra("locInfos", detail.locList);
                            context.startActivity(intent);
                            ViewUtil.setEnterTransition(context);
                        }
                    }
                });
                break;
            case ITEM_PHONE:
                v = inflater.inflate(R.layout.concert_item_base_arrow,
                        parent, false);
                if (position == 1) {
                    ViewFiller.fillVisible(v, R.id.line, false);
                } else {
                    ViewFiller.fillVisible(v, R.id.line, true);
                }
                ViewFiller.fillText(v, R.id.concert_base_content, "咨询电话 " + detail.consult_phone);
                // Records a call event with phone, leo_id and title, then opens the dialer with
                // the number filled in; ACTION_DIAL does not place the call itself.
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobTool.onEvent(context, MobEvent.ACTION_CALL, "tel:" + detail.consult_phone
                                + " leo_id:" + detail.leo_id + "  title:" + detail.title);
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.consult_phone));
                        context.startActivity(intent);
                    }
                });
                break;
            case ITEM_PROVIDER:
                v = inflater.inflate(R.layout.concert_item_time,
                        parent, false);
                if (position == 1) {
                    ViewFiller.fillVisible(v, R.id.line, false);
                } else {
                    ViewFiller.fillVisible(v, R.id.line, true);
                }
                if (!TextUtil.isEmpty(detail.provider))
                    ViewFiller.fillText(v, R.id.concert_time, "本产品由" + detail.provider + "提供");
                break;
            case ITEM_TITLE:
                v = inflater.inflate(R.layout.concert_item_title, parent, false);
                ViewFiller.fillText(v, R.id.concert_title, it.getTitle());
                break;
            case ITEM_DESC:
                // Image blocks are cached per position so their sizing and click listener are set
                // once; text blocks are inflated each time.
                if ("image".equals(detail.description.get(it.getPos()).type)) {
                    if(viewSaver.getView(R.layout.trip_item_image, position) == null) {
                        v = inflater.inflate(R.layout.trip_item_image, parent, false);
                        ImageView tripImage = (ImageView) v.findViewById(R.id.trip_image);
                        ViewGroup.LayoutParams params = tripImage.getLayoutParams();
                        // Height is 9/16 of the screen width, e.g. 1080 pixels wide gives
                        // 1080*9/16 = 607 pixels tall with integer division.
                        params.height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
                        tripImage.setLayoutParams(params);
                        tripImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, PictureViewActivity.class);
                                // The click reads the URL from the view tag, which is refilled
                                // below on every getView, so a reused view opens the current
                                // image.
                                intent.putExtra("img_url", (String) v.getTag());
                                context.startActivity(intent);
                                ViewUtil.setEnterFade(context);
                            }
                        });
                        viewSaver.saveView(R.layout.trip_item_image, position, v);
                    } else {
                        v = viewSaver.getView(R.layout.trip_item_image, position);
                    }
                    // The same sized URL is used both to load the image and as the tag read by the
                    // click listener.
                    String img_url = detail.description.get(it.getPos()).content + ImageSize.SIZE_XL.toString();
                    ViewFiller.fillImage(v, R.id.trip_image, img_url);
                    ViewFiller.fillTag(v, R.id.trip_image, img_url);
                } else {
                    v = inflater.inflate(R.layout.trip_item_text, parent, false);
                    ViewFiller.fillText(v, R.id.trip_text, detail.description.get(it.getPos()).content);
                }
                break;
            case ITEM_CONTAIN:
                v = inflater.inflate(R.layout.trip_item_contain, parent, false);
                ViewFiller.fillText(v, R.id.trip_contain_name, detail.services.basic.get(it.getPos()).title);
                ViewFiller.fillText(v, R.id.trip_contain_count, detail.services.basic.get(it.getPos()).content);
                // The count view is hidden when the item has no content.
                ViewFiller.fillVisible(v, R.id.trip_contain_count, !TextUtil.isEmpty(detail.services.basic.get(it.getPos()).content));
                break;
            case ITEM_OTHER_TITLE:
                v = inflater.inflate(R.layout.trip_item_other_title, parent, false);
                ViewFiller.fillText(v, R.id.trip_other_title, it.getTitle());
                break;
            case ITEM_OTHER_CONTAIN:
                v = inflater.inflate(R.layout.trip_item_other_contain, parent, false);
                ViewFiller.fillText(v, R.id.trip_other_contain, detail.services.others.get(it.getPos()).content);
                break;
            case ITEM_TIPS:
                v =  inflater.inflate(R.layout.concert_item_tip, parent, false);
                ViewFiller.fillText(v, R.id.tip_text, "· " + it.getTitle());
                break;
            case ITEM_MAP:
                // When nothing is stored under the map id, the holder from setMapView is used and
                // markers for the current locations are added to its map.
                if(viewSaver.getView(R.id.trip_map) == null) {
                    v = mMapHolder;
                    MapView mMapView = (MapView) v.findViewById(R.id.trip_map);
                    AMap aMap = mMapView.getMap();
                    addMarkersToMap(aMap, detail.locList);
                } else {
                    v = viewSaver.getView(R.id.trip_map);
                }

                break;
            case ITEM_LOC_ADDRESS:
                v = inflater.inflate(R.layout.trip_item_address, parent, false);
                // Address rows use pos from _TYPE, already offset past the title and map rows.
                ViewFiller.fillText(v, R.id.trip_hotel_name, detail.locList.get(it.getPos()).name + "地址：");
                ViewFiller.fillText(v, R.id.trip_hotel_address, detail.locList.get(it.getPos()).address);
                break;
            case ITEM_BOTTOM_BTN:
                // The bottom buttons are built once; share and store listeners are attached only
                // if set before that first build, and the chat button opens the ask screen with
                // this leo_id.
                if(viewSaver.getView(R.layout.concert_item_bottom_btn) == null) {
                    v = inflater.inflate(R.layout.concert_item_bottom_btn, parent, false);
                    if (doShareListener != null)
                        v.findViewById(R.id.share_btn_bottom).setOnClickListener(doShareListener);
                    if (doStoreListener != null) {
                        v.findViewById(R.id.store_btn_bottom).setOnClickListener(doStoreListener);
                    }
                    v.findViewById(R.id.online_chat_btn_bottom).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OnLineAskActivity.class);
                            intent.putExtra("leo_id",detail.leo_id);
                            context.startActivity(intent);
                        }
                    });

                    viewSaver.saveView(R.layout.concert_item_bottom_btn, v);
                } else {
                    v = viewSaver.getView(R.layout.concert_item_bottom_btn);
                }
                // The collected flag is applied on every pass, so store state changes show on a
                // cached row.
                ViewFiller.fillEnable(v, R.id.check_status, detail.collected);
                break;
            case ITEM_STATUS_BTN:
                v = inflater.inflate(R.layout.concert_item_button, parent, false);
                // Stores this row's button so counter ticks from setCounter update it.
                bookButton = (Button) v.findViewById(R.id.concert_button);
                // Bookable and on sale hides the button; not bookable with a website hides it too;
                // otherwise a bookable trip shows a countdown from waitTime when about to sell, or
                // the text for its sell status.
                if(detail.is_can_book && SellUtil.isSelling(detail.sell_status)) {
                    bookButton.setVisibility(View.GONE);
                } else if (!detail.is_can_book) {
                    if (!TextUtil.isEmpty(detail.biz_website)) {
                        bookButton.setVisibility(View.GONE);
                    }
                } else {
                    bookButton.setVisibility(View.VISIBLE);
                    if(SellUtil.isWillSell(detail.sell_status)) {
                        bookButton.setText(SellUtil.getCountDownText(detail.waitTime));
                    } else {
                        bookButton.setText(SellUtil.getSellStatusText(detail.sell_status));
                    }
                }
                    break;
            case ITEM_LOADING:
                // The loading row is built once, its retry views get statusListener and it starts
                // in the loading state; advanceLoadView exposes it through getStatusView.
                if(viewSaver.getView(R.layout.concert_item_loading) == null) {
                    v = inflater.inflate(R.layout.concert_item_loading, parent, false);
                    advanceLoadView = v.findViewById(R.id.status_layout);
                    advanceLoadView.findViewById(R.id.status_network_error).setOnClickListener(statusListener);
                    advanceLoadView.findViewById(R.id.status_exception).setOnClickListener(statusListener);
                    ViewUtil.statusLoading(advanceLoadView);
                    viewSaver.saveView(R.layout.concert_item_loading, v);
                } else {
                    v = viewSaver.getView(R.layout.concert_item_loading);
                }
                break;
            default:
                v = inflater.inflate(R.layout.item_empty, parent, false);
                break;
        }
        return v;
    }

    /**
     * Supplies the prepared view containing the trip map, used for the map row.
     */
    public void setMapView(View view) {
        this.mMapHolder = view;
    }

    public void setDoShareListener(OnClickListener doShareListener) {
        this.doShareListener = doShareListener;
    }

    public void setDoStoreListener(OnClickListener doStoreListener) {
        this.doStoreListener = doStoreListener;
    }

    /**
     * Centres the camera at zoom 15 on the first location whose lat and lon are both non-empty and
     * non-zero, then adds a marker for every such location with name as title and address as
     * snippet. Empty or null lists do nothing.
     */
    private void addMarkersToMap(AMap aMap, List<LocInfo> locInfos) {
        if(locInfos == null || locInfos.size() <= 0) return;
        // center the camera on the first location with valid coordinates
        for(LocInfo locInfo : locInfos) {
            if(!TextUtil.isEmpty(locInfo.location.lat)
                    && !TextUtil.isEmpty(locInfo.location.lon)
                    && !TextUtil.isZero(locInfo.location.lon)
                    && !TextUtil.isZero(locInfo.location.lat)) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(locInfo.location.lat),
                        Double.parseDouble(locInfo.location.lon)), 15));
                break;
            }
        }
        // Same validity test as the centring loop, so only plotted points are ever centred on.
        for(LocInfo locInfo : locInfos) {
            if(!TextUtil.isEmpty(locInfo.location.lat)
                    && !TextUtil.isEmpty(locInfo.location.lon)
                    && !TextUtil.isZero(locInfo.location.lon)
                    && !TextUtil.isZero(locInfo.location.lat)) {
                LatLng point = new LatLng(Double.parseDouble(locInfo.location.lat),
                        Double.parseDouble(locInfo.location.lon));
                MarkerOptions oo = new MarkerOptions();
                oo.position(point);
                oo.title(locInfo.name).snippet(locInfo.address);
                int iconId = R.drawable.ic_location_hotel;
                // A named icon is looked up as a drawable in the app package; getIdentifier
                // returns 0 when none matches, and the icon call is then skipped.
                if(!TextUtil.isEmpty(locInfo.iconName)) {
                    iconId = context.getResources().getIdentifier(locInfo.iconName,
                            "drawable", context.getPackageName());
                }
                if(iconId > 0){
                    oo.icon(BitmapDescriptorFactory.fromResource(iconId));
                }
                aMap.addMarker(oo);
            }
        }
    }

    public void setStatusListener(OnClickListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Null until the loading row has been built, and reset by getCount when the detail is not
     * advanced and by clearSelf.
     */
    public View getStatusView() {
        return this.advanceLoadView;
    }

    /**
     * Detaches the retry listeners from the loading row, drops it and the status listener, and
     * empties the row cache.
     */
    public void clearSelf() {
        if(advanceLoadView != null) {
            advanceLoadView.findViewById(R.id.status_network_error).setOnClickListener(null);
            advanceLoadView.findViewById(R.id.status_exception).setOnClickListener(null);
            statusListener = null;
            advanceLoadView = null;
        }
        viewSaver.clear();
    }
}
