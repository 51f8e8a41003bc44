package com.fentatia.weekend;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fentatia.weekend.activitys.AskCommentActivity;
import com.fentatia.weekend.activitys.BaseBarActivity;
import com.fentatia.weekend.activitys.ConversationListActivity;
import com.fentatia.weekend.activitys.LoginActivity;
import com.fentatia.weekend.activitys.OnLineAskActivity;
import com.fentatia.weekend.activitys.QuestionActivity;
import com.fentatia.weekend.activitys.SchemeDetailActivity;
import com.fentatia.weekend.activitys.TeamBuildEntryActivity;
import com.fentatia.weekend.chat.ChatToBizActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.fragments.RequireSendFragment;
import com.fentatia.weekend.fragments.TeamBuildFragment;
import com.fentatia.weekend.paymodel.SchemePayActivity;
import com.fentatia.weekend.rong.RongUserDB;
import com.fentatia.weekend.rong.message.ActivityMessage;
import com.fentatia.weekend.widget.ExpandableTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.picker.OptionPicker;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39-J45: requirement assistant, conversations and chat, online questions, FAQ, custom-trip scheme, team building. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class ChatJobsTest {
    /** Hosts the requirement fragment, which no screen of the app creates. */
    public static class Host extends BaseBarActivity {
    }

    private static ProfileConstant profile() {
        return ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The seeded logged-in session; CONFIG then fetches the chat token and connects the IM. */
    private static void login() throws Exception {
        profile().setSessionId("seed-session-10001");
        ((LazyWeekendApplication) RuntimeEnvironment.getApplication()).getConfig();
        assertTrue(waitFor(() -> profile().getIsLogin() && profile().isFirstConnectRongYun(), 10));
    }

    @After
    public void logout() {
        profile().setIsLogin(false);
        profile().setFirstConnectRongYun(false);
        profile().setSessionId("");
    }

    private static String api(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubHostApplication.server().port() + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The shown view (a row, or the row's part) whose texts include text. */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (texts(child).contains(text)) return child;
        }
        return null;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void requirementAssistantListsRequirementsAndSendsNewOne() throws Exception {
        login();
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        RequireSendFragment fragment = new RequireSendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(waitFor(() -> texts(fragment.getView()).contains("需要的话可以安排接送"), 10));
        // The assistant's header (all loaded), then the requirements oldest first, each with its two latest replies.
        android.widget.ListView list = fragment.getView().findViewById(R.id.list_view);
        assertNotNull(child(list, "说出你的想法，商家会为你定制行程；有问题可以找懒喵助理"));
        int h = list.getHeaderViewsCount();
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("周末想带孩子去郊区摘草莓，两大一小"));
        assertTrue(texts(list.getAdapter().getView(h + 2, null, list)).contains("公司十个人想去露营一晚，预算每人300"));

        // The user has touched the screen: the list can move to its last row.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "ensureTouchModeLocally",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        EditText input = fragment.getView().findViewById(R.id.input_need);
        input.setText("中秋想去海边");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(waitFor(() -> api("/tailor/requirement/list?session_id=seed-session-10001").contains("中秋想去海边"), 10));
        assertEquals("", input.getText().toString());
        assertTrue(texts(fragment.getView()).contains("中秋想去海边"));

        // A reply with more than two merchants' rows: "look more" opens that requirement's conversations.
        list.setSelection(0);
        waitFor(() -> child(list, "周末想带孩子去郊区摘草莓，两大一小") != null, 2);
        child(list, "周末想带孩子去郊区摘草莓，两大一小").findViewById(R.id.look_more).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("rid"));
    }

    @Test
    public void requirementListWithoutLoginShowsTheAssistantHeaderOnly() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        RequireSendFragment fragment = new RequireSendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> false, 1);
        assertTrue(texts(fragment.getView()).contains("说出你的想法，商家会为你定制行程；有问题可以找懒喵助理"));
        assertFalse(texts(fragment.getView()).contains("周末想带孩子去郊区摘草莓，两大一小"));
        EditText input = fragment.getView().findViewById(R.id.input_need);
        input.setText("想去露营");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conversationOpensChatThatMarksReadSendsAndReceives() throws Exception {
        login();
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                new Intent().putExtra("rid", "3001")).setup().visible().get();
        android.widget.ListView rows = list.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> child(rows, "农家小院") != null, 10));
        child(rows, "农家小院").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("rong://com.fentatia.weekend/conversation/group?targetId=r3001.b2002&title=%E5%86%9C%E5%AE%B6%E5%B0%8F%E9%99%A2",
                open.getData().toString());
        assertEquals(ChatToBizActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);

        ChatToBizActivity chat = Robolectric.buildActivity(ChatToBizActivity.class, open).setup().visible().get();
        assertTrue(texts(root(chat)).contains("农家小院"));
        assertTrue(waitFor(() -> api("/tailor/session/list?rid=3001&session_id=seed-session-10001")
                .matches(".*\"group_id\":\"r3001.b2002\"[^}]*\"isread\":true.*"), 10));

        // Sent: the sender's name travels with the message.
        profile().setNickname("周末小懒");
        first(root(chat), EditText.class).setText("周六两大一小");
        first(root(chat), android.widget.Button.class).performClick();
        List<Message> history = RongIM.getInstance().getRongIMClient().getHistoryMessages(Conversation.ConversationType.GROUP, "r3001.b2002");
        Message sent = history.get(history.size() - 1);
        assertEquals("u10001", sent.getSenderUserId());
        assertEquals("周末小懒", sent.getContent().getUserInfo().getName());

        // Received in another conversation of the requirement: the list moves it to the top with its text.
        Message in = Message.obtain("r3001.b2001", Conversation.ConversationType.GROUP, TextMessage.obtain("帐篷已备好"));
        in.setSenderUserId("b2001");
        RongIM.getInstance().getRongIMClient().deliver(in);
        assertTrue(waitFor(() -> texts(rows.getChildAt(rows.getHeaderViewsCount())).contains("帐篷已备好"), 5));

        // A merchant's name unknown to the user cache comes from GET_RONG_USER.
        assertEquals(null, RongIM.getInstance().getUserInfo("b2003"));
        assertTrue(waitFor(() -> RongUserDB.queryById("b2003") != null, 10));
        assertEquals("城市向导", RongUserDB.queryById("b2003").getName());
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
