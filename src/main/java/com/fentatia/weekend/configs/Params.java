/*
 * A loopj RequestParams subclass for the app's calls. The context constructor adds the session id
 * from ProfileConstant, the Fragment constructor passes on its activity, and get reads back a
 * plain text value.
 */
package com.fentatia.weekend.configs;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.loopj.android.http.RequestParams;

/**
 * Request parameters of the app's API calls; a context-built instance already carries the stored
 * session_id, which MBRestClient also sends in the Cookie header. toString() gives the query
 * string (used for cache keys and logs).
 */
public class Params extends RequestParams {
    private Context context;

    public Params() {
        super();
    }

    public Params(Context context) {
        super();
        this.context = context;
        // Built with a null context, the params carry no session_id.
        if (context != null)
            put("session_id", ProfileConstant.getInstance(context).getSessionid());
    }

    public Params(Fragment fragment) {
        // getActivity() is null for a fragment that is not attached, and then the session_id is
        // left out.
        this(fragment.getActivity());
    }

    /**
     * The text value stored under key, or null when it is missing or was put as a stream, file or
     * other object.
     */
    public String get(String key) {
        return urlParams.get(key);
    }

    public Context getContext() {
        return context;
    }
}
