/*
 * Turns one ExpandDetail into a vertical list of detail rows: a header with title, category and
 * price, then optional time, place, phone and provider rows, description blocks, hint tabs and
 * bottom action rows. getCount and _TYPE must list the rows in the same order, with the same
 * conditions, so that each position maps to one ItemType, which getView then builds. Some rows
 * (header, images, bottom bar, loading) are inflated once and cached in viewSaver, so their
 * listeners stay attached across rebinds. setDetail clears that cache and clearSelf drops the
 * stored listeners and cached views.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.MapGuideActivity;
import com.fentatia.weekend.activitys.OnLineAskActivity;
import com.fentatia.weekend.activitys.PictureViewActivity;
import com.fentatia.weekend.manager.ViewSaver;
import com.fentatia.weekend.models.Category;
import com.fentatia.weekend.models.ExpandDetail;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.LocInfo;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.TimeDur;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MBCounter;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewFiller;
import com.fentatia.weekend.util.ViewUtil;

import java.util.ArrayList;

public class ExpandDetailAdapter extends BaseAdapter {

  /**
   * Source of every row; while null the list reports zero rows.
   */
  private ExpandDetail detail;
  /**
   * Cache of inflated rows keyed by layout id, or by layout id plus position for image rows, so
   * their listeners and image state survive rebinds.
   */
  private ViewSaver viewSaver;
  /**
   * Set whenever the ITEM_BUTTON row is built; the countdown listener in setCounter updates
   * whichever button was built last.
   */
  private Button bookButton;
  private MBCounter mCounter;
  private LayoutInflater inflater;
  private Activity context;
  /**
   * Status area inside the loading row, shared between getView's ITEM_LOADING case and
   * getStatusView so both reach the same view.
   */
  private View advanceLoadView;
  /**
   * Resource names of category icons, picked by category id in the header row.
   */
  private String[] category_list;
  private View.OnClickListener doShareListener;
  private View.OnClickListener doStoreListener;
  private View.OnClickListener statusListener;

  public ExpandDetailAdapter(Activity context) {
    inflater = LayoutInflater.from(context);
    this.context = context;
    viewSaver = new ViewSaver();
    // Loaded once, so changing the array resource needs no change here, but the header indexing
    // below assumes the array is not empty.
    category_list = context.getResources().getStringArray(R.array.category_icon_list);
  }

  /**
   * Clearing the cache is required because cached rows were filled from the previous detail and
   * would otherwise be reused unchanged.
   */
  public void setDetail(ExpandDetail detail) {
    this.detail = detail;
    viewSaver.clear();
    notifyDataSetChanged();
  }

  /**
   * Builds a partial detail from a list item so the page can show basic rows before the full
   * detail arrives. isAdvanced adds a title row and a loading row. An empty category_id becomes 0,
   * and a non-numeric one makes parseInt throw NumberFormatException. The result also becomes this
   * adapter's detail, but no notifyDataSetChanged is called here.
   */
  public ExpandDetail toAdvancedDetail(LeoItem item) {
    detail = new ExpandDetail();
    detail.title = item.title;
    detail.images = item.front_cover_image_list;
    detail.category = new Category();
    detail.category.id = TextUtil.isEmpty(item.category_id) ? 0 : Integer.parseInt(item.category_id);
    detail.category.cn_name = item.category;
    detail.price_info = item.price_info;
    detail.time = new TimeDur();
    detail.time.info = item.time_desc;
    detail.address = item.address;
    detail.consult_phone = item.consult_phone;
    // Falls back to poi_name when poi is empty.
    detail.poi = TextUtil.isEmpty(item.poi) ? item.poi_name : item.poi;
    detail.isAdvanced = true;

    return detail;
  }

  /**
   * Attaches the tick listener only to an unfinished counter; a finished or null counter leaves
   * the button with the text getView gave it.
   */
  public void setCounter(MBCounter counter) {
    mCounter = counter;
    if (mCounter != null && !mCounter.isFinished())
      mCounter.setListener(new MBCounter.IntervalListener() {
        @Override
        public void onTick(long millisUntilFinished) {
          // A tick of 0 ms is skipped, so the last text stays until onFinish hides the button.
          if (bookButton != null && millisUntilFinished != 0L) {
            bookButton.setText(SellUtil.getCountDownText(millisUntilFinished));
          }
        }

        @Override
        public void onFinish() {
          if (bookButton != null) {
            bookButton.setVisibility(View.GONE);
          }
        }
      });
  }

  /**
   * Rows are not backed by item objects; getView works from detail and the position alone.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Counts rows in the order _TYPE assigns them. Example: time and address present, no phone or
   * provider, two description entries, not advanced, no hint tabs, bookable: 1 + 1 + (2 + 1) + 3 =
   * 8 rows.
   */
  @Override
  public int getCount() {
    if (detail == null) {
      return 0;
    } else {
      int count = 0;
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
        // One extra row for the "活动详情" title placed above the entries.
        count += detail.description.size() + 1;
      }
      if (detail.isAdvanced) {
        count += 2;
      } else {
        // Drops the status view when the detail is not an advanced one, so getStatusView will
        // build a fresh one.
        advanceLoadView = null;
      }
      if (detail.hintTabs != null && detail.hintTabs.size() > 0) {
        count += detail.hintTabs.size();
      }

      // Covers the header row at position 0, the bottom action bar, and the book button; the
      // button row is dropped when the item can neither be booked nor has a website.
      int bottomIndex = 3;

      if (!detail.is_can_book && TextUtil.isEmpty(detail.biz_website)) {
        bottomIndex--;
      }

      count += bottomIndex;

      return count;
    }
  }

  /**
   * Maps a list position to its row type by subtracting each present section's size in the same
   * order getCount adds them. With the eight-row example above, position 6 becomes 5 after the
   * header, 4 after time, 3 after place, 0 after the three description rows, so ITEM_BOTTOM_BTN;
   * position 7 reaches 1 and gives ITEM_BUTTON. The value stored by e() lives on the shared enum
   * constant, so getView must read s() or i() before _TYPE is called again.
   */
  public ItemType _TYPE(int position) {
    if (position < 0) {
      return ItemType.ITEM_NULL;
    } else if (position == 0) {
      return ItemType.ITEM_CONCERT_MSG;
    }

    position--;

    if (hasTime()) {
      if (position == 0) {
        return ItemType.ITEM_TIME;
      }
      position--;
    }

    if (!TextUtil.isEmpty(detail.address) || !TextUtil.isEmpty(detail.poi)) {
      if (position == 0) {
        return ItemType.ITEM_PLACE;
      }
      position--;
    }

    if (!TextUtil.isEmpty(detail.consult_phone)) {
      if (position == 0) {
        return ItemType.ITEM_PHONE;
      }
      position--;
    }

    if (!TextUtil.isEmpty(detail.provider)) {
      if (position == 0) {
        return ItemType.ITEM_PROVIDER;
      }
      position--;
    }

    if (detail.isAdvanced) {
      if (position == 0) {
        // Advanced details show the title and a loading placeholder where the description will go.
        return ItemType.ITEM_TITLE.e("活动详情");
      } else if (position == 1) {
        return ItemType.ITEM_LOADING;
      }

      position -= 2;
    }

    if (detail.description != null && detail.description.size() > 0) {
      if (position == 0) {
        return ItemType.ITEM_TITLE.e("活动详情");
      } else if (position > 0 && position < detail.description.size() + 1) {
        // Stores the zero-based index into description; position 1 maps to entry 0 because
        // position 0 is the title.
        return ItemType.ITEM_DESC.e(position - 1);
      }

      position -= detail.description.size() + 1;
    }

    if (detail.hintTabs != null && detail.hintTabs.size() > 0) {
      if (position >= 0 && position < detail.hintTabs.size()) {
        if (detail.hintTabs.get(position) != null) {
          // Only "title" and "text" hint tabs produce a row; their content is carried on the
          // returned type.
          if ("title".equals(detail.hintTabs.get(position).type)) {
            return ItemType.ITEM_TITLE.e(detail.hintTabs.get(position).content);
          } else if ("text".equals(detail.hintTabs.get(position).type)) {
            return ItemType.ITEM_TIPS.e(detail.hintTabs.get(position).content);
          }
        }
      } else {
        position -= detail.hintTabs.size();
      }
    }

    if (position == 0) {
      return ItemType.ITEM_BOTTOM_BTN;
    } else if (position == 1) {
      // The button row exists only under the same condition getCount uses for its third bottom
      // slot.
      if (detail.is_can_book || !TextUtil.isEmpty(detail.biz_website)) {
        return ItemType.ITEM_BUTTON;
      }
    }
    return ItemType.ITEM_NULL;
  }

  /**
   * True when time exists and at least one of info, start or end is non-empty; the && terms bind
   * before ||.
   */
  private boolean hasTime() {
    return !(detail.time == null || TextUtil.isEmpty(detail.time.info)
            && TextUtil.isEmpty(detail.time.start)
            && TextUtil.isEmpty(detail.time.end));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The type and any value attached by e() are read in this call before another _TYPE runs.
    ItemType type = _TYPE(position);
    View mView;
    switch (type) {
      case ITEM_CONCERT_MSG:
        // The header is cached, so it is inflated once per detail and refilled on every bind.
        if (viewSaver.getView(R.layout.concert_item_msg) == null) {
          mView = inflater.inflate(R.layout.concert_item_msg, parent, false);
          viewSaver.saveView(R.layout.concert_item_msg, mView);
        } else {
          mView = viewSaver.getView(R.layout.concert_item_msg);
        }
        TextView oldRmb = (TextView) mView.findViewById(R.id.old_rmb);
        TextView oldPrice = (TextView) mView.findViewById(R.id.old_price);
        // Hides the struck-through original price when it is empty, zero or "-1"; otherwise the
        // "元" suffix is stripped because the layout shows its own currency label.
        if (TextUtil.isEmpty(detail.origin_price) || TextUtil.isZero(detail.origin_price) || "-1".equals(detail.origin_price)) {
          oldPrice.setVisibility(View.GONE);
          oldRmb.setVisibility(View.GONE);
        } else {
          oldPrice.setVisibility(View.VISIBLE);
          oldRmb.setVisibility(View.VISIBLE);
          oldPrice.setText(detail.origin_price.replace("元", ""));
          oldRmb.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
          oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (detail.category != null) {
          ViewFiller.fillText(mView, R.id.concert_tag, detail.category.cn_name);
          ViewFiller.fillImageIdentifier(context, mView, R.id.concert_mark_icon,
                  category_list[(detail.category.id - 1 + category_list.length) % category_list.length]);
        }
        // An empty or zero price shows "免费" instead of the currency sign and amount.
        if (TextUtil.isEmpty(detail.price_info) || TextUtil.isZero(detail.price_info)) {
          ViewFiller.fillVisible(mView, R.id.concert_rmb, false);
          ViewFiller.fillText(mView, R.id.concert_price_free, "免费");
        } else {
          ViewFiller.fillVisible(mView, R.id.concert_rmb, true);
          ViewFiller.fillText(mView, R.id.concert_price, detail.price_info);
        }

        TextView concertTitle = (TextView) mView.findViewById(R.id.concert_package_name);
        if (detail.showOnSale) {
          // The trailing space separates the title from the tag image appended after it.
          concertTitle.setText(detail.title + " ");
          // The four placeholder characters are replaced on screen by the tag image; the span
          // covers all four (0 to 4) so none of them is drawn as text.
          SpannableStringBuilder builder = new SpannableStringBuilder("标题标签");
          Drawable drawable = context.getResources().getDrawable(R.drawable.title_tag_pic);
          drawable.setBounds(0, 0, MeasureUtil.dp2px(context, 68), MeasureUtil.dp2px(context, 20));
          ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
          builder.setSpan(imgSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          concertTitle.append(builder);
        } else {
          concertTitle.setText(detail.title + " ");
        }

        break;
      case ITEM_TIME:
        mView = inflater.inflate(R.layout.concert_item_time, parent, false);
        // Position 1 is the first row under the header, so its divider line is hidden; the same
        // rule holds for the place, phone and provider rows.
        if (position == 1) {
          ViewFiller.fillVisible(mView, R.id.line, false);
        } else {
          ViewFiller.fillVisible(mView, R.id.line, true);
        }
        TextView timeText = (TextView) mView.findViewById(R.id.concert_time);
        if (detail.time != null) {
          // Without a ready-made info string, start and end are each shortened with getSub(…, 10)
          // and joined by combine with "~".
          if (TextUtil.isEmpty(detail.time.info)) {
            timeText.setText(TextUtil.combine("~",
                    TextUtil.getSub(TextUtil.ignoreNull(detail.time.start), 10),
                    TextUtil.getSub(TextUtil.ignoreNull(detail.time.end), 10)));
          } else {
            timeText.setText(detail.time.info);
          }
        }
        break;
      case ITEM_PLACE:
        mView = inflater.inflate(R.layout.concert_item_base_arrow, parent, false);
        if (position == 1) {
          ViewFiller.fillVisible(mView, R.id.line, false);
        } else {
          ViewFiller.fillVisible(mView, R.id.line, true);
        }
        ViewFiller.fillText(mView, R.id.concert_base_content, TextUtil.combine("·", detail.address, detail.poi));
        mView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The location comes with the full detail, so a tap before it arrives only shows a
            // toast.
            if (detail.location == null) {
              ToastUtil.showToast(context, "尚未加载完数据，请稍后");
            } else {
              LocInfo info = new LocInfo();
              info.location = detail.location;
              info.name = detail.title;
              info.address = TextUtil.combine("·", detail.address, detail.poi);
              // MapGuideActivity takes a list under "locInfos"; here it holds the single location
              // of this item.
              ArrayList<LocInfo> locInfos = new ArrayList<LocInfo>();
              locInfos.add(info);
              Intent intent = new Intent(context, MapGuideActivity.class);
              intent.putParcelableArrayListExtra("locInfos", locInfos);
              context.startActivity(intent);
              ViewUtil.setEnterTransition(context);
            }

          }
        });
        break;
      case ITEM_PHONE:
        mView = inflater.inflate(R.layout.concert_item_base_arrow, parent, false);
        if (position == 1) {
          ViewFiller.fillVisible(mView, R.id.line, false);
        } else {
          ViewFiller.fillVisible(mView, R.id.line, true);
        }
        ViewFiller.fillText(mView, R.id.concert_base_content, "咨询电话 " + detail.consult_phone);
        mView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // The click is logged with phone, id and title before the dialer opens.
            MobTool.onEvent(context, MobEvent.ACTION_CALL, "tel:" + detail.consult_phone + " leo_id:" + detail.leo_id + "  title:" + detail.title);
            // ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + detail.consult_phone));
            context.startActivity(intent);
          }
        });
        break;
      case ITEM_PROVIDER:
        mView = inflater.inflate(R.layout.concert_item_time, parent, false);
        if (position == 1) {
          ViewFiller.fillVisible(mView, R.id.line, false);
        } else {
          ViewFiller.fillVisible(mView, R.id.line, true);
        }
        if (!TextUtil.isEmpty(detail.provider)) {
          ViewFiller.fillText(mView, R.id.concert_time, "本产品由" + detail.provider + "提供");
        }
        break;
      case ITEM_TITLE:
        mView = inflater.inflate(R.layout.concert_item_title, parent, false);
        // type.s() holds the title text that _TYPE attached for this position.
        ViewFiller.fillText(mView, R.id.concert_title, type.s());
        break;
      case ITEM_DESC:
        if ("image".equals(detail.description.get(type.i()).type)) {
          // Image rows are cached per position, so each image keeps its own view and sized layout
          // across scrolls.
          if (viewSaver.getView(R.layout.trip_item_image, position) == null) {
            mView = inflater.inflate(R.layout.trip_item_image, parent, false);
            View viewImage = mView.findViewById(R.id.trip_image);
            ViewGroup.LayoutParams params = viewImage.getLayoutParams();
            // Keeps a 16:9 frame at full screen width; a 1080 px wide screen gives 1080 * 9 / 16 =
            // 607 px with integer division.
            params.height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            viewImage.setLayoutParams(params);
            viewImage.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(context, PictureViewActivity.class);
                // The URL is read from the view tag, which is refreshed on every bind, so a cached
                // view opens the image it currently shows.
                intent.putExtra("img_url", (String) v.getTag());
                context.startActivity(intent);
                ViewUtil.setEnterFade(context);
              }
            });
            viewSaver.saveView(R.layout.trip_item_image, position, mView);
          } else {
            mView = viewSaver.getView(R.layout.trip_item_image, position);
          }
          // The size suffix from ImageSize.SIZE_XL is appended to the content URL before loading
          // and tagging.
          String img_url = detail.description.get(type.i()).content + ImageSize.SIZE_XL.toString();
          ViewFiller.fillImage(mView, R.id.trip_image, img_url);
          ViewFiller.fillTag(mView, R.id.trip_image, img_url);
        } else {
          mView = inflater.inflate(R.layout.concert_item_text, parent, false);
          ViewFiller.fillText(mView, R.id.concert_text, detail.description.get(type.i()).content);
        }
        break;
      case ITEM_TIPS:
        mView = inflater.inflate(R.layout.concert_item_tip, parent, false);
        ViewFiller.fillText(mView, R.id.tip_text, "· " + type.s());
        break;
      case ITEM_BUTTON:
        mView = inflater.inflate(R.layout.concert_item_button, parent, false);
        bookButton = (Button) mView.findViewById(R.id.concert_button);
        // The button is hidden while the item is selling, and also when it cannot be booked but
        // has a website. Otherwise a bookable item shows either a countdown from waitTime (will
        // sell) or a sell-status text.
        if (detail.is_can_book && (SellUtil.isSelling(detail.sell_status))) {
          bookButton.setVisibility(View.GONE);
        } else if (!detail.is_can_book) {
          if (!TextUtil.isEmpty(detail.biz_website)) {
            bookButton.setVisibility(View.GONE);
          }
        } else {
          bookButton.setVisibility(View.VISIBLE);
          if (SellUtil.isWillSell(detail.sell_status)) {
            bookButton.setText(SellUtil.getCountDownText(detail.waitTime));
          } else {
            bookButton.setText(SellUtil.getSellStatusText(detail.sell_status));
          }
        }
        break;
      case ITEM_BOTTOM_BTN:
        // The bottom bar is cached, so share and store listeners set after its first build are not
        // attached until the cache is cleared.
        if (viewSaver.getView(R.layout.concert_item_bottom_btn) == null) {
          mView = inflater.inflate(R.layout.concert_item_bottom_btn, parent, false);
          if (doShareListener != null) {
            mView.findViewById(R.id.share_btn_bottom).setOnClickListener(doShareListener);
          }
          if (doStoreListener != null) {
            mView.findViewById(R.id.store_btn_bottom).setOnClickListener(doStoreListener);
          }
          mView.findViewById(R.id.online_chat_btn_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(context, OnLineAskActivity.class);
              // The chat screen gets this item's leo_id.
              intent.putExtra("leo_id", detail.leo_id);
              context.startActivity(intent);
            }
          });
          viewSaver.saveView(R.layout.concert_item_bottom_btn, mView);
        } else {
          mView = viewSaver.getView(R.layout.concert_item_bottom_btn);
        }
        // Refreshed on every bind because collected can change while the cached view is reused.
        ViewFiller.fillEnable(mView, R.id.check_status, detail.collected);
        break;
      case ITEM_LOADING:
        // statusListener must already be set when this row is first built, because the cached view
        // keeps the listener it got then.
        if (viewSaver.getView(R.layout.concert_item_loading) == null) {
          mView = inflater.inflate(R.layout.concert_item_loading, parent, false);
          advanceLoadView = mView.findViewById(R.id.status_layout);
          advanceLoadView.findViewById(R.id.status_network_error)
                  .setOnClickListener(statusListener);
          advanceLoadView.findViewById(R.id.status_exception)
                  .setOnClickListener(statusListener);
          // The status area starts in the loading state; the host switches it later through the
          // view from getStatusView.
          ViewUtil.statusLoading(advanceLoadView);
          viewSaver.saveView(R.layout.concert_item_loading, mView);
        } else {
          mView = viewSaver.getView(R.layout.concert_item_loading);
        }
        break;
      default:
        mView = inflater.inflate(R.layout.item_empty, parent, false);
        break;
    }

    return mView;
  }

  public void setDoStoreListener(View.OnClickListener listener) {
    doStoreListener = listener;
  }

  public void setDoShareListener(View.OnClickListener listener) {
    doShareListener = listener;
  }

  public void setStatusListener(View.OnClickListener listener) {
    statusListener = listener;
  }

  /**
   * Returns the same status area the loading row uses, building and caching the row if getView has
   * not built it yet. The view is inflated without a parent, so its root layout parameters are not
   * applied.
   */
  public View getStatusView() {
    if (advanceLoadView == null) {
      View mView = inflater.inflate(R.layout.concert_item_loading, null);
      advanceLoadView = mView.findViewById(R.id.status_layout);
      advanceLoadView.findViewById(R.id.status_network_error)
              .setOnClickListener(statusListener);
      advanceLoadView.findViewById(R.id.status_exception)
              .setOnClickListener(statusListener);
      ViewUtil.statusLoading(advanceLoadView);
      // Saving under the loading layout id lets a later ITEM_LOADING bind reuse this view instead
      // of inflating a second one.
      viewSaver.saveView(R.layout.concert_item_loading, mView);
    }
    return advanceLoadView;
  }

  /**
   * Detaches the status and bottom-bar listeners from the cached views, nulls the stored
   * references and empties the cache. Later binds inflate fresh rows without share, store or
   * status listeners until they are set again.
   */
  public void clearSelf() {
    if (advanceLoadView != null) {
      advanceLoadView.findViewById(R.id.status_network_error)
              .setOnClickListener(null);
      advanceLoadView.findViewById(R.id.status_exception)
              .setOnClickListener(null);
      statusListener = null;
      advanceLoadView = null;
    }

    if (viewSaver.getView(R.layout.concert_item_bottom_btn) != null) {
      View mView = viewSaver.getView(R.layout.concert_item_bottom_btn);
      mView.findViewById(R.id.share_btn_bottom).setOnClickListener(null);
      mView.findViewById(R.id.store_btn_bottom).setOnClickListener(null);
      doShareListener = null;
      doStoreListener = null;
    }
    viewSaver.clear();
  }

  /**
   * Row kinds returned by _TYPE. title and pos are per-constant fields, overwritten on every e()
   * call and read back through s() and i().
   */
  private enum ItemType {
    ITEM_CONCERT_MSG, ITEM_TIME, ITEM_PLACE, ITEM_PHONE, ITEM_PROVIDER, ITEM_TITLE, ITEM_DESC, ITEM_TIPS, ITEM_BOTTOM_BTN, ITEM_BUTTON, ITEM_LOADING, ITEM_NULL;

    private String title;

    /**
     * Attaches the title or tip text to the returned constant.
     */
    public ItemType e(String title) {
      this.title = title;
      return this;
    }

    public String s() {
      return title;
    }

    private int pos;

    /**
     * Attaches the description index to the returned constant.
     */
    public ItemType e(int pos) {
      this.pos = pos;
      return this;
    }

    public int i() {
      return pos;
    }
  }
}
