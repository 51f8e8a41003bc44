/*
 * Turns JSON response bodies into model objects with Gson. Most parsers read the body's result
 * field as a string and convert it through parseResultType. A few parse the whole body with
 * parseType. Others first walk nested keys with optResultKey, or pick districts or collectors out
 * of the result. Failures in the org.json steps yield null, while Gson syntax errors are not
 * caught and reach the caller.
 */
package com.fentatia.weekend.configs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.models.AlbumDetail;
import com.fentatia.weekend.models.AlbumItem;
import com.fentatia.weekend.models.AreaInfo;
import com.fentatia.weekend.models.BizShopList;
import com.fentatia.weekend.models.CitySetDetail;
import com.fentatia.weekend.models.CollectDetail;
import com.fentatia.weekend.models.CollectPerson;
import com.fentatia.weekend.models.CollectStatus;
import com.fentatia.weekend.models.CommentInfo;
import com.fentatia.weekend.models.Conversation;
import com.fentatia.weekend.models.DetailExtra;
import com.fentatia.weekend.models.ExpandDetail;
import com.fentatia.weekend.models.ExpandOrderDetail;
import com.fentatia.weekend.models.FaqAskChat;
import com.fentatia.weekend.models.FaqComment;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.Login;
import com.fentatia.weekend.models.LohasInfo;
import com.fentatia.weekend.models.MapFromWeb;
import com.fentatia.weekend.models.MsgInfo;
import com.fentatia.weekend.models.MyConfig;
import com.fentatia.weekend.models.NewDisclaimer;
import com.fentatia.weekend.models.NewInfo;
import com.fentatia.weekend.models.OrderCommon;
import com.fentatia.weekend.models.OrderListItem;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.models.Register;
import com.fentatia.weekend.models.Requirement;
import com.fentatia.weekend.models.RongUser;
import com.fentatia.weekend.models.SchemeDetail;
import com.fentatia.weekend.models.ShopItem;
import com.fentatia.weekend.models.SplashData;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.models.TicketOrderDetail;
import com.fentatia.weekend.models.TripOrderDetail;
import com.fentatia.weekend.models.WelfareInfo;
import com.fentatia.weekend.paymodel.LiveJson;
import com.fentatia.weekend.paymodel.TicketJson;
import com.fentatia.weekend.paymodel.TripJson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PojoParser {

    /**
     * Returns null for a null or non-JSON body, and an empty string when result is absent, since
     * optString defaults to empty. If result is an object or array, its JSON text comes back:
     * {"result":{"id":1}} gives {"id":1}.
     */
    public static String getResult(String body) {
        String re = null;
        if (body != null) {
            try {
                re = new JSONObject(body).optString("result");
            } catch (JSONException e) {
            }
        }
        return re;
    }

    public static Register parseRegister(String body) {
        return parseResultType(body, new TypeToken<Register>() {
        });
    }

    public static Login parseLogin(String body) {
        return parseResultType(body, new TypeToken<Login>() {
        });
    }

    // update interests
    public static List<InterestTag> parseUpdateInterest(String body) {
        // Parses a list from result; the body {"result":[]} yields an empty list, while a missing
        // result yields null.
        return parseResultType(body, new TypeToken<List<InterestTag>>() {
        });
    }

    public static NewInfo parseNewInfo(String body) {
        return parseResultType(body, new TypeToken<NewInfo>() {
        });

    }

    public static Status parseStatus(String body) {
        // Parses the whole body, not its result field, so Status fields are read from the top
        // level.
        return parseType(body, new TypeToken<Status>() {
        });

    }

    public static RongUser parseRongUser(String body) {
        return parseResultType(body, new TypeToken<RongUser>() {
        });
    }

    public static MyConfig parseMyConfig(String body) {
        return parseResultType(body, new TypeToken<MyConfig>() {
        });

    }

    public static NewDisclaimer parseNewDisclaimer(String body) {
        return parseResultType(body, new TypeToken<NewDisclaimer>() {
        });

    }


    /**
     * If result holds an object rather than an array, Gson throws JsonSyntaxException, which is
     * not caught here.
     */
    public static List<ItemCat> parseCatList(String body) {
        return parseResultType(body, new TypeToken<List<ItemCat>>() {
        });
    }

    public static List<SplashData> parseSplashList(String body) {
        return parseResultType(body, new TypeToken<List<SplashData>>() {
        });
    }

    public static List<OrderListItem> parseOrderList(String body) {
        return parseResultType(body, new TypeToken<List<OrderListItem>>() {
        });
    }

    public static List<CollectDetail> parseCollectDetail(String body) {
        return parseResultType(body, new TypeToken<List<CollectDetail>>() {
        });
    }

    public static List<MsgInfo> parseMsgList(String body) {
        return parseResultType(body, new TypeToken<List<MsgInfo>>() {
        });
    }

    public static List<String> parseWordList(String body) {
        return parseResultType(body, new TypeToken<List<String>>() {
        });
    }

    public static List<BizShopList> parseBizshopList(String body) {
        return parseResultType(body, new TypeToken<List<BizShopList>>() {
        });
    }

    public static TripOrderDetail parseTripOrderDetail(String body) {
        return parseResultType(body, new TypeToken<TripOrderDetail>() {
        });
    }

    public static ExpandOrderDetail parseExpandOrderDetail(String body) {
        return parseResultType(body, new TypeToken<ExpandOrderDetail>() {
        });
    }

    public static ExpandDetail parseConcertDetail(String body) {
        return parseResultType(body, new TypeToken<ExpandDetail>() {
        });
    }

    public static TicketOrderDetail parseTicketOrderDetail(String body) {
        return parseResultType(body, new TypeToken<TicketOrderDetail>() {
        });
    }

    public static CollectStatus parseCollectStatus(String body) {
        return parseResultType(body, new TypeToken<CollectStatus>() {
        });
    }

    // 帮你问
    public static List<FaqAskChat> parseFaqAskChatList(String body) {
        // Result must be an array of FaqAskChat; the single-item parseFaqAskChat reads the whole
        // body instead.
        return parseResultType(body, new TypeToken<List<FaqAskChat>>() {
        });
    }

    // 问你答
    public static List<FaqComment> parseFaqCommentList(String body) {
        return parseResultType(body, new TypeToken<List<FaqComment>>() {
        });
    }

    public static List<FaqComment> parseFaqCommentList2(String body) {
        // Same element type as parseFaqCommentList, but read from the top-level body as a bare
        // JSON array.
        return parseType(body, new TypeToken<List<FaqComment>>() {
        });
    }

    public static List<CitySetDetail> parseCitySetDetailList(String body) {
        return parseResultType(body, new TypeToken<List<CitySetDetail>>() {
        });
    }

    // 帮你问的问题
    public static FaqAskChat parseFaqAskChat(String body) {
        // Parses the whole body; a null body yields null.
        return parseType(body, new TypeToken<FaqAskChat>() {
        });
    }

    public static LiveJson parseLiveJson(String body) {
        return parseResultType(body, new TypeToken<LiveJson>() {
        });
    }

    public static TripJson parseTripJson(String body) {
        return parseResultType(body, new TypeToken<TripJson>() {
        });
    }

    public static OrderCommon parseOrderCommon(String body) {
        return parseType(body, new TypeToken<OrderCommon>() {
        });
    }

    public static TicketJson parseTicketJson(String body) {
        return parseResultType(body, new TypeToken<TicketJson>() {
        });
    }

    public static List<PriceSet> parseTimePrice(String body) {
        return parseResultType(body, new TypeToken<List<PriceSet>>() {
        });
    }

    public static List<MapFromWeb> parseMapFromWeb(String body) {
        // Takes a top-level JSON array, not a body wrapped in result.
        return parseType(body, new TypeToken<List<MapFromWeb>>() {
        });
    }

    public static List<AlbumItem> parseAlbumList(String body) {
        return parseResultType(body, new TypeToken<List<AlbumItem>>() {
        });
    }

    public static List<LohasInfo> parseLohasInfoList(String body) {
        return parseResultType(body, new TypeToken<List<LohasInfo>>() {
        });
    }

    // 优质店铺
    public static List<ShopItem> parseshopList(String body) {
        return parseResultType(body, new TypeToken<List<ShopItem>>() {
        });
    }

    /**
     * Yields null if either level is missing: an empty result fails to parse inside optKey, and an
     * empty result_list string makes Gson return null.
     */
    public static List<Requirement> parseRequirementList(String body) {
        // the list sits under result.result_list
        return parseType(optResultKey(body, "result_list"),
                new TypeToken<List<Requirement>>() {
                });
    }

    /**
     * For {"result":{"list":[...]}} the inner array text is handed to parseType.
     */
    public static List<Conversation> parseConversationList(String body) {
        // the list sits under result.list
        return parseType(optResultKey(body, "list"),
                new TypeToken<List<Conversation>>() {
                });
    }

    // 专辑
    public static AlbumDetail pareAlbumDetail(String body) {

        // Parses a single AlbumDetail object from result, unlike parseAlbumList, which expects an
        // array there.
        return parseResultType(body, new TypeToken<AlbumDetail>() {
        });
    }

    // 福利
    public static WelfareInfo pareWelfareDetail(String body) {
        return parseResultType(body, new TypeToken<WelfareInfo>() {
        });
    }

    // 评论
    public static List<CommentInfo> pareCommentInfoList(String body) {
        return parseResultType(body, new TypeToken<List<CommentInfo>>() {
        });
    }

    // 区域
    public static List<AreaInfo> parseAreaList(String body) {
        // Parses the districts array inside result, e.g. {"result":{"districts":[...]}}; a null
        // body or a missing districts key yields null.
        return parseResultAreaType(body, new TypeToken<List<AreaInfo>>() {
        });
    }

    /**
     * Applies the keys in order and re-parses each value as an object: keys ("a","b") on
     * {"a":{"b":[1]}} give [1]. A missing middle key yields empty text that fails to parse, so the
     * method returns null. A missing last key returns an empty string, and no keys returns result
     * unchanged.
     */
    public static String optKey(String result, String... keys) {
        String re = null;
        if (result != null && keys != null) {
            try {
                for (String k : keys) {
                    result = new JSONObject(result).optString(k);
                }
                re = result;
            } catch (JSONException e) {
            }
        }
        return re;
    }

    public static String optResultKey(String body, String... keys) {
        // Same walk, but it starts from the result field, so optResultKey(body, "list") reads
        // result.list.
        return optKey(getResult(body), keys);
    }

    public static List<CollectPerson> parseCollectPerson(String body) {
        // Reads result.collectors. A null body gives null, and a result that is not an object
        // prints the stack trace and gives null.
        List<CollectPerson> re = null;
        try {
            String res = getResult(body);
            if (res != null) {
                re = parseType(new JSONObject(res).optString("collectors"),
                        new TypeToken<List<CollectPerson>>() {
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    }

    public static DetailExtra parseDetailExtra(String body) {
        return parseResultType(body, new TypeToken<DetailExtra>() {
        });
    }

    public static SchemeDetail parseSchemeDetail(String body) {
        return parseResultType(body, new TypeToken<SchemeDetail>() {
        });
    }

    /**
     * Skips both a null and an empty result, so a missing result field gives null instead of
     * reaching Gson; a new Gson is created on every call.
     */
    public static <T> T parseResultType(String body, TypeToken<T> token) {
        String result = getResult(body);
        T re = null;
        if (result != null && result.length() != 0) {
            // The body {"result":{}} passes "{}" here and yields an object with no fields set from
            // JSON, while {"result":""} yields null.
            re = new Gson().fromJson(result, token.getType());
        }
        return re;
    }

    public static <T> T parseResultAreaType(String body, TypeToken<T> token) {
        // Works like parseResultType, but one level deeper, under result.districts; JSON errors
        // are printed and give null.
        String result = null;
        try {
            String res = getResult(body);
            if (res != null) {
                result = new JSONObject(res).optString("districts");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        T re = null;
        if (result != null && result.length() != 0) {
            re = new Gson().fromJson(result, token.getType());
        }
        return re;
    }

    /**
     * Guards only against null; an empty string still reaches Gson, which returns null for empty
     * input.
     */
    public static <T> T parseType(String json, TypeToken<T> token) {
        T re = null;
        if (json != null) {
            re = new Gson().fromJson(json, token.getType());
        }
        return re;
    }
}
