/*
 * Robolectric tests that open the market, weekly push, lohas section, article, welfare, web, ad,
 * picture and official-message screens, let them fetch from the local stub server, and then read
 * what the views show. Screen answers arrive asynchronously, so most checks poll with waitFor
 * rather than asserting right after setup. The texts and shows helpers walk the window's view tree
 * so that a test can look for a label without knowing which view holds it. loggedIn is the only
 * helper that changes shared state: it swaps the ProfileConstant singleton's session and login
 * flag for one body and restores them afterwards.
 */
package com.fentatia.weekend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentatia.weekend.activitys.AdsDetailActivity;
import com.fentatia.weekend.activitys.AlbumDetitalActivity;
import com.fentatia.weekend.activitys.ArticleDetailActivity;
import com.fentatia.weekend.activitys.BizDetailActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.LoginActivity;
import com.fentatia.weekend.activitys.LohasActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.OfficialActivity;
import com.fentatia.weekend.activitys.PictureViewActivity;
import com.fentatia.weekend.activitys.WebViewActivity;
import com.fentatia.weekend.activitys.WeeklyPushActivity;
import com.fentatia.weekend.activitys.WelfareDetailActivity;
import com.fentatia.weekend.activitys.WelfareListActivity;
import com.fentatia.weekend.adapters.BizShopAdapter;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.models.Ads;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubhost.StubHostApplication;

import static com.fentatia.weekend.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market, weekly push, lohas section, web pages, picture viewer, official message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StubHostApplication.class)
public class LohasJobsTest {
    /**
     * Image and page URLs that the screens get from the server are compared against this prefix,
     * so these checks hold only while the app talks to this same stub server.
     */
    private static final String SERVER = "http://127.0.0.1:" + StubHostApplication.server().port();

