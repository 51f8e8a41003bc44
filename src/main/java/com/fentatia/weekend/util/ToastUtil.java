package com.fentatia.weekend.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 调试用toast，当前不做任何显示
     *
     * @param pContext
     * @param pMsg
     */
    public static void debug(Context pContext, String pMsg) {
    }
    
    public static void showToast(Context context, String msg) {
    	if(context == null)
    		return;
        Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * A Fragment that is not attached returns a null activity, in which case nothing is
     * shown.
     */
    public static void showToast(Fragment context, String msg){
    	if(context == null)
    		return;
    	showToast(context.getActivity(), msg);
    }
    
}
