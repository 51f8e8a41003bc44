/*
 * Sends a collect or uncollect request for one item id, passed as the "collects" parameter,
 * recording an analytics event before the request and another when the response listener reports
 * failure.
 */
package com.fentatia.weekend.util;

import android.app.Activity;

import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.MobEvent;

import org.json.JSONObject;

public class LeoStoreTo {
    public static void doStore(final Activity context, String leo_id, boolean collect) {
        Params params = new Params(context);
        params.put("collects", leo_id);
        // collect true issues ADD_COLLECT with the STORE_BUTTON event; false issues DELETE_COLLECT
        // with CANCEL_STORE_BUTTON.
        if (collect) {
            MobTool.onEvent(context, MobEvent.STORE_BUTTON);
            HTTP_REQUEST.ADD_COLLECT.execute(params, new MBResponseListener(context) {
                @Override
                public void onMBResponseFailure(final JSONObject response) {
                    // A null failure response skips the failure event, since its JSON text is the
                    // event value.
                    if (response != null) {
                        MobTool.onEvent(context, MobEvent.FAIL_STORE, response.toString());
                    }
                }
            });
        } else {
            MobTool.onEvent(context, MobEvent.CANCEL_STORE_BUTTON);
            HTTP_REQUEST.DELETE_COLLECT.execute(params, new MBResponseListener(context) {
                @Override
                public void onMBResponseFailure(final JSONObject response) {
                    if (response != null) {
                        MobTool.onEvent(context, MobEvent.FAIL_CANCEL_STORE, response.toString());
                    }
                }
            });
        }
    }
}
