/*
 * Backs a list of order rows: it holds the OrderListItem list, binds each row through ViewHolder,
 * and records each row's measured height in an array of running offsets. Call setHeaderInfo before
 * setDetailList or addDetailList, because those size the offset array by headerCount and put
 * headerHeight in entry 0. getView fills the entry at headerCount+position with the previous entry
 * plus the row's height, and getPositionVerticalOffset reads those sums back. setItemStatus finds
 * a row by serial_id and refreshes the list only when the row's status text changes.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.OrderListItem;
import com.fentatia.weekend.util.ImageSize;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.SelfDialog;
import com.fentatia.weekend.util.TextUtil;
import com.gallanor.sdk.widget.TTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderListItem> detailList;
    private LayoutInflater inflater;
    private Context context;
    private SelfDialog selfDialog;
    private int headerCount;
    private int headerHeight;
    /**
     * Running heights: entry 0 holds headerHeight and each later entry adds one row's measured
     * height. It is null until a list has been set, and it is sized headerCount plus the number of
     * rows.
     */
    private int[] toatalLengthMark;

    public OrderListAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setHeaderInfo(int headerCount, int headerHeight) {
        this.headerHeight = headerHeight;
        this.headerCount = headerCount;
    }

    public void setDetailList(List<OrderListItem> detailList) {
        this.detailList = detailList;
        // The offset array is rebuilt on every call, sized for the headers plus the new list.
        if (detailList != null && headerCount + detailList.size() > 0) {
            // Only entry 0 gets a value here. The row entries stay 0 until getView measures each
            // row.
            toatalLengthMark = new int[headerCount + detailList.size()];
            toatalLengthMark[0] = headerHeight;
        }
        notifyDataSetChanged();
    }

    public void addDetailList(List<OrderListItem> addList) {
        if (addList != null) {
            if (detailList != null) {
                // This appends into the list object stored earlier, so the list the caller passed
                // to setDetailList grows too.
                detailList.addAll(addList);
                if (toatalLengthMark != null) {
                    // The array grows by the number of added rows. The copied offsets keep their
                    // values and the new slots hold 0 until their rows are bound.
                    int[] newLength = new int[toatalLengthMark.length + addList.size()];
                    System.arraycopy(toatalLengthMark, 0, newLength, 0, Math.min(toatalLengthMark.length, newLength.length));
                    toatalLengthMark = newLength;
                }
            } else {
                // With no list yet, addList itself becomes the backing list, in the same way as a
                // first setDetailList call.
                detailList = addList;
                toatalLengthMark = new int[headerCount + detailList.size()];
                toatalLengthMark[0] = headerHeight;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return detailList == null ? 0 : detailList.size();
    }

    @Override
    public OrderListItem getItem(int position) {
        // An out-of-range position or a missing list gives null here instead of an exception.
        if (detailList != null && position >= 0 && position < detailList.size()) {
            return detailList.get(position);
        }
        return null;
    }

    /**
     * Linear scan in list order, so the first item with a matching serial_id wins when ids repeat.
     * It returns null for an empty id or when nothing matches.
     */
    public OrderListItem getItem(String serial_id) {
        if (detailList != null && !TextUtil.isEmpty(serial_id)) {
            for (OrderListItem item : detailList) {
                if (serial_id.equals(item.serial_id)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setItemStatus(String serial_id, String status_name, int status_code) {
        OrderListItem info = getItem(serial_id);
        // The update and refresh happen only when the status text differs. A new status_code that
        // comes with the same text is ignored. status_name must be non-null because equals is
        // called on it.
        if (info != null && !status_name.equals(info.cn_status)) {
            info.cn_status = status_name;
            info.status = status_code;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View convertedView;
        if (convertView == null) {
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it to the parent. The list adds the returned view itself.
            holder = new ViewHolder(convertedView = (inflater.inflate(R.layout.order_list_item, parent, false)));
            convertedView.setTag(holder);
        } else {
            holder = (ViewHolder) (convertedView = convertView).getTag();
        }

        holder.initData(detailList.get(position));
        // Measuring with spec 0 (UNSPECIFIED) gives the row its natural height before the list
        // lays it out, so that height can feed the offset array.
        convertedView.measure(0, 0);
        //calc view height
        if (toatalLengthMark != null && headerCount > 0 && (headerCount + position) < toatalLengthMark.length) {
            // Example with headerCount 1 and headerHeight 100: row 0 measuring 80 sets entry 1 to
            // 180, then row 1 measuring 60 sets entry 2 to 240. Each entry builds on whatever the
            // previous entry holds at the moment this row is bound.
            toatalLengthMark[headerCount + position] = toatalLengthMark[headerCount + position - 1] + convertedView.getMeasuredHeight();
            MB.d("getItem", "pos:" + position + "=====Height" + convertedView.getMeasuredHeight());
        }

        return convertedView;
    }

    public int getPositionVerticalOffset(int position) {
        // The position counts headers as well. It returns 0 when the array does not exist yet or
        // when the position is negative or past the end.
        if (toatalLengthMark != null && position < toatalLengthMark.length && position >= 0) {
            return toatalLengthMark[position];
        }
        return 0;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and stored as its tag, so
     * recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {

        public ImageView  iconView;
        public TTextView  tagView;
        public ImageView  imageView;
        public TTextView  priceView;
        public TTextView  titleView;
        public TTextView  timeView;
        public TTextView  numView;
        public TTextView  statusBtn;
        public TTextView msgTextView;

        public ViewHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.tag_icon);
            tagView = (TTextView) itemView.findViewById(R.id.tag);
            imageView = (ImageView) itemView.findViewById(R.id.book_icon);
            priceView = (TTextView) itemView.findViewById(R.id.price);
            titleView = (TTextView) itemView.findViewById(R.id.title);
            timeView = (TTextView) itemView.findViewById(R.id.time);
            numView = (TTextView) itemView.findViewById(R.id.quantity);
            statusBtn = (TTextView) itemView.findViewById(R.id.status_btn);
            msgTextView = (TTextView) itemView.findViewById(R.id.msgTextView);
        }

        /**
         * Every field is set again on each bind, because a recycled row may still show another
         * order. Each optional field is hidden or replaced with a default when its data is empty.
         */
        public void initData(OrderListItem info) {
            if (!TextUtil.isEmpty(info.category_cn_name)) {
                tagView.setText(info.category_cn_name);
            } else {
                tagView.setText("活动");
            }

            if (!TextUtil.isEmpty(info.category_icon)) {
                // A failed or cancelled load puts icon_lx back, so the tag icon is never left
                // blank or showing a previous order's icon.
                ImageLoader.getInstance().displayImage(info.category_icon + ImageSize.SIZE_S.toPNGString(), iconView,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String uri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                                iconView.setImageResource(R.drawable.icon_lx);
                            }

                            @Override
                            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {

                            }

                            @Override
                            public void onLoadingCancelled(String uri, View view) {
                                iconView.setImageResource(R.drawable.icon_lx);
                            }
                        }

                );
            } else {
                // Cancelling first keeps an earlier load, started for this recycled view, from
                // replacing the placeholder when it finishes.
                ImageLoader.getInstance().cancelDisplayTask(iconView);
                iconView.setImageResource(R.drawable.icon_lx);
            }

            if (!TextUtil.isEmpty(info.image)) {
                ImageLoader.getInstance().displayImage(info.image + ImageSize.SIZE_M.toString(), imageView);
            } else {
                imageView.setImageResource(R.drawable.default_avatar);
            }

            // leo_name is shown when it is present; otherwise the title is shown.
            titleView.setText(TextUtil.isEmpty(info.leo_name) ? info.title : info.leo_name);

            if (TextUtil.isEmpty(info.expire_time)) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setText("时间：" + TextUtil.getSub(info.create_time, 10));
                timeView.setVisibility(View.VISIBLE);
            }

            // A quantity of 0 hides the quantity line. A zero or negative total_price hides the
            // price in the same way.
            if (info.quantity == 0) {
                numView.setVisibility(View.GONE);
            } else {
                numView.setText("数量：" + info.quantity);
                numView.setVisibility(View.VISIBLE);
            }

            if (info.total_price <= 0) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setText("￥" + TextUtil.subZero(info.total_price + ""));
                priceView.setVisibility(View.VISIBLE);
            }

            // With no status text the button is hidden and msgTextView is left as it was.
            if (TextUtil.isEmpty(info.cn_status)) {
                statusBtn.setVisibility(View.GONE);
            } else {
                statusBtn.setVisibility(View.VISIBLE);
                // Statuses 15 and 1 hide the message line, 16 and 6 show info.msg beneath the
                // status, and any other status hides it.
                if (info.status == 15) {
                    statusBtn.setText(info.cn_status);
                    msgTextView.setVisibility(View.GONE);
                } else if (info.status == 1) {
                    statusBtn.setText(info.cn_status);
                    msgTextView.setVisibility(View.GONE);
                } else if (info.status == 16) {
                    msgTextView.setVisibility(View.VISIBLE);
                    msgTextView.setText(info.msg);
                    statusBtn.setText(info.cn_status);
                } else if (info.status == 6) {
                    msgTextView.setVisibility(View.VISIBLE);
                    msgTextView.setText(info.msg);
                    statusBtn.setText(info.cn_status);
                } else {
                    msgTextView.setVisibility(View.GONE);
                    statusBtn.setText(info.cn_status);
                    statusBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