    private static Intent intent(Class<?> screen) {
        // Builds an explicit intent on the test application; callers chain their extras onto the
        // returned intent.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Depth-first and in child order, so texts come out in layout order; the list passed in is
     * filled and returned, which lets callers start with a fresh list in one expression.
     */
    private static List<String> texts(View view, List<String> into) {
        // isShown requires this view and all of its ancestors to be visible, so text on hidden
        // pages or gone views is skipped; EditText is a TextView, so typed input counts too.
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    private static boolean shows(Activity activity, String text) {
        // The whole label must equal the text: a label that holds more than the expected words
        // does not match. The search starts at the decor view, so titles in the screen's header
        // are found too.
        return texts(activity.getWindow().getDecorView(), new ArrayList<>()).contains(text);
    }

    /** Runs the body as the seeded logged-in user once start-up's CONFIG answer is stored (it sets the version), then restores both. */
    private static void loggedIn(ThrowingRunnable body) throws Exception {
        ProfileConstant profile = ProfileConstant.getInstance(RuntimeEnvironment.getApplication());
        // The version is reset to -1 first so that the wait below passes only once a fresh answer
        // has been written; a value left over from an earlier test would otherwise pass at once.
        profile.setAndroid_version(-1);
        assertTrue(waitFor(() -> profile.getAndroid_version() > 0, 10));
        // Previous values are kept because the profile singleton outlives a single test, and the
        // finally block puts them back.
        String session = profile.getSessionid();
        boolean login = profile.getIsLogin();
        profile.setSessionId("seed-session-10001");
        // Both the session and the flag are set; without the flag the article like button goes to
        // LoginActivity, as lohasTabsListArticlesAndOpenTheArticle shows.
        profile.setIsLogin(true);
        try {
            body.run();
        } finally {
            profile.setSessionId(session);
            profile.setIsLogin(login);
        }
    }

    /**
     * Lets test lambdas throw checked exceptions, which loggedIn passes on through its own throws
     * clause.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void marketShowsHeaderAndFirstPageOfItems() throws Exception {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class,
                intent(MarketActivity.class).putExtra("market_id", "2017").putExtra("title", "春日市集")).setup().visible().get();
        ListView list = market.findViewById(R.id.recommend_list);
        // The list has header views, so its adapter is a HeaderViewListAdapter; the test unwraps
        // it to read RecommendAdapter's data.
        RecommendAdapter adapter = (RecommendAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Ten entries make up the first page; the wait covers the asynchronous market request.
        assertTrue(waitFor(() -> adapter.getData() != null && adapter.getData().size() == 10, 10));
        assertTrue(shows(market, "春天来了，一起去郊外走走。"));
        assertEquals("event", adapter.getData().get(2).item_type);
        // Scrolled down to the event row, the list lays it out with its title.
        list.setSelection(list.getHeaderViewsCount() + 2);
        // Advances the paused main looper so that the list lays out the rows around the new
        // selection before their texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(shows(market, "精选 五一去哪儿"));
    }

    @Test
    public void lohasTabGoesThroughItsFourPages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.ll_lohas).performClick();
        // The lohas section's tab row appears only once the section has been switched in, so the
        // test waits for it before clicking.
        assertTrue(waitFor(() -> main.findViewById(R.id.ll_article) != null, 5));
        // The tabs and the titles are parallel arrays: clicking each tab must bring that page's
        // first title on screen.
        int[] tabs = {R.id.ll_article, R.id.ll_shop, R.id.ll_ablum, R.id.ll_welfare};
        String[] titles = {"城市里的慢生活", "拾页书房", "京郊赏花地图", "免费领取音乐会门票"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // lets the next tab take a click (ButterKnife debounce)
            // Copied into a local because the lambda cannot capture the changing loop index; it
            // also serves as the assertion message, naming the page that failed.
            String title = titles[i];
            assertTrue(title, waitFor(() -> shows(main, title), 10));
        }
    }

    @Test
    public void shopDetailShowsItsActivitiesOnceAfterAPull() throws Exception {
        BizDetailActivity shop = Robolectric.buildActivity(BizDetailActivity.class,
                intent(BizDetailActivity.class).putExtra("id", 301).putExtra("biz_id", 501)).setup().visible().get();
        ListView list = shop.findViewById(R.id.pull_list);
        BizShopAdapter adapter = (BizShopAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Exactly one activity arrives with the first load.
        assertTrue(waitFor(() -> adapter.getDatas().size() == 1, 10));
        ((com.fentatia.weekend.widget.listview.TipListView) list).tryLoadAll();
        // The result is ignored on purpose: the wait only gives a second batch up to 3 to arrive
        // after the pull, and the next line then requires the count to still be 1, so pulling must
        // not add duplicate rows.
        waitFor(() -> adapter.getDatas().size() > 1, 3);
        assertEquals(1, adapter.getDatas().size());
    }

    @Test
    public void weeklyPushListsThePushedItems() throws Exception {
        WeeklyPushActivity push = Robolectric.buildActivity(WeeklyPushActivity.class,
                intent(WeeklyPushActivity.class).putExtra("title", "每周推荐")).setup().visible().get();
        // The pushed item comes from the server, so the test waits for it; the title extra is
        // checked after it.
        assertTrue(waitFor(() -> shows(push, "怀柔草莓采摘一日游"), 10));
        assertTrue(shows(push, "每周推荐"));
    }

    @Test
    public void lohasTabsListArticlesAndOpenTheArticle() throws Exception {
        LohasActivity lohas = Robolectric.buildActivity(LohasActivity.class).setup().visible().get();
        assertTrue(waitFor(() -> shows(lohas, "城市里的慢生活"), 10));
        ViewPager pager = lohas.findViewById(R.id.viewpager);
        lohas.findViewById(R.id.ll_welfare).performClick();
        // ll_welfare is the fourth tab, so the pager moves to index 3 and that tab's label turns
        // orange.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(lohas.getResources().getColor(R.color.orange), ((TextView) lohas.findViewById(R.id.tv_welfare)).getCurrentTextColor());
        pager.setCurrentItem(0);
        ListView articles = pager.getChildAt(0).findViewById(R.id.recommend_list);
        articles.performItemClick(null, 1, 0);
        // getNextStartedActivity removes the recorded intent, so a later call returns only
        // activities started after this one.
        Intent open = shadowOf(lohas).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("id", 0));
        // Robolectric does not launch started activities, so the recorded intent is replayed to
        // build the article screen.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().visible().get();
        assertTrue(waitFor(() -> shows(article, "城市里的慢生活") && shows(article, "相关活动"), 10));
        article.findViewById(R.id.tv_like).performClick();
        // The test runs logged out, so the like tap goes to login instead of counting.
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleLikeCountsOnceForTheUser() throws Exception {
        loggedIn(() -> {
            ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                    intent(ArticleDetailActivity.class).putExtra("id", 102)).setup().visible().get();
            assertTrue(waitFor(() -> article.findViewById(R.id.tv_like) != null, 10));
            TextView like = article.findViewById(R.id.tv_like);
            like.performClick();
            // One tap takes the count shown to 6, and the view then stops taking clicks, so the
            // same user cannot like twice from this screen.
            assertTrue(waitFor(() -> "6".contentEquals(like.getText()), 10));
            assertTrue(!like.isClickable());
            // A second screen for the same article must also read 6, which shows that the server
            // stored exactly one like and not just the first view's text.
            ArticleDetailActivity again = Robolectric.buildActivity(ArticleDetailActivity.class,
                    intent(ArticleDetailActivity.class).putExtra("id", 102)).setup().visible().get();
            assertTrue(waitFor(() -> again.findViewById(R.id.tv_like) != null && "6".contentEquals(((TextView) again.findViewById(R.id.tv_like)).getText()), 10));
        });
    }

    @Test
    public void welfareListOpensDetailWithItsPictureAndCommentsPost() throws Exception {
        loggedIn(() -> {
        WelfareListActivity welfare = Robolectric.buildActivity(WelfareListActivity.class).setup().visible().get();
        assertTrue(waitFor(() -> shows(welfare, "免费领取音乐会门票"), 10));
        ((ListView) welfare.findViewById(R.id.recommend_list)).performItemClick(null, 1, 0);
        Intent open = shadowOf(welfare).getNextStartedActivity();
        // The detail receives the welfare item's picture URL as served, under the server prefix.
        assertEquals(SERVER + "/img/lohas_c.png", open.getStringExtra("img_url"));
            WelfareDetailActivity detail = Robolectric.buildActivity(WelfareDetailActivity.class, open).setup().visible().get();
            assertTrue(waitFor(() -> shows(detail, "想要门票"), 10));
            EditText input = detail.findViewById(R.id.et_text);
            input.setText("我也想去");
            // An Enter key-down on the input sends the comment; no send button is clicked.
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ListView comments = detail.findViewById(R.id.recommend_list);
            // Two comments after sending: the one already there plus the new one.
            assertTrue(waitFor(() -> ((android.widget.HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getCount() == 2, 10));
            // The input is cleared once the comment has been posted.
            assertEquals("", input.getText().toString());
            // A finger's tap on the new comment's heart likes it: its count shows 1, on the server too.
            comments.setSelection(comments.getHeaderViewsCount());
            shadowOf(Looper.getMainLooper()).idle();
            // Turns the adapter position of the first comment into an index among the laid-out
            // children; for example, one header with first visible position 0 gives child 1.
            int row = comments.getHeaderViewsCount() - comments.getFirstVisiblePosition();
            ContentJobsTest.tap(detail, comments.getChildAt(row).findViewById(R.id.iv_like));
            assertTrue(waitFor(() -> "1".contentEquals(((TextView) comments.getChildAt(row).findViewById(R.id.tv_zan)).getText()), 5));
            String answer = "/lohas/comment/bonus/" + open.getIntExtra("id", 0) + "/";
            // The server's comment list for this welfare id is polled: (?s) lets . cross line
            // breaks, and [^}]* keeps content and like_count inside the same JSON object, so
            // another comment's count cannot satisfy the match.
            assertTrue(waitFor(() -> ContentJobsTest.get(answer, "").matches("(?s).*\"content\":\"我也想去\"[^}]*\"like_count\":1.*"), 10));
        });
    }

    @Test
    public void topicShowsItsPlacesAndComments() throws Exception {
        AlbumDetitalActivity topic = Robolectric.buildActivity(AlbumDetitalActivity.class,
                intent(AlbumDetitalActivity.class).putExtra("album_id", 1)).setup().visible().get();
        // Both the topic title and one of its places must be on screen, so the place list has
        // loaded as well as the header.
        assertTrue(waitFor(() -> shows(topic, "京郊赏花地图") && shows(topic, "怀柔"), 10));
    }

    @Test
    public void webPageRoutesAppSchemeAndReturnsPayCallback() throws Exception {
        Intent start = intent(WebViewActivity.class).putExtra("url", SERVER + "/doc/guide.html").putExtra("title", "支付").putExtra("serial_id", "S100");
        // Only set up and not made visible; the test drives the WebViewClient directly instead of
        // loading pages.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the URL passed to loadUrl, so this shows that the
        // url extra was loaded unchanged.
        assertEquals(SERVER + "/doc/guide.html", shadowOf(view).getLastLoadedUrl());
        // An app-scheme link is routed to CombineDetailActivity, and leo_id comes from the query
        // string as the String "30125", not as an int.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "lazyweekend://PackageDetailViewController/?leo_id=30125");
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(CombineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("30125", detail.getStringExtra("leo_id"));
        // A page start on a pay_callback URL whose serial_id matches the S100 extra must close the
        // screen with a result.
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://api.order-service.example/order/order/pay_callback?serial_id=S100", null);
        // The wait allows for the finish to be posted rather than made inside the callback.
        assertTrue(waitFor(web::isFinishing, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(shadowOf(web).getResultIntent().getBooleanExtra("pay", false));
        assertEquals("S100", shadowOf(web).getResultIntent().getStringExtra("serial_id"));
    }

    @Test
    public void adPageShowsTheAdsLinkUnderItsTitle() {
        // The Ads object is built with Gson from JSON, as a server answer would be, and passed as
        // an extra.
        Ads ads = new Gson().fromJson("{\"title\":\"春季特惠\",\"clickUrl\":\"" + SERVER + "/doc/guide.html\"}", Ads.class);
        AdsDetailActivity page = Robolectric.buildActivity(AdsDetailActivity.class, intent(AdsDetailActivity.class).putExtra("ads", ads)).setup().visible().get();
        // Checked right after setup with no wait, so the title must be on screen without any
        // network answer.
        assertTrue(shows(page, "春季特惠"));
        assertEquals(SERVER + "/doc/guide.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void pictureViewerLoadsThePicture() throws Exception {
        PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class,
                intent(PictureViewActivity.class).putExtra("img_url", SERVER + "/img/lohas_a.png")).setup().visible().get();
        // The progress bar going GONE marks that the load has ended; the drawable check then shows
        // that it succeeded.
        assertTrue(waitFor(() -> viewer.findViewById(R.id.circular_progressbar).getVisibility() == View.GONE, 10));
        assertNotNull(((ImageView) viewer.findViewById(R.id.look_image)).getDrawable());
    }

    @Test
    public void photoPopupPagesThePictures() throws Exception {
        // as the detail screens open it over their header pager: the urls, the header's page, the header view
        OfficialActivity host = Robolectric.buildActivity(OfficialActivity.class,
                intent(OfficialActivity.class).putExtra("content", "图").putExtra("time", "2017-05-01 10:00:00")).setup().visible().get();
        // Three URLs with index 1: the pager starts on the second page and its label reads 2/3,
        // counting from one.
        List<String> urls = java.util.Arrays.asList(SERVER + "/img/lohas_a.png", SERVER + "/img/lohas_b.png", SERVER + "/img/lohas_c.png");
        com.fentatia.weekend.popupwindow.PhotoPopupWindow popup = new com.fentatia.weekend.popupwindow.PhotoPopupWindow(
                host, urls, 1, host.findViewById(android.R.id.content));
        popup.show();
        assertTrue(popup.isShowing());
        ViewPager pager = popup.getContentView().findViewById(R.id.photo_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) popup.getContentView().findViewById(R.id.index)).getText().toString());
        // With ViewPager's default off-screen limit of 1 and current page 1, pages 0, 1 and 2 are
        // all created, so all three children exist and each must finish loading.
        assertTrue(waitFor(() -> pager.getChildCount() == 3
                && pager.getChildAt(0).findViewById(R.id.circular_progressbar).getVisibility() == View.GONE
                && pager.getChildAt(1).findViewById(R.id.circular_progressbar).getVisibility() == View.GONE
                && pager.getChildAt(2).findViewById(R.id.circular_progressbar).getVisibility() == View.GONE, 10));
        java.util.Set<String> colours = new java.util.HashSet<>();
        for (int i = 0; i < 3; i++) {   // the seed's pictures are plain colours
            android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) pager.getChildAt(i).findViewById(R.id.index_image)).getDrawable()).getBitmap();
            // Reads the centre pixel; Integer.toHexString gives it as eight hex digits with alpha
            // first.
            colours.add(Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        }
        // A set is compared because pager children need not be in page order; three different
        // values show that each page loaded its own picture rather than one repeated.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("ffe76f51", "ff90be6d", "ff577590")), colours);
        popup.dismiss();
        assertFalse(popup.isShowing());
    }

    @Test
    public void officialMessageShowsContentAndRelativeTime() {
        // The time is two hours and one minute back (7,260,000 ms), so the screen's relative label
        // stays at two hours even if some time passes before the screen formats it.
        String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L));
        OfficialActivity official = Robolectric.buildActivity(OfficialActivity.class,
                intent(OfficialActivity.class).putExtra("content", "五一活动上线啦").putExtra("time", twoHoursAgo)).setup().visible().get();
        assertTrue(shows(official, "五一活动上线啦"));
        assertTrue(shows(official, "2小时前"));
    }
}
