/*
 * Registers the app's custom item providers with the IM kit, one for each message kind: text,
 * image, location, rich content, voice and activity messages.
 */
package com.fentatia.weekend.rong;

import android.content.Context;

import com.fentatia.weekend.rong.messageprovider.ActivityMessageItemProvider;
import com.fentatia.weekend.rong.messageprovider.MyImageMessageItemProvider;
import com.fentatia.weekend.rong.messageprovider.MyLocationMessageItemProvider;
import com.fentatia.weekend.rong.messageprovider.MyRichContentMessageItemProvider;
import com.fentatia.weekend.rong.messageprovider.MyTextMessageItemProvider;
import com.fentatia.weekend.rong.messageprovider.MyVoiceMessageItemProvider;

import io.rong.imkit.RongIM;

public class RongRegister {

    /**
     * 融云注册所有的消息模板或者消息provider
     * @param context
     */
    public static void registerAllProvider(Context context) {
        RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
        RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
        RongIM.registerMessageTemplate(new MyLocationMessageItemProvider());
        RongIM.registerMessageTemplate(new MyRichContentMessageItemProvider());
        // The voice provider is the only one constructed with the context.
        RongIM.registerMessageTemplate(new MyVoiceMessageItemProvider(context));
        RongIM.registerMessageTemplate(new ActivityMessageItemProvider());
    }
}
