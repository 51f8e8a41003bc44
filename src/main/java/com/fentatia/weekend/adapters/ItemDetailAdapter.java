/*
 * Renders an order's details as a list: one title row, one hotel row, then one row per sight.
 * setOrderDetail stores the order and refreshes the list, and getCount derives the row count from
 * it. getView asks _TYPE to turn each list position into an OrderType, then inflates the matching
 * layout and fills it through a small holder class. For sight rows, the index into the order's
 * sight list is stored on the enum constant itself, and getView reads it right after _TYPE
 * returns.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.SightMsg;
import com.fentatia.weekend.models.SureDetail;

public class ItemDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private SureDetail detail;

    public ItemDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the shown order; passing null empties the list because getCount then returns 0.
     */
    public void setOrderDetail(SureDetail order) {
        this.detail = order;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // title row + hotel row + one row per sight
        return detail == null ? 0 : detail.getSights() + 2;
    }

    /**
     * Rows are built from the stored order inside getView, so no item object is exposed.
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
     * Maps a list position to a row kind: 0 is the title, 1 (the hotel ordinal) is the hotel, and
     * later positions become sight indexes by subtracting the sight ordinal, 2. With three sights,
     * position 4 gives sight index 2, while position 5 falls past the sights and yields
     * ORDER_NULL.
     */
    private OrderType _TYPE(int pos) {
        OrderType type;
        if (pos == 0) {
            type = OrderType.ORDER_TITLE.setPos(pos);
        } else if (pos == OrderType.ORDER_HOTEL.ordinal()) {
            type = OrderType.ORDER_HOTEL;
        } else if ((pos -= OrderType.ORDER_SIGHT.ordinal()) < detail.getSights()) {
            type = OrderType.ORDER_SIGHT.setPos(pos);
        } else {
            type = OrderType.ORDER_NULL;
        }
        return type;
    }

    /**
     * Each call inflates a fresh view and ignores the recycled one, since the row kinds use
     * different layouts.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View returnView;
        OrderType type = _TYPE(i);
        switch (type) {
            case ORDER_TITLE:
                returnView = inflater.inflate(R.layout.order_item_title, viewGroup, false);
                TitleHolder titleHolder = new TitleHolder(returnView);
                // detail is set here because getCount returns 0 without an order, so the list
                // requests no rows.
                titleHolder.orderName.setText(detail.orderName);
                break;
            case ORDER_HOTEL:
                returnView = inflater.inflate(R.layout.order_item_hotel, viewGroup, false);
                HotelHolder hotelHolder = new HotelHolder(returnView);
                // The hotel row is shown even without hotel data, keeping the layout's default
                // text.
                if (detail != null && detail.hotel != null) {
                    hotelHolder.hotelName.setText("酒店名称:" + detail.hotel.hotelName);
                    hotelHolder.fromDate.setText("入住日期:" + detail.hotel.dateFrom);
                    hotelHolder.toDate.setText("离店日期:" + detail.hotel.dateTo);
                    hotelHolder.ticketCount.setText("数量:" + detail.quantity);
                    hotelHolder.ticketType.setText("房型:" + detail.hotel.hotelType);

                }
                break;
            case ORDER_SIGHT:
                returnView = inflater.inflate(R.layout.order_item_sight, viewGroup, false);
                int pos = type.getPos();
                SightHolder sightHolder = new SightHolder(returnView);
                // The bounds check keeps a sight count from getSights that differs from
                // sightList's size from indexing outside the list.
                if (detail != null && detail.sightList != null && pos < detail.sightList.size() && pos >= 0) {
                    SightMsg sightMsg = detail.sightList.get(pos);
                    sightHolder.sightName.setText("景点名称:" + sightMsg.sightName);
                    // A sight without its own play date falls back to the hotel's stay as
                    // "from~to", or to an empty value when there is no hotel.
                    sightHolder.playDate.setText("游玩日期:" + (sightMsg.playDate == null ? (detail.hotel == null ? "" : detail.hotel.dateFrom + "~" + detail.hotel.dateTo) : sightMsg.playDate));
                    // The shown count is the order quantity times the sight's ticket count, e.g.
                    // quantity 2 and ticketCount 3 show 6.
                    sightHolder.ticketCount.setText("数量:" + detail.quantity * sightMsg.ticketCount);
                    sightHolder.ticketType.setText("票型:" + sightMsg.ticketType);

                }
                break;
            // Any other row kind gets an empty placeholder layout.
            default:
                returnView = inflater.inflate(R.layout.item_empty, viewGroup, false);
                break;
        }
        return returnView;
    }

    /**
     * Each holder looks up a row's TextViews once, right after getView inflates that row.
     */
    static class TitleHolder {
        public TextView orderName;

        public TitleHolder(View root) {
            this.orderName = (TextView) root.findViewById(R.id.order_title);
        }
    }

    static class HotelHolder {
        public TextView hotelName;
        public TextView fromDate;
        public TextView toDate;
        public TextView ticketCount;
        public TextView ticketType;

        public HotelHolder(View root) {
            this.hotelName = (TextView) root.findViewById(R.id.order_hotel_name);
            this.fromDate = (TextView) root.findViewById(R.id.order_from_date);
            this.toDate = (TextView) root.findViewById(R.id.order_to_date);
            this.ticketCount = (TextView) root.findViewById(R.id.order_hotel_count);
            this.ticketType = (TextView) root.findViewById(R.id.order_hotel_type);
        }

    }

    static class SightHolder {
        public TextView sightName;
        public TextView playDate;
        public TextView ticketCount;
        public TextView ticketType;

        public SightHolder(View root) {
            this.sightName = (TextView) root.findViewById(R.id.order_sight_name);
            this.playDate = (TextView) root.findViewById(R.id.order_play_date);
            this.ticketCount = (TextView) root.findViewById(R.id.order_ticket_count);
            this.ticketType = (TextView) root.findViewById(R.id.order_ticket_type);
        }
    }

    /**
     * The ordinals of the first three constants double as the row positions _TYPE compares
     * against. pos is per-constant state shared by every caller, so it holds only the value from
     * the latest setPos.
     */
    public static enum OrderType {
        ORDER_TITLE,
        ORDER_HOTEL,
        ORDER_SIGHT,

        ORDER_PAY,
        ORDER_NULL;
        private int pos;

        public OrderType setPos(int pos) {
            this.pos = pos;
            return this;
        }

        public int getPos() {
            return pos;
        }
    }
}
