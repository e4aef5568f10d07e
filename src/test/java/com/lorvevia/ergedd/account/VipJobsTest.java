package com.lorvevia.ergedd.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.wxapi.WXEntryActivity;
import com.lorvevia.ergedd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account and VIP jobs on the replacement server: signing in and out, buying VIP, the VIP
 * orders. WeChat is not installed here, so the app only gets as far as its own checks; where a
 * test needs what WeChat would send back, it hands that answer to the callback screen.
 */
@RunWith(AppTestRunner.class)
public class VipJobsTest {

    /** The server's user as a sign-in on this device stored it earlier: not a VIP. */
    static void signedInBefore() {
        User.setCurrent(new Gson().fromJson("{\"uid\":\"10001\",\"id\":\"1\",\"nickname\":\"小明家长\",\"is_vip\":\"0\","
                + "\"point_data\":{\"user_point\":\"30\"}}", User.class));
    }

    static String toast() {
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
    public void signingInWaitsForWeChatsAnswerAndSigningOutForgetsTheUser() {
        AppRunner runner = new AppRunner();
        Activity pay = runner.open("ergedd://pay_vip");
        assertEquals("请先登录", text(pay, R.id.name));
        pay.findViewById(R.id.account_view).performClick();
        assertEquals("未安装微信，无法登录", toast());
        assertNull(User.getCurrent());

        // WeChat's answer to a sign-in, as handleIntent gives it to the callback screen
        WXEntryActivity entry = (WXEntryActivity) runner.start(new Intent(AppRunner.app(), WXEntryActivity.class));
        assertTrue(entry.isFinishing());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "code-1";
        entry.onResp(answer);
        runner.follow(pay, 3);
        assertEquals("小明家长", text(pay, R.id.name));
        assertEquals("10001", User.getCurrent().getUid());
        assertFalse(User.getCurrent().isVip());

        Activity settings = runner.open("ergedd://setting");
        settings.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        runner.follow(settings, 3);
        assertNull(User.getCurrent());
        assertEquals(View.GONE, settings.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void buyingShowsTheProductsAndAnOrderTheServerCallsUnpaidStaysUnpaid() {
        AppRunner runner = new AppRunner();
        Activity pay = runner.open("ergedd://pay_vip");
        String screen = AppRunner.describe(pay);
        assertTrue(screen, screen.contains("\"月卡\"") && screen.contains("\"20\"") && screen.contains("\"￥20/月\""));
        assertTrue(screen, screen.contains("\"年卡\"") && screen.contains("\"180\"") && screen.contains("\"￥15/月\""));
        // the agreements are pages of the app's web site
        for (int agreement : new int[]{R.id.pay_vip_agreement, R.id.pay_renew_agreement}) {
            tap(pay, agreement);
            assertEquals("www.kidsongs.example", Uri.parse(shadowOf(AppRunner.app()).getNextStartedActivity().getStringExtra("LAUNCH_URL")).getHost());
        }
        tap(pay, R.id.pay_confirm_btn);
        assertEquals("未安装微信，无法登录", toast());

        // A signed-in user; WeChat reports the payment done, the server knows no paid order.
        signedInBefore();
        WXPayEntryActivity entry = (WXPayEntryActivity) runner.start(new Intent(AppRunner.app(), WXPayEntryActivity.class));
        PayResp answer = new PayResp();
        answer.errCode = 0;
        entry.onResp(answer);
        assertSame(pay, runner.follow(pay, 10));
        assertEquals("订单支付失败，请重新支付或联系客服！", toast());
        assertFalse(User.getCurrent().isVip());
    }

    @Test
    public void vipOrdersNeedASignInAndListTheUsersOrders() {
        AppRunner runner = new AppRunner();
        Activity none = runner.open("ergedd://vip_record");
        assertEquals(View.VISIBLE, none.findViewById(R.id.vip_record_noContent).getVisibility());

        signedInBefore();
        Activity records = runner.open("ergedd://vip_record");
        String screen = AppRunner.describe(records);
        assertTrue(screen, screen.contains("\"VIP会员月卡\"") && screen.contains("\"E20240301100002\"") && screen.contains("\"￥20\""));
        assertTrue(screen, screen.contains("\"VIP会员年卡\"") && screen.contains("\"E20230101100001\"") && screen.contains("\"￥180\""));
        assertFalse(screen, screen.contains("暂无会员记录"));
    }
}
