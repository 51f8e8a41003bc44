/*
 * Turns broadcast extras into MobTool.onEvent calls, choosing the form by the integer "action"
 * extra. 65 sends the "message" alone, 66 sends the "theme" plus the message, and 67 sends the
 * theme with a map built from parallel "keys" and "values" lists. Any other action, including -1
 * when the extra is missing, makes no MobTool call, yet every broadcast still reaches the MB.print
 * line.
 */
package com.fentatia.weekend.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;

import java.util.ArrayList;
import java.util.HashMap;

public class ThirdReceiver extends BroadcastReceiver {
    private String debug = "ThirdReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra("action",-1)){
            case 65:
                MobTool.onEvent(context,intent.getStringExtra("message"));
                break;
            case 66:
                String event = intent.getStringExtra("theme");
                // Five known share-target labels become MobEvent constants; any other theme, null
                // included, is passed on unchanged.
                if("朋友圈".equals(event))
                    event = MobEvent.SHARE_FRIEND_QUAN;
                if("微信好友".equals(event))
                    event = MobEvent.SHARE_MY_FRIEND;
                if("QQ好友".equals(event))
                    event = MobEvent.SHARE_QQ;
                if("QQ空间".equals(event))
                    event = MobEvent.SHARE_QQ_ZONE;
                if("微博".equals(event))
                    event = MobEvent.SHARE_WEIBO;
                MobTool.onEvent(context,event , intent.getStringExtra("message"));

                break;
            case 67:
                HashMap<String,String> maps = new HashMap<>();
                ArrayList<String> key = intent.getStringArrayListExtra("keys");
                ArrayList<String> value = intent.getStringArrayListExtra("values");
                if(key != null){
                    // Pairs stop at the shorter list, so 3 keys with 2 values give 2 entries. A
                    // repeated key keeps its later value, and a null key list sends an empty map.
                    for(int i = 0;i < key.size() && i < value.size();i++){
                        maps.put(key.get(i),value.get(i));
                    }
                }
                MobTool.onEvent(context,intent.getStringExtra("theme"),maps);

                break;
        }
        MB.print(debug,"action : "+intent.getStringExtra("theme")+"\n  message : "+intent.getStringExtra("message"));
    }

}
