// Stand-in for the RongCloud IM kit's RongIM (io.rong.imkit), 2.x-style API over the in-memory RongIMClient.
// init(Context) makes getInstance() non-null and registers the default bubbles; connect(token, callback) makes
// getRongIMClient() non-null. refreshUserInfoCache redraws the open conversation screens.
// startGroupChat/startCustomerServiceChat open rong://<package>/conversation/<type>?targetId=..&title=..
// (the app declares the activity hosting io.rong.imkit.fragment.ConversationFragment for that Uri).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.imkit.widget.provider.RichContentMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to drop it. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    private static RongIM instance;
    private static UserInfoProvider userInfoProvider;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Context context;
    private RongIMClient client;
    private OnSendMessageListener sendMessageListener;
    private boolean messageAttachedUserInfo;

    private RongIM(Context context) { this.context = context.getApplicationContext(); }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongIM(context);
            registerMessageTemplate(new TextMessageItemProvider());
            registerMessageTemplate(new ImageMessageItemProvider());
            registerMessageTemplate(new LocationMessageItemProvider());
            registerMessageTemplate(new RichContentMessageItemProvider());
        }
    }

    public static RongIM getInstance() { return instance; }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        instance.client = RongIMClient.connect(token, callback);
    }

    public RongIMClient getRongIMClient() { return client; }

    /**
     * The isCacheUserInfo flag is ignored in this stub, and getUserInfo always caches what the
     * provider returns. In RongCloud, passing false stops the kit from caching provider results.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) { userInfoProvider = provider; }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        RongIMClient.setOnReceivePushMessageListener(listener);
    }

    /**
     * Empty in this stub, so no type is registered. In RongCloud, a custom content class must be
     * registered before messages of it can be sent or received.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    /** Replaces the renderer of the content class named by the provider's ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentClass) { return templates.get(contentClass); }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        // Only stored in this stub: the conversation screen here shows no extension buttons. In
        // RongCloud, these providers fill the input bar's extension panel.
        extendProviders.put(type, providers);
    }

    public void setSendMessageListener(OnSendMessageListener listener) { sendMessageListener = listener; }

    public void setMessageAttachedUserInfo(boolean attached) { messageAttachedUserInfo = attached; }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
            RongIMClient.notifyObservers();
        }
    }

    /** Cached info first, then the app's provider (which may answer later through refreshUserInfoCache). */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null) userInfoCache.put(userInfo.getUserId(), userInfo);
        }
        return userInfo;
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE, customerServiceId, title);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
                .appendPath(type.name().toLowerCase(Locale.US)).appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sends through the send listener (which may replace or drop the message); false when not connected or dropped. */
    public boolean sendMessage(Message message) {
        if (client == null) return false;
        message.setSenderUserId(client.getCurrentUserId());
        message.setMessageDirection(Message.MessageDirection.SEND);
        if (sendMessageListener != null) message = sendMessageListener.onSend(message);
        if (message == null) return false;
        if (messageAttachedUserInfo && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(getUserInfo(message.getSenderUserId()));
        }
        client.save(message);
        if (sendMessageListener != null) sendMessageListener.onSent(message, null);
        return true;
    }
}
