package com.lorvevia.ergedd.account;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account and VIP jobs on the replacement server: signing in and out, buying VIP, the VIP
 * orders. The WeChat stand-in grants sign-ins and never a payment.
 */
@RunWith(AppTestRunner.class)
public class VipJobsTest {

    /** The server's user as a sign-in on this device stored it earlier: not a VIP. */
    static void signedInBefore() {
        // Parsed by Gson as the app stores a user: is_vip "0" makes isVip false, and 30 is the
        // balance the points tests expect.
        User.setCurrent(new Gson().fromJson("{\"uid\":\"10001\",\"id\":\"1\",\"nickname\":\"小明家长\",\"is_vip\":\"0\","
                + "\"point_data\":{\"user_point\":\"30\"}}", User.class));
    }

    static String toast() {
        // A toast with a custom view gives its text_hint text; without one, or without any toast,
        // the plain latest toast text is returned.
        Toast toast = ShadowToast.getLatestToast();
        TextView hint = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.text_hint);
        return hint != null ? hint.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A tap; ButterKnife takes the next one only after the main looper ran once more. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.idle(100);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInFromThePayPageStoresTheUserAndSigningOutForgetsIt() {
        AppRunner runner = new AppRunner();
        Activity pay = runner.open("ergedd://pay_vip");
        // Signed out, the name field shows the sign-in prompt.
        assertEquals("请先登录", text(pay, R.id.name));
        // WeChat grants the sign-in and hands its code back through the app's callback screen.
        pay.findViewById(R.id.account_view).performClick();
        // Three steps bring the sign-in back to the pay screen with the user's nickname filled in.
        runner.follow(pay, 3);
        assertEquals("小明家长", text(pay, R.id.name));
        assertEquals("10001", User.getCurrent().getUid());
        assertFalse(User.getCurrent().isVip());

        Activity settings = runner.open("ergedd://setting");
        // Signing out asks for confirmation, and its OK clears the user and hides the logout
        // entry.
        settings.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        runner.follow(settings, 3);
        assertNull(User.getCurrent());
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void buyingSignsInPlacesAnOrderAndAPaymentWeChatRefusesStaysUnpaid() throws Exception {
        AppRunner runner = new AppRunner();
        Activity pay = runner.open("ergedd://pay_vip");
        String screen = AppRunner.describe(pay);
        // Plans are matched on name, price and monthly rate: 180 for a year is 180 / 12 = 15 a
        // month.
        assertTrue(screen, screen.contains("\"月卡\"") && screen.contains("\"20\"") && screen.contains("\"￥20/月\""));
        assertTrue(screen, screen.contains("\"年卡\"") && screen.contains("\"180\"") && screen.contains("\"￥15/月\""));
        // the agreements are pages of the app's web site
        for (int agreement : new int[]{R.id.pay_vip_agreement, R.id.pay_renew_agreement}) {
            // Each agreement starts an activity whose LAUNCH_URL is read back from the shadow
            // application.
            tap(pay, agreement);
            assertEquals("www.kidsongs.example", Uri.parse(shadowOf(AppRunner.app()).getNextStartedActivity().getStringExtra("LAUNCH_URL")).getHost());
        }
        // Not signed in: the first tap signs in, the second orders the selected month.
        tap(pay, R.id.pay_confirm_btn);
        runner.follow(pay, 3);
        // The first confirm only signs in, so the user exists before any order.
        assertEquals("10001", User.getCurrent().getUid());
        tap(pay, R.id.pay_confirm_btn);
        // Ordering and paying take up to 10 steps; the payment is refused, so the failure toast
        // shows and the user stays non-VIP.
        runner.follow(pay, 10);
        assertEquals("订单支付失败，请重新支付或联系客服！", toast());
        assertFalse(User.getCurrent().isVip());
        // The server's payment records, fetched over HTTP, must hold this user's order for the
        // month product.
        String orders = new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty("ergedd.server") + "records/user/wallet/payment").build()).execute().body().string();
        assertTrue(orders, orders.contains("\"uid\":\"10001\"") && orders.contains("\"productid\":\"vip_month\""));
    }

    @Test
    public void vipOrdersNeedASignInAndListTheUsersOrders() {
        AppRunner runner = new AppRunner();
        Activity none = runner.open("ergedd://vip_record");
        // Signed out, the record screen shows its empty view.
        assertEquals(View.VISIBLE, none.findViewById(R.id.vip_record_noContent).getVisibility());

        signedInBefore();
        Activity records = runner.open("ergedd://vip_record");
        String screen = AppRunner.describe(records);
        // With the stored user, both orders show with number and price, and the empty hint is
        // gone.
        assertTrue(screen, screen.contains("\"VIP会员月卡\"") && screen.contains("\"E20240301100002\"") && screen.contains("\"￥20\""));
        assertTrue(screen, screen.contains("\"VIP会员年卡\"") && screen.contains("\"E20230101100001\"") && screen.contains("\"￥180\""));
        assertFalse(screen, screen.contains("暂无会员记录"));
    }
}
