/*
 * Turns server JSON responses into model objects with Gson. Most parse methods read the text under
 * the top-level "result" key through `getResult` and pass it to `parseResultType`. `parseStatus`,
 * `parseFaqCommentList2` and `parseFaqAskChat` instead hand the whole response to `parseType`.
 * Each public method only supplies its target type as an anonymous `TypeToken`.
 */
package com.fentatia.weekend.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.models.CitySetDetail;
import com.fentatia.weekend.models.CollectDetail;
import com.fentatia.weekend.models.CollectStatus;
import com.fentatia.weekend.models.CombineDetail;
import com.fentatia.weekend.models.ExpandOrderDetail;
import com.fentatia.weekend.models.FaqAskChat;
import com.fentatia.weekend.models.FaqComment;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.Login;
import com.fentatia.weekend.models.MyConfig;
import com.fentatia.weekend.models.NewDisclaimer;
import com.fentatia.weekend.models.NewInfo;
import com.fentatia.weekend.models.OrderListItem;
import com.fentatia.weekend.models.Register;
import com.fentatia.weekend.models.SplashData;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.models.TripOrderDetail;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PojoParser {
    /**
     * Returns null for a null response or for text that is not a JSON object. `optString` turns a
     * nested object or array into its JSON text, so {"result":{"id":1}} yields the string {"id":1}
     * for Gson to parse again.
     */
    public static String getResult(String response) {
        String result = null;
        try {
            if (response != null)
                result = new JSONObject(response).optString("result");

        } catch (JSONException e) {
            result = null;
        }
        return result;
    }

    public static Register parseRegister(String response) {
        // The anonymous subclass keeps the full generic type, such as `List<InterestTag>`,
        // available at runtime so Gson builds the right element types.
        return parseResultType(response, new TypeToken<Register>() {
        });
    }

    public static Login parseLogin(String response) {
        return parseResultType(response, new TypeToken<Login>() {
        });
    }

    public static List<InterestTag> parseUpdateInterest(String response) {
        return parseResultType(response, new TypeToken<List<InterestTag>>() {
        });
    }

    public static NewInfo parseNewInfo(String response) {
        return parseResultType(response, new TypeToken<NewInfo>() {
        });
    }

    /**
     * Reads the top-level object itself, not its result field.
     */
    public static Status parseStatus(String response) {
        return parseType(response, new TypeToken<Status>() {
        });
    }

    public static MyConfig parseMyConfig(String response) {
        return parseResultType(response, new TypeToken<MyConfig>() {
        });
    }

    public static NewDisclaimer parseNewDisclaimer(String response) {
        return parseResultType(response, new TypeToken<NewDisclaimer>() {
        });
    }

    public static List<ItemCat> parseCatList(String response) {
        return parseResultType(response, new TypeToken<List<ItemCat>>() {
        });
    }

    public static List<SplashData> parseSplashList(String response) {
        return parseResultType(response, new TypeToken<List<SplashData>>() {
        });
    }

    public static List<OrderListItem> parseOrderList(String response) {
        return parseResultType(response, new TypeToken<List<OrderListItem>>() {
        });
    }

    public static List<CollectDetail> parseCollectDetail(String response) {
        return parseResultType(response, new TypeToken<List<CollectDetail>>() {
        });
    }

    public static TripOrderDetail parseTripOrderDetail(String response) {
        return parseResultType(response, new TypeToken<TripOrderDetail>() {
        });
    }

    public static ExpandOrderDetail parseExpandOrderDetail(String response) {
        return parseResultType(response, new TypeToken<ExpandOrderDetail>() {
        });
    }

    public static CollectStatus parseCollectStatus(String response) {
        return parseResultType(response, new TypeToken<CollectStatus>() {
        });
    }

    public static CombineDetail parseCombineDetail(String response) {
        return parseResultType(response, new TypeToken<CombineDetail>() {
        });
    }

    public static List<FaqAskChat> parseFaqAskChatList(String response) {
        return parseResultType(response, new TypeToken<List<FaqAskChat>>() {
        });
    }

    public static List<FaqComment> parseFaqCommentList(String response) {
        return parseResultType(response, new TypeToken<List<FaqComment>>() {
        });
    }

    /**
     * Uses the same element type as `parseFaqCommentList`, but expects the list at the top level
     * of the response instead of under result.
     */
    public static List<FaqComment> parseFaqCommentList2(String response) {
        return parseType(response, new TypeToken<List<FaqComment>>() {
        });
    }

    public static List<CitySetDetail> parseCitySetDetailList(String response) {
        return parseResultType(response, new TypeToken<List<CitySetDetail>>() {
        });
    }

    public static FaqAskChat parseFaqAskChat(String response) {
        return parseType(response, new TypeToken<FaqAskChat>() {
        });
    }


    /**
     * A null from `getResult` returns null at once; otherwise a result text that does not fit the
     * type makes Gson throw, and that exception is not caught here.
     */
    public static <T> T parseResultType(String response, TypeToken<T> typeToken) {
        String s = getResult(response);
        if (s == null)
            return null;
        else
            return new Gson().fromJson(s, typeToken.getType());
    }

    /**
     * Only a null response is checked: malformed JSON reaches Gson and its exception propagates to
     * the caller. A new Gson instance is created on each call.
     */
    public static <T> T parseType(String response, TypeToken<T> typeToken) {
        if(response==null)
            return null;
        else
            return new Gson().fromJson(response, typeToken.getType());
    }
}
