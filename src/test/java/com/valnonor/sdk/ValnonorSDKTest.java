/*
 * Robolectric tests that drive the SDK end to end. An ExampleGame activity calls showLogin, and
 * each test logs in, opens the user center through the floating button, and checks screens, toasts
 * and intents against a local PlatformServer. Started activities are only recorded, so helpers
 * take the next started intent and build the target activity from it. Background AsyncTasks and
 * threads are waited on by polling with await, which also advances the main looper.
 */
package com.valnonor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.*;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.domain.*;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.*;
import com.valnonor.sdk.util.*;
import com.valnonor.sdk.view.*;
import com.valnonor.server.PlatformServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Each feature of the SDK, from the example game's showLogin on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ValnonorSDKTest {
    /** The game's part, as in the README: its activity starts the SDK. */
    public static class ExampleGame extends Activity {
        /**
         * Collects every username the SDK passes to loginSuccess, in order.
         */
        final List<String> logins = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set before login, because the user-center calls send the game id with the username.
            ValnonorSDKAppService.gameId = "g1";
            // Passes true, so this activity is kept as the host of the floating button after
            // login.
            ValnonorSDKManager.getInstance(this).showLogin(this, true, callBack -> logins.add(callBack.username));
        }
    }

    private PlatformServer server;
    private ExampleGame game;
    /**
     * Collects the logout and payment callback messages for the tests that check them.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = new PlatformServer(0);
        // Points every ApiClient request at this test's server.
        AppConstants.serverUrl = server.url();
        // Two accounts whose nicknames and coin balances appear later in the user center, for
        // example "30" becomes "平台币 ：30个".
        server.addAccount("alice", "pw1", "小A", "30");
        server.addAccount("bob", "pw2", "小B", "5");
        server.setGame("g1", "首充返利", "双倍活动", server.url() + "/post");
        // isLogin is static and survives between tests, so it is reset before each game starts.
        ValnonorSDKAppService.isLogin = false;
        // setupActivity runs onCreate, so the login intent is already recorded when a test begins.
        game = Robolectric.setupActivity(ExampleGame.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 500 times, sleeping 20 ms and advancing the main looper by 20 ms each time, so
     * it gives up after about 10 seconds and the final assertion then fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Finds views by resource name, the same way the SDK does.
     */
    private static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Each call consumes one recorded intent from the game and returns null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(game).getNextStartedActivity();
    }

    private LoginActivity loginScreen() {
        // Builds the LoginActivity from the intent that showLogin started.
        return Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
    }

    private static void login(LoginActivity screen, String username, String password) {
        ((EditText) view(screen, "login_name")).setText(username);
        ((EditText) view(screen, "login_password")).setText(password);
        // The tap starts the SDK's checks, and the request runs on an AsyncTask.
        view(screen, "login_button").performClick();
    }

    private View floatButton() {
        // The floating label is the only child of the game's content view, so this is null
        // whenever the label is hidden.
        return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private FloatDetailed openUserCenter() throws InterruptedException {
        // The tap only records an intent. The panel is built from it and counts as loaded once
        // main_user has text from the server.
        floatButton().performClick();
        FloatDetailed panel = Robolectric.buildActivity(FloatDetailed.class, nextStarted()).setup().get();
        await(() -> !text(panel, "main_user").isEmpty());
        return panel;
    }

    private FloatDetailed loginAndOpen() throws InterruptedException {
        login(loginScreen(), "alice", "pw1");
        // Login finishes on an AsyncTask, so the test waits for the flag before opening the panel.
        await(() -> ValnonorSDKAppService.isLogin);
        return openUserCenter();
    }

    /**
     * Consumes the next started intent and checks that it targets FloatWebActivity with the given
     * url and title extras.
     */
    private void assertOpensWeb(String url, String title) {
        Intent intent = nextStarted();
        assertEquals(FloatWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Compares the resource id the ImageView's drawable was created from.
     */
    private static void assertImage(int drawable, ImageView image) {
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gameLogsInAndUserCenterShowsAccount() throws Exception {
        FloatDetailed panel = loginAndOpen();
        assertEquals("[alice]", game.logins.toString());
        assertEquals("玩家小A", text(panel, "main_user"));
        assertEquals("平台币 ：30个", text(panel, "main_ttb"));
        assertEquals("首充返利", text(panel, "main_fanli"));
        assertEquals("双倍活动", text(panel, "main_activity"));
    }

    @Test
    public void emptyFieldOrWrongPasswordLogsNobodyIn() throws Exception {
        LoginActivity screen = loginScreen();
        // An empty password is refused locally with an immediate toast. The wrong password goes to
        // the server, so its toast has to be awaited.
        login(screen, "alice", "");
        assertEquals("请输入账号和密码", toast());
        login(screen, "alice", "wrong");
        await(() -> "账号或密码错误".equals(toast()));
        assertFalse(ValnonorSDKAppService.isLogin);
        assertTrue(game.logins.isEmpty());
        // No floating label, because no login succeeded.
        assertNull(floatButton());
    }

    @Test
    public void strategiesFillRowsAndSidebar() throws Exception {
        // With a single strategy only the first preview row becomes visible and the second stays
        // GONE.
        server.addStrategy("g1", "攻略1", "新手1", "https://s/1");
        FloatDetailed panel = loginAndOpen();
        await(() -> view(panel, "main_li_1").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(panel, "main_li_2").getVisibility());

        // Three more strategies make four, and opening the user center again loads them all: three
        // fill the rows and all four reach the sidebar.
        for (int i = 2; i <= 4; i++) {
            server.addStrategy("g1", "攻略" + i, "新手" + i, "https://s/" + i);
        }
        FloatDetailed full = openUserCenter();
        await(() -> "攻略3".equals(text(full, "main_gonglue3")));
        assertEquals("新手2", text(full, "main_li2_tag"));
        // Tapping the second row opens the second strategy's url with the strategy title.
        view(full, "main_li_2").performClick();
        assertOpensWeb("https://s/2", "资讯攻略");

        view(full, "main_gonglue_more").performClick();
        DrawerLayout drawer = view(full, "mainfragment_sidebar");
        // Drives the drawer animation one frame at a time, up to 100 frames, until it reports open
        // at the end edge.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.END); i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        LinearLayout sidebar = view(full, "main_gonglue_list");
        assertEquals(4, sidebar.getChildCount());
        // The fourth sidebar entry opens the fourth url, which appears only in the sidebar.
        sidebar.getChildAt(3).performClick();
        assertOpensWeb("https://s/4", "资讯攻略");
    }

    @Test
    public void activityNewsOpensPostUnlessUrlIsEmpty() throws Exception {
        FloatDetailed panel = loginAndOpen();
        view(panel, "main_activity").performClick();
        assertOpensWeb(server.url() + "/post", "活动详情");
        view(panel, "mian_re_huodong").performClick();
        assertOpensWeb(server.url() + "/post", "活动详情");

        server.setGame("g1", "首充返利", "双倍活动", "");
        view(openUserCenter(), "main_activity").performClick();
        assertNull(nextStarted());
    }

    @Test
    public void avatarOpensSignedPersonalCenter() throws Exception {
        FloatDetailed panel = loginAndOpen();
        // With no sp, the url ends at the sign parameter.
        ValnonorSDKAppService.sp = null;
        view(panel, "main_coin").performClick();
        Intent intent = nextStarted();
        String url = intent.getStringExtra("url");
        String time = Uri.parse(url).getQueryParameter("logintime");
        // logintime is in seconds and is allowed 5 seconds of drift from the test clock.
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(time), 5);
        // The expected sign is MD5 over username, the fixed appkey text and logintime joined as a
        // query string, in that order.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("username=alice&appkey=YOUR_APP_KEY&logintime=" + time).getBytes());
        assertEquals(AppConstants.getUserCenterUrl() + "?gameid=g1&username=alice&logintime=" + time
                + "&sign=" + String.format("%032x", new BigInteger(1, md5)), url);

        // Builds the web page from the started intent and checks its title and the url the WebView
        // loaded.
        FloatWebActivity web = Robolectric.buildActivity(FloatWebActivity.class, intent).setup().get();
        assertEquals("个人中心", web.getTitle());
        assertEquals(url, shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

        // With sp set, the same tap appends "&sp=sp7" to the url.
        ValnonorSDKAppService.sp = "sp7";
        view(panel, "main_coin").performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("&sp=sp7"));
    }

    @Test
    public void gameBoxLaunchesWhenInstalledElseDownloadPage() throws Exception {
        // Without the box app installed, the gold tap opens the download page, whose url ends with
        // the download id 77.
        FloatDetailed panel = loginAndOpen();
        ValnonorSDKAppService.downloadId = "77";
        view(panel, "main_gold").performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppConstants.getDownloadUrl() + "77", download.getDataString());

        // Registers the box package, a launcher activity and a running process, so the SDK takes
        // the launch path on the next taps.
        String box = AppConstants.getBoxPackageName();
        ShadowPackageManager pm = shadowOf(panel.getPackageManager());
        pm.addPackage(box);
        ComponentName launcher = new ComponentName(box, box + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, filter);
        shadowOf(panel.getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(box, 4242, null)));
        // Each tap launches the box's launcher activity with FLAG_ACTIVITY_CLEAR_TASK, with
        // actionId 4 for main_gold and 6 for both rebate texts.
        for (String id : new String[]{"main_gold", "main_fanli_text1", "main_fanli_text2"}) {
            view(panel, id).performClick();
            Intent launch = nextStarted();
            assertEquals(launcher, launch.getComponent());
            assertEquals(id.equals("main_gold") ? 4 : 6, launch.getIntExtra("actionId", 0));
            assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void rebateTextExpandsAndFolds() throws Exception {
        // Six lines of rebate text, more than the four lines shown while folded.
        server.setGame("g1", "返利1\n返利2\n返利3\n返利4\n返利5\n返利6", "双倍活动", "");
        FloatDetailed panel = loginAndOpen();
        TextView fanli = view(panel, "main_fanli");
        // Runs pending main-looper tasks before the first tap.
        ShadowLooper.idleMainLooper();
        view(panel, "main_fanli_button").performClick();
        // Expanded shows up to 100 lines with the fold label and the upward arrow; a second tap
        // returns to 4 lines, the expand label and the other arrow.
        assertEquals(100, fanli.getMaxLines());
        assertEquals("收起", text(panel, "main_fanli_button"));
        assertImage(R.drawable.valnonor_jiantou_top, view(panel, "main_jiantou"));
        view(panel, "main_fanli_button").performClick();
        assertEquals(4, fanli.getMaxLines());
        assertEquals("查看所有福利", text(panel, "main_fanli_button"));
        assertImage(R.drawable.valnonor_jiantou_button, view(panel, "main_jiantou"));
    }

    /**
     * Fills the most recent dialog's fields and taps confirm, returning the dialog so a test can
     * check whether it closed.
     */
    private static InputDialog confirm(String name, String idNumber) {
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_real_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_id_number)).setText(idNumber);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        return dialog;
    }

    @Test
    public void realNameVerifiesAccount() throws Exception {
        FloatDetailed panel = loginAndOpen();
        view(panel, "main_renzheng").performClick();
        // The tap shows the input dialog and the soft keyboard on its name field.
        await(() -> shadowOf(panel.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        InputDialog dialog = confirm("张三", "110101199001011234");
        await(() -> !dialog.isShowing());
        assertEquals("实名认证成功", toast());
        // Drops the password part of the stored account JSON, then expects the real name, game id
        // and ID number recorded for alice.
        assertEquals("{\"r\":\"张三\",\"g\":\"g1\",\"id\":\"110101199001011234\"}", server.account("alice").toString().replaceAll("\"password.*},", ""));

        FloatDetailed again = openUserCenter();
        // A reopened panel shows the verified icon and no longer reacts to taps.
        assertImage(R.drawable.main_authentication_img2, view(again, "main_renzheng"));
        assertFalse(view(again, "main_renzheng").isClickable());
    }

    @Test
    public void realNameRefusalsKeepDialogOpen() throws Exception {
        FloatDetailed panel = loginAndOpen();
        view(panel, "main_renzheng").performClick();
        confirm("", "110101199001011234");
        assertEquals("请填写真实姓名", toast());
        confirm("张三", "");
        assertEquals("请填写身份证号", toast());
        confirm("张三", "12345");
        await(() -> "身份证号须为15或18位".equals(toast()));
        server.stop();
        InputDialog dialog = confirm("张三", "110101199001011234");
        await(() -> "网络异常，请稍后再试".equals(toast()));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchLogsOutAndLogsInAnotherAccount() throws Exception {
        // With a logout listener set, the switch tap reports alice, then clears the listener, logs
        // out, removes the floating label and finishes the panel.
        FloatDetailed panel = loginAndOpen();
        FloatDetailed.logoutListener = callBack -> heard.add(callBack.username);
        view(panel, "switch_text").performClick();
        assertEquals("[alice]", heard.toString());
        assertNull(FloatDetailed.logoutListener);
        assertFalse(ValnonorSDKAppService.isLogin);
        assertNull(floatButton());
        assertTrue(panel.isFinishing());

        // The switch leaves a login screen intent, and bob logs in through it, so the game's list
        // gains a second name.
        LoginActivity screen = loginScreen();
        login(screen, "bob", "pw2");
        await(() -> ValnonorSDKAppService.isLogin);
        assertEquals("[alice, bob]", game.logins.toString());
        FloatDetailed bobPanel = openUserCenter();
        assertEquals("玩家小B", text(bobPanel, "main_user"));

        // the listener was cleared: the same tap still logs out and opens the login screen
        view(bobPanel, "switch_text").performClick();
        // Even with no logout listener, the switch still logs out, finishes the panel and opens
        // the login screen.
        assertFalse(ValnonorSDKAppService.isLogin);
        assertTrue(bobPanel.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Stores a payment listener that records message plus amount, then runs AilipayActivity for
     * 6.0 and waits until it finishes with result code 9.
     */
    private void pay() throws InterruptedException {
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                heard.add(info.msg + info.money);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                heard.add(msg.msg + msg.money);
            }
        };
        Intent intent = new Intent(game, AilipayActivity.class).putExtra("money", 6.0).putExtra("orderInfo", "order=1");
        AilipayActivity activity = Robolectric.buildActivity(AilipayActivity.class, intent).setup().get();
        await(activity::isFinishing);
        assertEquals(9, shadowOf(activity).getResultCode());
    }

    @Test
    public void paymentReportsUnpaidThenPaid() throws Exception {
        PaymentState.paySuccess = true;
        pay();
        assertFalse(PaymentState.paySuccess);
        PayTask.answerPaid(true);
        pay();
        PayTask.answerPaid(false);
        assertTrue(PaymentState.paySuccess);
        assertEquals("[支付失败6.0, 支付成功6.0]", heard.toString());
    }
}
