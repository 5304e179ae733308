/*
 * Drives the news list section and the screens its rows open: article, comments, favourites,
 * share, topic, picture set and link. Each test launches the app, picks the first tab, finds rows
 * by news id in the list adapter, and follows each started intent into the next activity with
 * AppDriver. Results are checked through views, toasts, popup contents and started intents. They
 * are also checked by fetching server data again by URL code (4025, 4049, 1203) and parsing it
 * with Gson. Helpers scroll rows into view and force a measure and layout so the returned child is
 * current, and they read private fields by reflection.
 */
package com.evnovik.hbdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnovik.hbdt.activity.MainFragmentActivity;
import com.evnovik.hbdt.activity.jisheng.ArticleActivity;
import com.evnovik.hbdt.activity.jisheng.KXCommentDialogActivity;
import com.evnovik.hbdt.activity.jisheng.NewsPicsActivity;
import com.evnovik.hbdt.activity.jisheng.PicsActivity;
import com.evnovik.hbdt.activity.jisheng.TopicArticlesActivity;
import com.evnovik.hbdt.activity.login.LoginActivity;
import com.evnovik.hbdt.bean.KX_Comment_Json_Bean;
import com.evnovik.hbdt.bean.KuaiXun;
import com.evnovik.hbdt.net.UrlStrings;
import com.evnovik.hbdt.utils.MMediaPlayer;
import com.evnovik.hbdt.view.FullScreenView;
import com.evnovik.hbdt.view.XListView;
import com.evnovik.hbdt.wlei.activity.ShowWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The news section (快讯): the list, the article screen, comments, favourites, share and the other row types. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsSectionTest {

	/**
	 * Application context, taken anew before each test.
	 */
	private Context app;
	/**
	 * The "hbdt" preferences; logIn polls their "islogin" flag, and favourites reads the user id
	 * from them.
	 */
	private SharedPreferences sp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Committed before AppDriver launches the app, so openNewsSection can expect the main
		// screen as the next screen.
		app.getSharedPreferences("mt", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
		sp = app.getSharedPreferences("hbdt", Context.MODE_PRIVATE);
		AppDriver.phone();
	}

	@Test
	public void listShowsBannerAndNewsRefreshesLoadsMoreAndGreysAnOpenedRow() throws Exception {
		Activity main = openNewsSection();
		final ListView list = (ListView) main.findViewById(R.id.lv_jisheng);
		// The banner's page label fills once the banner loads; it is checked before the rows are
		// read.
		assertTrue(AppDriver.waitUntil(() -> ((TextView) main.findViewById(R.id.tv_pager)).getText().length() > 0, 10000));
		AppDriver.screenshot(main, "news-section");
		shownRow(list, "1001");
		String texts = AppDriver.visibleTexts(main).toString();
		assertTrue(texts, texts.contains("省会新增三条公交线路，下周一开通"));
		AppDriver.screenshot(main, "news-rows");
		// The row count of the first page; the reload further down must return to exactly this
		// count.
		int first = list.getAdapter().getCount();
		// The footer loads the next page; a page past the end adds nothing.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() > first, 10000));
		int all = list.getAdapter().getCount();
		// The next footer click asks past the last page: a toast appears and the count stays the
		// same.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppDriver.waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(all, list.getAdapter().getCount());
		// A tap on the tab that shows reloads the first page.
		main.findViewById(R.id.rb_01).performClick();
		assertTrue(AppDriver.waitUntil(() -> list.getAdapter().getCount() == first, 10000));

		Intent next = tapRow(main, list, "1001");
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		// The row is fetched again after the tap, because an opened row's title turns grey while
		// unopened ones stay black.
		TextView title = (TextView) shownRow(list, "1001").findViewById(R.id.tv_title);
		assertEquals(Color.GRAY, title.getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) shownRow(list, "1002").findViewById(R.id.tv_title)).getCurrentTextColor());
	}

	@Test
	public void articleShowsItsTextChangesTextSizeAndOpensAPicture() throws Exception {
		Activity article = openArticle(openNewsSection(), "1001");
		// The time view joins its parts with three tabs; the part after the first separator is the
		// source.
		assertEquals("新闻广播", ((TextView) article.findViewById(R.id.tv_time)).getText().toString().split("\t\t\t")[1]);
		assertEquals("作者：王敏", ((TextView) article.findViewById(R.id.tv_author)).getText().toString());
		WebView web = (WebView) article.findViewById(R.id.wv_content);
		// Robolectric renders no web page, so the body is checked in the data last passed to
		// loadDataWithBaseURL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("记者从市公交集团获悉"));
		article.findViewById(R.id.main_tab_frame).performClick();
		AppDriver.screenshot(article, "news-article");

		// Text size: the size already in use is refused, another one is taken.
		article.findViewById(R.id.text_size).performClick();
		// Choosing the size already in use only shows a toast, which shows that the article opens
		// in the middle size.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zhong).performClick();
		assertEquals("已经是中号字体", ShadowToast.getTextOfLatestToast());
		article.findViewById(R.id.text_size).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.da).performClick();
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());

		// The page's script hands a tapped picture to imagelistner (Robolectric runs no script).
		String[] pictures = { "http://app.station.example/web/statics/news/1001_1.png",
				"http://app.station.example/web/statics/news/1001_2.png" };
		((ArticleActivity.ForTest) shadowOf(web).getJavascriptInterface("imagelistner")).openImage(pictures[1], pictures);
		Intent next = shadowOf(article).getNextStartedActivity();
		assertEquals(NewsPicsActivity.class.getName(), next.getComponent().getClassName());
		Activity viewer = AppDriver.open(next);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.page_number)).getText().toString());
		AppDriver.screenshot(viewer, "news-picture");
		// The viewer saves the picture to the gallery once.
		viewer.findViewById(R.id.download).performClick();
		assertTrue(AppDriver.waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A second download of the same picture is refused with "已经保存".
		viewer.findViewById(R.id.download).performClick();
		assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articleAudioPlaysAndPausesAndItsVideoPlaysAndGoesFullScreen() throws Exception {
		Activity main = openNewsSection();
		Activity article = openArticle(main, "1001");
		assertEquals(View.VISIBLE, article.findViewById(R.id.ll_audio).getVisibility());
		article.findViewById(R.id.cb_play).performClick();
		// The article's audio plays through the shared MMediaPlayer instance, so the test reads
		// that same object.
		final MediaPlayer audio = MMediaPlayer.getInstace();
		assertTrue(AppDriver.waitUntil(() -> audio.isPlaying(), 10000));
		assertEquals(DataSource.toDataSource("http://media.station.example/news/1001.mp3"), shadowOf(audio).getDataSource());
		// Pausing uses the cb_plays control, which is separate from the cb_play button that
		// started playback.
		article.findViewById(R.id.cb_plays).performClick();
		assertFalse(audio.isPlaying());

		Activity video = openArticle(main, "1002");
		assertEquals(View.VISIBLE, video.findViewById(R.id.shipin).getVisibility());
		// The phone makes the video's surface once the screen shows.
		SurfaceView surface = (SurfaceView) video.findViewById(R.id.bm_xq_movie);
		// Robolectric makes no real surface, so each callback registered on the fake holder is
		// told by hand that the surface exists.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// The private movie_player field, read once the surface exists.
		final MediaPlayer movie = field(video, "movie_player", MediaPlayer.class);
		// As on a phone, a player that is not prepared does not pause or start.
		shadowOf(movie).setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Left and come back to before the video plays, the screen still plays it.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
		video.findViewById(R.id.play).performClick();
		assertTrue(AppDriver.waitUntil(() -> movie.isPlaying(), 10000));
		assertEquals(View.VISIBLE, video.findViewById(R.id.pause).getVisibility());
		video.findViewById(R.id.fullscreen).performClick();
		Intent full = shadowOf(video).getNextStartedActivity();
		assertEquals(FullScreenView.class.getName(), full.getComponent().getClassName());
		assertEquals("http://media.station.example/news/1002.mp4", full.getStringExtra("url"));
		// The full-screen view receives the video URL and whether it was playing.
		assertTrue(full.getBooleanExtra("isPlay", false));
	}

	@Test
	public void favouriteNeedsLoginStaysAfterReturnAndIsRemoved() throws Exception {
		Activity main = openNewsSection();
		Activity article = openArticle(main, "1007");
		// Before login the favourite button starts the login screen instead of saving.
		article.findViewById(R.id.collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		// logIn opens its own login screen, so the article is opened again afterwards.
		logIn();
		article = openArticle(main, "1007");
		article.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The server's favourites list for this user must now contain the article's path.
		assertTrue(AppDriver.waitUntil(() -> favourites().contains("/app/news/1007"), 5000));
		article.finish();

		// Opened again, the article shows it as a favourite (4025 on resume).
		final Activity again = openArticle(main, "1007");
		// The background must come from the "yes" drawable; the wait covers the server answer
		// after the screen opens again.
		assertTrue(AppDriver.waitUntil(() -> R.drawable.shoucang_kx_article_yes
				== shadowOf(again.findViewById(R.id.collect).getBackground()).getCreatedFromResId(), 5000));
		again.findViewById(R.id.collect).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.waitUntil(() -> !favourites().contains("/app/news/1007"), 5000));
	}

	@Test
	public void commentEmptyIsRefusedPostedIsListedWithTheCityAndClosedArticlesTakeNone() throws Exception {
		Activity main = openNewsSection();
		logIn();
		final Activity article = openArticle(main, "1001");
		Activity dialog = openCommentDialog(article);
		// An empty comment is refused with a toast before anything is sent.
		dialog.findViewById(R.id.bmpl_ok).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		post(dialog, "公交线路图什么时候公布？");

		ListView comments = commentList(article);
		View row = commentRow(comments, "公交线路图什么时候公布？");
		// The new row shows the city and the name of the logged-in account.
		assertEquals("石家庄市", ((TextView) row.findViewById(R.id.user_location)).getText().toString());
		assertEquals("听友小林", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		AppDriver.screenshot(article, "news-comments");

		Activity closed = openArticle(main, "1006");
		// Article 1006 takes no comments, so its write button is gone.
		assertEquals(View.GONE, closed.findViewById(R.id.write).getVisibility());
	}

	@Test
	public void commentReplyListsUnderItLikeCountsOnceAndOnlyOwnCommentsDelete() throws Exception {
		Activity main = openNewsSection();
		logIn();
		final Activity article = openArticle(main, "1001");
		post(openCommentDialog(article), "我先说两句");
		ListView comments = commentList(article);

		// A reply to one's own comment lists under it.
		commentRow(comments, "我先说两句").performClick();
		popup().findViewById(R.id.response_tv).performClick();
		Intent reply = AppDriver.waitForNext(article, 5000);
		assertEquals(KXCommentDialogActivity.class.getName(), reply.getComponent().getClassName());
		post(AppDriver.open(reply), "补充一下：早高峰也有车");
		comments = commentList(article);
		// Replies show inside the comment's row, in the huifu_list layout.
		LinearLayout replies = (LinearLayout) commentRow(comments, "我先说两句").findViewById(R.id.huifu_list);
		assertEquals(View.VISIBLE, replies.getVisibility());
		assertEquals(1, replies.getChildCount());

		// A like counts once.
		final View other = commentRow(comments, "终于有直达高铁站的公交了！");
		other.findViewById(R.id.zan).performClick();
		// The count shown after one like.
		assertTrue(AppDriver.waitUntil(() -> "3".equals(((TextView) other.findViewById(R.id.zan_num)).getText().toString()), 5000));
		// The row is found again in the current list without a refresh pull; a second like is
		// refused.
		commentRow(commentListNow(article), "终于有直达高铁站的公交了！").findViewById(R.id.zan).performClick();
		assertTrue(AppDriver.waitUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The server count stays at 3 after the refused second like.
		assertTrue(commentsOf("1001").contains("\"zan\":\"3\""));

		// Others' comments offer no delete; one's own is deleted.
		commentRow(commentListNow(article), "终于有直达高铁站的公交了！").performClick();
		// The popup for someone else's comment hides delete.
		assertEquals(View.GONE, popup().findViewById(R.id.del_tv).getVisibility());
		commentRow(commentListNow(article), "我先说两句").performClick();
		popup().findViewById(R.id.del_tv).performClick();
		assertTrue(AppDriver.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(commentsOf("1001").contains("我先说两句"));
	}

	@Test
	public void shareAnswersNotInstalledAndCountsTheShare() throws Exception {
		Activity article = openArticle(openNewsSection(), "1001");
		int before = shareNum("1001");
		article.findViewById(R.id.share).performClick();
		ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the share board is a target that is not installed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(AppDriver.waitUntil(() -> shareNum("1001") == before + 1, 5000));
		AppDriver.idle();
		// The count rises anyway, but no success toast is shown.
		assertNotEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicPictureSetAndLinkRowsOpenTheirScreens() throws Exception {
		Activity main = openNewsSection();
		ListView list = (ListView) main.findViewById(R.id.lv_jisheng);
		// A topic lists its articles; one opens in the article screen from the topic.
		Intent next = tapRow(main, list, "1003");
		assertEquals(TopicArticlesActivity.class.getName(), next.getComponent().getClassName());
		final Activity topic = AppDriver.open(next);
		final ListView articles = (ListView) topic.findViewById(R.id.lv_topic);
		// The topic lists exactly two articles.
		assertTrue(AppDriver.waitUntil(() -> articles.getChildCount() == 2, 5000));
		// Opening the topic sets the static share image to the topic's picture.
		assertEquals("http://app.station.example/web/statics/news/1003.png", TopicArticlesActivity.theShareImage);
		articles.performItemClick(articles.getChildAt(0), 0, 0);
		next = shadowOf(topic).getNextStartedActivity();
		// The article intent carries its source screen and the article URL.
		assertEquals("TopicArticlesActivity", next.getStringExtra("from"));
		assertEquals("http://www.news-site.example/app/news/1006", next.getStringExtra("url"));
		final Activity fromTopic = AppDriver.open(next);
		assertTrue(AppDriver.waitUntil(() -> "供暖季开始，热线电话公布".equals(
				((TextView) fromTopic.findViewById(R.id.tv_title)).getText().toString()), 10000));

		// A picture set shows its pictures; one past the third opens in the viewer.
		next = tapRow(main, list, "1004");
		assertEquals(PicsActivity.class.getName(), next.getComponent().getClassName());
		final Activity pics = AppDriver.open(next);
		assertTrue(AppDriver.waitUntil(() -> ((TextView) pics.findViewById(R.id.tv_pictxt)).getText().length() > 0, 5000));
		assertEquals("林海", ((TextView) pics.findViewById(R.id.tv_pictxt)).getText().toString());
		ViewPager pager = (ViewPager) pics.findViewById(R.id.vp_pics);
		assertEquals(2, pager.getAdapter().getCount());
		// The current page is the child whose left edge equals the pager's scroll offset; only its
		// picture is tapped.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.iv_pager).performClick();
			}
		}
		next = AppDriver.waitForNext(pics, 5000);
		assertEquals(NewsPicsActivity.class.getName(), next.getComponent().getClassName());
		// The viewer intent carries 3 in "mark" for this tap.
		assertEquals(3, next.getIntExtra("mark", -1));
		AppDriver.screenshot(pics, "news-pictures");

		// A link row opens the web page and counts the view (1206).
		int shown = showNum("1005");
		next = tapRow(main, list, "1005");
		assertEquals(ShowWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.news-site.example/app/link/1005", next.getStringExtra("url"));
		AppDriver.open(next);
		assertTrue(AppDriver.waitUntil(() -> showNum("1005") == shown + 1, 5000));
	}

	// ---- helpers ----

	/** From the app's start to the main screen's first section, the news list. */
	private Activity openNewsSection() {
		Intent next = AppDriver.waitForNext(AppDriver.launch(), 20000);
		assertNotNull(next);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		final Activity main = AppDriver.open(next);
		((RadioButton) main.findViewById(R.id.rb_01)).performClick();
		final ListView list = (ListView) main.findViewById(R.id.lv_jisheng);
		boolean ok = AppDriver.waitUntil(() -> list.getChildCount() > 1 && rowOf(list, "1001") > 0, 10000);
		assertTrue(list.getAdapter().getCount() + " rows, " + list.getChildCount() + " shown, " + list.getHeight() + " high", ok);
		return main;
	}

	/** Scrolls the row into view and returns it. */
	private static View shownRow(ListView list, String newsid) {
		int row = rowOf(list, newsid);
		assertTrue(newsid, row > 0);
		list.setSelection(row);
		AppDriver.idle();
		list.measure(list.getWidth() | android.view.View.MeasureSpec.EXACTLY, list.getHeight() | android.view.View.MeasureSpec.EXACTLY);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(row - list.getFirstVisiblePosition());
	}

	/** Taps the news row with this id and returns the screen it starts. */
	private static Intent tapRow(Activity main, ListView list, String newsid) {
		View row = shownRow(list, newsid);
		list.performItemClick(row, rowOf(list, newsid), 0);
		AppDriver.idle();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The list position of the news item with this id, or -1. */
	private static int rowOf(ListView list, String newsid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof KuaiXun && newsid.equals(((KuaiXun) o).newsid)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the article's row in the list and opens the article screen; waits for its text. */
	private static Activity openArticle(Activity main, String newsid) {
		ListView list = (ListView) main.findViewById(R.id.lv_jisheng);
		Intent next = tapRow(main, list, newsid);
		assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
		final Activity article = AppDriver.open(next);
		assertTrue(AppDriver.waitUntil(() -> ((TextView) article.findViewById(R.id.tv_title)).getText().length() > 0, 10000));
		return article;
	}

	/** The write button asks whether the article takes comments (4052) and opens the comment dialog. */
	private static Activity openCommentDialog(Activity article) {
		article.findViewById(R.id.write).performClick();
		Intent next = AppDriver.waitForNext(article, 5000);
		assertEquals(KXCommentDialogActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.open(next);
	}

	/** Types a comment and sends it; the dialog thanks and closes. */
	private static void post(final Activity dialog, String text) {
		((EditText) dialog.findViewById(R.id.zb_say_content)).setText(text);
		dialog.findViewById(R.id.bmpl_ok).performClick();
		assertTrue(AppDriver.waitUntil(() -> dialog.isFinishing(), 5000));
		assertTrue(ShadowToast.showedToast("感谢参与"));
	}

	/** Pulls the article's comment list to refresh it and returns it once loaded. */
	private static ListView commentList(final Activity article) {
		final XListView list = (XListView) article.findViewById(R.id.kx_comments_listview);
		list.setPullState();
		assertTrue(AppDriver.waitUntil(() -> {
			try {
				return !field(list, "mPullRefreshing", Boolean.class);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 5000));
		return list;
	}

	/**
	 * Returns the list as it stands, without starting a refresh.
	 */
	private static ListView commentListNow(Activity article) {
		return (ListView) article.findViewById(R.id.kx_comments_listview);
	}

	/** Scrolls to the comment with this text and returns its row, once the list shows it. */
	private static View commentRow(final ListView list, final String text) {
		final View[] row = new View[1];
		assertTrue(text, AppDriver.waitUntil(() -> (row[0] = shownComment(list, text)) != null, 5000));
		return row[0];
	}

	/**
	 * Returns null while no KX_Comment_Json_Bean has this text, so commentRow keeps polling.
	 * Otherwise it scrolls to the comment, forces a layout and returns the child at its position
	 * minus the first visible position.
	 */
	private static View shownComment(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof KX_Comment_Json_Bean && text.equals(((KX_Comment_Json_Bean) o).comment)) {
				list.setSelection(i);
				AppDriver.idle();
				list.measure(list.getWidth() | View.MeasureSpec.EXACTLY, list.getHeight() | View.MeasureSpec.EXACTLY);
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		return null;
	}

	/**
	 * Content of the latest popup window the application opened, such as the comment actions or
	 * the text sizes.
	 */
	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Always logs in as 13800138000 with password 123456.
	 */
	private void logIn() {
		final Activity login = AppDriver.open(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_mobile)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppDriver.waitUntil(() -> sp.getBoolean("islogin", false), 10000));
	}

	/** The user's news favourites as the server lists them (4025). */
	private String favourites() {
		return get(UrlStrings.getUrl(4025) + "&uid=" + sp.getString("id", ""));
	}

	/**
	 * Page 1 with up to 50 comments. The article URL goes in json_url, Base64-encoded from its
	 * UTF-8 bytes.
	 */
	private static String commentsOf(String newsid) {
		return get(UrlStrings.getUrl(4049) + "&page=1&pagenum=50&json_url="
				+ Base64.getEncoder().encodeToString(("http://www.news-site.example/app/news/" + newsid).getBytes(StandardCharsets.UTF_8)));
	}

	private static int shareNum(String newsid) {
		return count(newsid, "share_num");
	}

	private static int showNum(String newsid) {
		return count(newsid, "show_num");
	}

	/** A count of a news item as the list serves it (1203, both pages). */
	private static int count(String newsid, String key) {
		for (int page = 1; page <= 2; page++) {
			JsonObject o = JsonParser.parseString(get(UrlStrings.getUrl(1203) + "&page=" + page)).getAsJsonObject();
			for (JsonElement e : o.getAsJsonArray("news")) {
				if (newsid.equals(e.getAsJsonObject().get("newsid").getAsString())) {
					return Integer.parseInt(e.getAsJsonObject().get(key).getAsString());
				}
			}
		}
		throw new AssertionError("no news " + newsid);
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own runtime class, not those it
	 * inherits. The cast to T is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name, Class<T> type) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * Decodes the response as UTF-8 and wraps fetch failures as IllegalStateException so callers
	 * in lambdas need no checked exception.
	 */
	private static String get(String url) {
		try {
			return new String(AppDriver.fetch(url), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
