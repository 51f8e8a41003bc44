/*
 * Robolectric tests that drive the requirement assistant, conversation list, chat, online
 * questions, FAQ, scheme detail and team-building screens against the local HTTP server that
 * StubHostApplication.server() exposes. Each test checks what a screen shows, which screen it
 * starts next and what the server stored. Tests that need a user call login() first, which sets a
 * session id and reruns the application's getConfig until the profile reports a login and a
 * connected IM. The @After logout() clears the profile fields the tests touch and reruns
 * getConfig, so the next test starts anonymous. Views are found by their visible texts through
 * texts, collect and child, while first and clickText search whole view trees.
 */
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

/** Requirement assistant, conversations and chat, online questions, FAQ, custom-trip scheme, team building. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class ChatJobsTest {
    /** Hosts the requirement fragment, which no screen of the app creates. */
    public static class Host extends BaseBarActivity {
    }

    /**
     * Every call asks ProfileConstant.getInstance for the running application's profile; the
     * asserts rely on it holding the same fields that the app writes after its requests answer.
     */
    private static ProfileConstant profile() {
        return ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The seeded logged-in session; CONFIG then fetches the chat token and connects the IM. */
    private static void login() throws Exception {
        // The app's own start-up CONFIG (with the session left by the last test) may answer after ours: wait it out.
        waitFor(() -> false, 1);
        // The session id has to be in the profile before getConfig runs, so that the CONFIG
        // request carries it and the server answers for that user.
        profile().setSessionId("seed-session-10001");
        ((LazyWeekendApplication) RuntimeEnvironment.getApplication()).getConfig();
        // waitFor reports whether the condition came true within its limit; the assert fails the
        // test when CONFIG or the IM connect never completes.
        assertTrue(waitFor(() -> profile().getIsLogin() && profile().isFirstConnectRongYun(), 10));
    }

    /** Back to an anonymous session as a fresh start leaves it (CONFIG without a session). */
    @After
    public void logout() throws Exception {
        // The nickname and the connect flag are cleared before the session, so a test that runs
        // next cannot send chat messages under this test's name or read the IM as already
        // connected.
        profile().setNickname("");
        profile().setFirstConnectRongYun(false);
        // An empty session id makes the following getConfig run as a fresh anonymous start would.
        profile().setSessionId("");
        ((LazyWeekendApplication) RuntimeEnvironment.getApplication()).getConfig();
        // The condition holds once CONFIG has handed out a new non-empty session with no login and
        // user id 0; the result isn't asserted, so a slow answer only delays the next test.
        waitFor(() -> profile().getSessionid().length() > 0 && !profile().getIsLogin() && profile().getId() == 0, 10);
    }

    /**
     * Sends a plain GET with no cookie to the local server and returns the body decoded as UTF-8.
     * Any session goes in the query; refusals come back as a status inside the JSON body, as
     * askingWithoutTextOrLoginIsRefused shows with its 401.
     */
    private static String api(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubHostApplication.server().port() + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Gathers the non-empty texts of the view and its shown descendants in tree order, so callers
     * can ask whether a screen or a row displays a string without knowing its view ids.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Returning here before descending means a view that is not VISIBLE hides its whole
        // subtree from the result, the same as it hides it on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The shown view (a row, or the row's part) whose texts include text. */
    private static View child(ViewGroup group, String text) {
        // Only direct children are searched, so for a ListView only rows that are laid out right
        // now can match; a row scrolled out of view yields null until the list is moved back to
        // it.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The text must equal one whole TextView text, because contains compares list
            // elements, not substrings.
            if (texts(child).contains(text)) return child;
        }
        return null;
    }

    private static View root(Activity activity) {
        // The decor view covers the whole window, so texts set on the bar count as well as the
        // content.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void requirementAssistantListsRequirementsAndSendsNewOne() throws Exception {
        login();
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        RequireSendFragment fragment = new RequireSendFragment();
        // commitNow attaches the fragment at once, so getView() is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The reply text shows only after the requirement list has loaded, which makes it a marker
        // that the whole list is there.
        assertTrue(waitFor(() -> texts(fragment.getView()).contains("需要的话可以安排接送"), 10));
        // The assistant's header (all loaded), then the requirements oldest first, each with its two latest replies.
        android.widget.ListView list = fragment.getView().findViewById(R.id.list_view);
        assertNotNull(child(list, "说出你的想法，商家会为你定制行程；有问题可以找懒喵助理"));
        // Adapter positions count the list's header views, so the requirements start after h;
        // getView builds a row from the adapter without laying it out, so rows below the screen
        // can be checked as well.
        int h = list.getHeaderViewsCount();
        assertTrue(texts(list.getAdapter().getView(h + 1, null, list)).contains("周末想带孩子去郊区摘草莓，两大一小"));
        assertTrue(texts(list.getAdapter().getView(h + 2, null, list)).contains("公司十个人想去露营一晚，预算每人300"));

        // The user has touched the screen: the list can move to its last row.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "ensureTouchModeLocally",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The touch-mode call above lets the list jump to its last row once the new requirement
        // arrives.
        EditText input = fragment.getView().findViewById(R.id.input_need);
        input.setText("中秋想去海边");
        // onEditorAction with IME_ACTION_SEND runs the fragment's editor listener as the
        // keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The server's requirement list for the logged-in session must contain the new text before
        // the screen is checked, so the send really reached the server.
        assertTrue(waitFor(() -> api("/tailor/requirement/list?session_id=seed-session-10001").contains("中秋想去海边"), 10));
        // The input is emptied once the send succeeds.
        assertEquals("", input.getText().toString());
        assertTrue(texts(fragment.getView()).contains("中秋想去海边"));

        // A reply with more than two merchants' rows: "look more" opens that requirement's conversations.
        list.setSelection(0);
        waitFor(() -> child(list, "周末想带孩子去郊区摘草莓，两大一小") != null, 2);
        // look_more is searched inside that row only, so the click belongs to that requirement and
        // not to another row's button.
        child(list, "周末想带孩子去郊区摘草莓，两大一小").findViewById(R.id.look_more).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationListActivity.class.getName(), next.getComponent().getClassName());
        // The started screen receives the requirement's server id as its rid extra; the
        // conversation test opens the list with the same value.
        assertEquals("3001", next.getStringExtra("rid"));
    }

    @Test
    public void requirementListWithoutLoginShowsTheAssistantHeaderOnly() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        RequireSendFragment fragment = new RequireSendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Nothing can mark the anonymous load as finished, so the test waits a fixed time instead
        // of a condition.
        waitFor(() -> false, 1);
        assertTrue(texts(fragment.getView()).contains("说出你的想法，商家会为你定制行程；有问题可以找懒喵助理"));
        assertFalse(texts(fragment.getView()).contains("周末想带孩子去郊区摘草莓，两大一小"));
        EditText input = fragment.getView().findViewById(R.id.input_need);
        input.setText("想去露营");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Without a session the send goes to the login screen instead of the server.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conversationOpensChatThatMarksReadSendsAndReceives() throws Exception {
        login();
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                new Intent().putExtra("rid", "3001")).setup().visible().get();
        android.widget.ListView rows = list.findViewById(R.id.list_view);
        // The merchant's row appears only after the conversations for rid 3001 have loaded.
        assertTrue(waitFor(() -> child(rows, "农家小院") != null, 10));
        child(rows, "农家小院").performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The row opens a rong URI for a group conversation whose targetId joins the requirement
        // and the merchant ids, with the row's title percent-encoded.
        assertEquals("rong://com.fentatia.weekend/conversation/group?targetId=r3001.b2002&title=%E5%86%9C%E5%AE%B6%E5%B0%8F%E9%99%A2",
                open.getData().toString());
        // Resolving the intent through the package manager proves the manifest maps this URI to
        // ChatToBizActivity, since the row starts it without naming a class.
        assertEquals(ChatToBizActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(open, 0).activityInfo.name);

        ChatToBizActivity chat = Robolectric.buildActivity(ChatToBizActivity.class, open).setup().visible().get();
        assertTrue(texts(root(chat)).contains("农家小院"));
        // The pattern needs the conversation's group_id and isread true inside one JSON object,
        // because [^}]* cannot cross a closing brace; so opening the chat has to mark that
        // conversation read on the server.
        assertTrue(waitFor(() -> api("/tailor/session/list?rid=3001&session_id=seed-session-10001")
                .matches(".*\"group_id\":\"r3001.b2002\"[^}]*\"isread\":true.*"), 10));

        // Sent: the sender's name travels with the message.
        profile().setNickname("周末小懒");
        // first returns the first EditText and the first Button in tree order, so this relies on
        // the chat window having only one of each ahead of the input bar.
        first(root(chat), EditText.class).setText("周六两大一小");
        first(root(chat), android.widget.Button.class).performClick();
        List<Message> history = RongIM.getInstance().getRongIMClient().getHistoryMessages(Conversation.ConversationType.GROUP, "r3001.b2002");
        // The history ends with the newest message, which is the one just sent.
        Message sent = history.get(history.size() - 1);
        // The sender id comes from the logged-in session that login() set up.
        assertEquals("u10001", sent.getSenderUserId());
        assertEquals("周末小懒", sent.getContent().getUserInfo().getName());

        // A scheme card from the merchant: its title in the chat, a tap opens the scheme.
        Message card = Message.obtain("r3001.b2002", Conversation.ConversationType.GROUP,
                new ActivityMessage("demand", "801", "亲子草莓方案", "396", "", "给你定制的方案"));
        card.setSenderUserId("b2002");
        // The card is delivered to the client as an incoming message from b2002, the same merchant
        // the chat is open with.
        RongIM.getInstance().getRongIMClient().deliver(card);
        android.widget.ListView bubbles = first(root(chat), android.widget.ListView.class);
        assertTrue(waitFor(() -> child(bubbles, "亲子草莓方案") != null, 5));
        // the merchant's name, once GET_RONG_USER has answered, not its id
        assertTrue(waitFor(() -> texts(child(bubbles, "亲子草莓方案")).contains("农家小院"), 5));
        // performItemClick needs the row view and its adapter position; the position is the first
        // visible position plus the row's child index, so with first visible 3 and the card as
        // child 2 it is 5.
        int at = bubbles.indexOfChild(child(bubbles, "亲子草莓方案"));
        bubbles.performItemClick(bubbles.getChildAt(at), bubbles.getFirstVisiblePosition() + at, 0);
        Intent scheme = shadowOf(chat).getNextStartedActivity();
        assertEquals(SchemeDetailActivity.class.getName(), scheme.getComponent().getClassName());
        assertEquals("801", scheme.getStringExtra("sid"));

        // Received in another conversation of the requirement: the list moves it to the top with its text.
        Message in = Message.obtain("r3001.b2001", Conversation.ConversationType.GROUP, TextMessage.obtain("帐篷已备好"));
        in.setSenderUserId("b2001");
        // The message goes to a different conversation of the same requirement, the one the chat
        // does not show.
        RongIM.getInstance().getRongIMClient().deliver(in);
        // The conversation list opened earlier is still alive; its first row after the headers
        // must now hold the new text, proving that row moved to the top.
        assertTrue(waitFor(() -> texts(rows.getChildAt(rows.getHeaderViewsCount())).contains("帐篷已备好"), 5));

        // A merchant's name unknown to the user cache comes from GET_RONG_USER.
        assertEquals(null, RongIM.getInstance().getUserInfo("b2003"));
        assertTrue(waitFor(() -> RongUserDB.queryById("b2003") != null, 10));
        assertEquals("城市向导", RongUserDB.queryById("b2003").getName());
    }

    @Test
    public void chatBeforeTheImConnectsClosesAtOnce() {
        Intent open = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("rong://com.fentatia.weekend/conversation/group?targetId=r3001.b2002&title=x"));
        // setup without visible is enough, because the activity refuses to open before any IM
        // connection exists.
        ChatToBizActivity chat = Robolectric.buildActivity(ChatToBizActivity.class, open).setup().get();
        assertTrue(chat.isFinishing());
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineQuestionsListAndPostAndOpenThread() throws Exception {
        login();
        // leo_id picks the item whose questions are listed; leo_name is passed on to the thread
        // screen.
        OnLineAskActivity ask = Robolectric.buildActivity(OnLineAskActivity.class,
                new Intent().putExtra("leo_id", "30125").putExtra("leo_name", "草莓采摘")).setup().visible().get();
        android.widget.ListView list = ask.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> child(list, "草莓园有停车位吗？") != null, 10));
        // The row shows the question's reply count next to its text.
        assertTrue(texts(child(list, "草莓园有停车位吗？")).contains("2个回复"));
        waitFor(() -> false, 1); // the list's own load-more at its end settles, as it does while the user reads
        ((EditText) ask.findViewById(R.id.ques_text)).setText("可以带宠物吗？\n");
        ask.findViewById(R.id.question_submit).performClick();
        // The toast confirms that the server accepted the question before the list is checked for
        // it.
        assertTrue(waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(waitFor(() -> child(list, "可以带宠物吗？") != null, 10));

        // The position is computed as in the chat test: first visible position plus the row's
        // child index.
        list.performItemClick(child(list, "草莓园有停车位吗？"), list.getFirstVisiblePosition() + list.indexOfChild(child(list, "草莓园有停车位吗？")), 0);
        Intent thread = shadowOf(ask).getNextStartedActivity();
        assertEquals(AskCommentActivity.class.getName(), thread.getComponent().getClassName());
        // 501 is the clicked question's id on the server, and the item's name is passed along with
        // it.
        assertEquals("501", thread.getStringExtra("faq_id"));
        assertEquals("草莓采摘", thread.getStringExtra("leo_name"));
    }

    @Test
    public void askingWithoutTextOrLoginIsRefused() throws Exception {
        OnLineAskActivity ask = Robolectric.buildActivity(OnLineAskActivity.class, new Intent().putExtra("leo_id", "30125")).setup().get();
        // An empty question is refused with a toast before any login check.
        ask.findViewById(R.id.question_submit).performClick();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.ques_text)).setText("有停车位吗");
        ask.findViewById(R.id.question_submit).performClick();
        // With text but no session the login screen opens instead of a post.
        assertEquals(LoginActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        // The server refuses an unsessioned post too, with a 401 status inside the JSON body.
        assertTrue(api("/faq/topic/add?leo_id=30125&content=x").contains("\"status\":401"));
    }

    @Test
    public void questionThreadShowsQuestionCommentsAndReplies() throws Exception {
        login();
        AskCommentActivity thread = Robolectric.buildActivity(AskCommentActivity.class,
                new Intent().putExtra("faq_id", "502").putExtra("leo_id", "30125")).setup().visible().get();
        android.widget.ListView list = thread.findViewById(R.id.list_view);
        // The question's text shows once the thread has loaded.
        assertTrue(waitFor(() -> child(list, "小朋友需要买票吗？") != null, 10));
        waitFor(() -> false, 1); // the list's own load-more at its end settles, as it does while the user reads
        EditText input = thread.findViewById(R.id.comment_input);
        input.setText("一米二以下免票");
        thread.findViewById(R.id.comment_send).performClick();
        assertTrue(waitFor(() -> child(list, "一米二以下免票") != null, 10));
        // The reply button inside the new comment's row turns the input into a reply to that
        // comment.
        child(list, "一米二以下免票").findViewById(R.id.to_reply).performClick();
        // The input is looked up again after the reply button was pressed, so the field that the
        // screen uses for replies is the one checked.
        input = thread.findViewById(R.id.comment_input);
        // The hint names the author of the comment being replied to.
        assertEquals("回复@周末小懒", input.getHint().toString());
        input.setText("谢谢");
        thread.findViewById(R.id.comment_send).performClick();
        // The pattern needs the reply to be stored with reply_content holding the comment it
        // answers, in that order within the list body.
        assertTrue(waitFor(() -> api("/faq/comment/list?faq_id=502").matches(".*\"comment_content\":\"谢谢\".*\"reply_content\":\"一米二以下免票\".*"), 10));
    }

    @Test
    public void faqOpensOneAnswerAtATimeWithTheHotline() throws Exception {
        // CONFIG stores the hotline in the profile; the FAQ screen has to be built after that, or
        // its answer text would lack the number.
        assertTrue(waitFor(() -> "400-820-0000".equals(profile().getLrzmPhone()), 10));
        QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ExpandableTextView first = faq.findViewById(R.id.et1), second = faq.findViewById(R.id.et2);
        // Tapping a title shows that answer's content.
        first.findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_content).getVisibility());
        // Opening a second answer hides the first, so only one is open at a time.
        second.findViewById(R.id.tv_title).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.tv_content).getVisibility());
        assertTrue(((TextView) second.findViewById(R.id.tv_content)).getText().toString().contains("电话:400-820-0000"));
        // A second tap on an open answer closes it.
        second.findViewById(R.id.tv_title).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.tv_content).getVisibility());
    }

    @Test
    public void schemeDetailBooksThroughSchemePay() throws Exception {
        login();
        SchemeDetailActivity detail = Robolectric.buildActivity(SchemeDetailActivity.class, new Intent().putExtra("sid", "801")).setup().visible().get();
        TextView book = detail.findViewById(R.id.can_order_button);
        // The book button is clicked only after its price text has loaded and the static
        // SlideUtil.isBtnAnimFinish flag has become true.
        assertTrue(waitFor(() -> "立即预订（￥396.0)".contentEquals(book.getText()) && com.fentatia.weekend.util.SlideUtil.isBtnAnimFinish, 10));
        assertTrue(texts(root(detail)).contains("上午采摘草莓，中午农家小院午餐，下午手工果酱体验。含往返接送。"));
        book.performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(SchemePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("801", pay.getStringExtra("custom_id"));
        // The pay screen receives the scheme id as custom_id and pay_type 4.
        assertEquals(4, pay.getIntExtra("pay_type", 0));
    }

    @Test
    public void unknownSchemeShowsTheRetryView() throws Exception {
        SchemeDetailActivity detail = Robolectric.buildActivity(SchemeDetailActivity.class, new Intent().putExtra("sid", "999")).setup().get();
        View retry = detail.findViewById(R.id.status_exception);
        // Scheme 999 is unknown to the server, so the exception view shows once the request fails
        // and the book button stays hidden.
        assertTrue(waitFor(() -> retry.isShown(), 10));
        assertFalse(detail.findViewById(R.id.can_order_button).isShown());
    }

    @Test
    public void teamBuildTabOpensFormThatBooks() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().visible().get();
        TeamBuildFragment tab = new TeamBuildFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tab's entry starts the team-building form.
        tab.getView().findViewById(R.id.team_build_entry).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TeamBuildEntryActivity.class.getName(), next.getComponent().getClassName());

        TeamBuildEntryActivity form = Robolectric.buildActivity(TeamBuildEntryActivity.class, next).setup().visible().get();
        form.findViewById(R.id.btn_comment).performClick();
        // With every field empty, the first check reports the company name.
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        // fields and values are parallel arrays: fields[i] receives values[i], so both must keep
        // the same length and order.
        int[] fields = {R.id.et_company, R.id.et_city, R.id.et_people_num, R.id.et_average_price, R.id.et_time, R.id.et_wechat, R.id.et_phone};
        String[] values = {"示例科技", "北京", "30", "300", "五月中旬", "team_demo", "13800000009"};
        for (int i = 0; i < fields.length; i++) ((EditText) form.findViewById(fields[i])).setText(values[i]);
        form.findViewById(R.id.btn_comment).performClick();
        // With the text fields filled, the form next asks for the picked type.
        assertEquals("请选择意向类型", ShadowToast.getTextOfLatestToast());
        // Each of these views opens an option picker dialog; setValue(2) on the dialog's first
        // NumberPicker selects the third option, and the dialog's confirm text is clicked by its
        // label.
        for (int id : new int[]{R.id.tv_type, R.id.tv_time, R.id.tv_space}) {
            form.findViewById(id).performClick();
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            first(picker.getWindow().getDecorView(), android.widget.NumberPicker.class).setValue(2);
            clickText(picker.getWindow().getDecorView(), "确定");
        }
        assertEquals("DIY手作", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("三天两夜", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("不限", ((TextView) form.findViewById(R.id.tv_space)).getText().toString());
        form.findViewById(R.id.btn_comment).performClick();
        // Booking answers asynchronously with a dialog holding publish_ok; the wait checks both
        // that a dialog exists and that it is that one.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.publish_ok) != null, 10));
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_ok).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(form.isFinishing());
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; returns performClick's
     * result for that view, and a child's true stops the search at once.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Pre-order depth-first search: the view itself comes first, then each child subtree in order,
     * so the result is the first matching view in tree order, or null when none matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
