/*
 * Turns a detail JSON string into a ShowDetail, picking a parser by its template_id. "2" goes to
 * the trip parser, "3" to the ticket parser, and anything else, a missing value included, to the
 * live parser. Each parser maps the data into its paymodel class through PojoParser and fills
 * lrzm_tips by hand with parserLrzm. It then passes toShowDetail a "mapicon" helper, or null when
 * the parsed object has no mapicon. The live and ticket parsers also fill each SKU entry's
 * paramKeys from the raw JSON, and getDetailPrice separately turns price fields into display text.
 */
package com.fentatia.weekend.util;

import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.models.ShowDetail;
import com.fentatia.weekend.models.TypeContent;
import com.fentatia.weekend.paymodel.LiveJson;
import com.fentatia.weekend.paymodel.TicketJson;
import com.fentatia.weekend.paymodel.TripJson;
import com.gallanor.sdk.reforms.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailUtil {

    /**
     * 解析详情json串
     *
     * @param leo_id
     * @param data
     * @return
     */
    public static ShowDetail parserJSON(String leo_id, String data) {
        ShowDetail showDetail = null;
        Debug.print("data1", data);
        JsonObjectHelper helper = new JsonObjectHelper(data);
        Debug.print("data2", helper.getValue().toString());
        String template_id = helper.result().optString("template_id");
        // Concatenating with "" turns a null template_id into "null", so the switch cannot throw;
        // that value, like an empty one, falls to default.
        switch ("" + template_id) {
            //2:旅游详情
            case "2":
                MB.d("detail_test", "trip");
                showDetail = parserTripJson(leo_id, data);
                break;
            //3:门票详情
            case "3":
                MB.d("detail_test", "ticket");
                showDetail = parserTicketJson(leo_id, data);
                break;
            //其他:普通详情
            default:
                MB.d("detail_test", "live");
                showDetail = parserLiveJson(leo_id, data);
                break;

        }
        return showDetail;
    }

    //普通详情
    private static ShowDetail parserLiveJson(String leo_id, String data) {
        ShowDetail detail = null;
        LiveJson liveData = PojoParser.parseLiveJson(data);
        JsonObjectHelper helper = new JsonObjectHelper(data).result();
        // lrzm_tips from PojoParser is replaced by the hand-built list, which joins list items
        // into one text per entry.
        liveData.lrzm_tips = parserLrzm(data);
        /**
         * 针对sku_representation判断
         */
        if (liveData.sku_representation != null
                && liveData.sku_representation.represent_data != null) {
            // Entries in the parsed list and the raw represent_data array are matched by index, so
            // both must hold the same order and length.
            JsonArrayHelper mSkuHelper = helper.toObj("sku_representation").toArray("represent_data");
            for (int i = 0; i < liveData.sku_representation.represent_data.size(); i++) {
                liveData.sku_representation.represent_data.get(i).paramKeys = parserParamKeys(mSkuHelper.getJsonObjectHelper(i).toObj("trans_params"));
            }
        }
        JsonObjectHelper mapHelper = null;
        // Without a parsed mapicon, toShowDetail receives a null helper.
        if (liveData.mapicon != null)
            mapHelper = helper.toObj("mapicon");
        MB.print("parserLiveJson  " + liveData.toString());
        detail = liveData.toShowDetail(leo_id, mapHelper);
        return detail;
    }

    //2:旅游详情(template_id）
    private static ShowDetail parserTripJson(String leo_id, String data) {
        ShowDetail detail = null;
        TripJson tripData = PojoParser.parseTripJson(data);
        tripData.lrzm_tips = parserLrzm(data);
        MB.print("parserTripJson  " + tripData.toString());
        JsonObjectHelper mapHelper = null;
        if (tripData.mapicon != null)
            mapHelper = new JsonObjectHelper(data).result().toObj("mapicon");
        detail = tripData.toShowDetail(leo_id, mapHelper);
        return detail;
    }

    //3:门票详情(template_id）
    private static ShowDetail parserTicketJson(String leo_id, String data) {
        ShowDetail detail = null;
        TicketJson ticketData = PojoParser.parseTicketJson(data);
        ticketData.lrzm_tips = parserLrzm(data);
        JsonObjectHelper helper = new JsonObjectHelper(data).result();
        /**
         * 针对sku_representation判断
         */
        if (ticketData.sku_representation != null
                && ticketData.sku_representation.represent_data != null) {
            JsonArrayHelper mSkuHelper = helper.toObj("sku_representation").toArray("represent_data");
            for (int i = 0; i < ticketData.sku_representation.represent_data.size(); i++) {
                ticketData.sku_representation.represent_data.get(i).paramKeys = parserParamKeys(mSkuHelper.getJsonObjectHelper(i).toObj("trans_params"));
            }
        }
        JsonObjectHelper mapHelper = null;
        if (ticketData.mapicon != null)
            mapHelper = new JsonObjectHelper(data).result().toObj("mapicon");
        detail = ticketData.toShowDetail(leo_id, mapHelper);
        return detail;
    }

    private static List<String> parserParamKeys(JsonObjectHelper obj) {
        List<String> paramKeys = null;
        // An empty trans_params yields null rather than an empty list. Otherwise the result holds
        // only the key names of its contacter_info object, in the iterator's order.
        if (!obj.isEmpty()) {
            Iterator<String> it = obj.toObj("contacter_info").getValue().keys();
            paramKeys = new ArrayList<String>();
            while (it != null && it.hasNext()) {
                paramKeys.add(it.next());
            }
            MB.print("" + paramKeys.toString());
        }
        return paramKeys;
    }

    /***
     * 优先取 price_info（去掉"元"），为空时取 min_price；
     * 价格为空、为0或为-1时显示免费
     */
    public static String getDetailPrice(String price_info, String min_price) {
        // price_info wins when non-empty, with every "元" removed: "35元" gives "35", and "-1元"
        // gives "-1", which then becomes "免费". Otherwise min_price is turned into text, a null one
        // into "null", before TextUtil.subZero.
        String price = price_info;
        if (!TextUtil.isEmpty(price_info)) {
            price = price.replace("元", "");  //如果包含 元 不显示
        } else {
            price = TextUtil.subZero("" + min_price);
        }

        if (TextUtil.isEmpty(price) || TextUtil.isZero(price) || "-1".equals(price)) {
            price = "免费";
        }
        return price;
    }

    private static List<TypeContent> parserLrzm(String data) {
        JsonArrayHelper mHelper = new JsonObjectHelper(data).result().toArray("lrzm_tips");
        List<TypeContent> mList = new ArrayList<TypeContent>();
        // Entries of type "list", "title" and "text" each add one TypeContent; any other type is
        // skipped, so the result can be shorter than the array.
        for (int i = 0; i < mHelper.length(); i++) {
            TypeContent mTemp = new TypeContent();
            JsonObjectHelper mObject = mHelper.getJsonObjectHelper(i);
            mTemp.type = mObject.optString("type");
            mTemp.content = "";
            if ("list".equals(mTemp.type)) {
                JsonArrayHelper mContent = mObject.toArray("content");
                for (int k = 0; k < mContent.length(); k++) {
                    // A newline goes only before a "text" item that follows existing content:
                    // items A(text), B(text), C(other) give "A\nBC".
                    if (mTemp.content.length() > 0 && "text".equals(mContent.getJsonObjectHelper(k).optString("t"))) {
                        mTemp.content = mTemp.content + "\n";
                    }
                    mTemp.content = mTemp.content + mContent.getJsonObjectHelper(k).optString("v");
                }
                mList.add(mTemp);
            } else if ("title".equals(mTemp.type)) {
                mTemp.content = mTemp.content + mObject.optString("content");
                mList.add(mTemp);
            } else if ("text".equals(mTemp.type)) {
                mTemp.content = mTemp.content + mObject.optString("content");
                mList.add(mTemp);
            }
        }
        return mList;
    }
}
