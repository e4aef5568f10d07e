package com.lorvevia.ergedd.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.data.IntegralRecord;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.IntegralDetailActivity;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvevia.ergedd.account.VipJobsTest.signedInBefore;
import static com.lorvevia.ergedd.account.VipJobsTest.tap;
import static com.lorvevia.ergedd.account.VipJobsTest.text;
import static com.lorvevia.ergedd.account.VipJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points jobs on the replacement server's data: earning (sign-in days, tasks, collect all),
 * the history, and spending (exchange, its help and records).
 */
@RunWith(AppTestRunner.class)
public class PointsJobsTest {

    /** The visible texts under a view, one a line. */
    private static String texts(View view) {
        // Walks the tree depth first, appending a TextView's text before its children's, so lines
        // follow layout order; a view that is not VISIBLE returns empty, skipping its whole
        // subtree.
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Job 30 as one day of a user: the only test that loads the points page signed in, as the
     * server checks the user in on the day's first load.
     */
    @Test
    public void thePointsPageChecksInOnceADayAndCollectsWhatWasWatchedAndShared() throws Exception {
        AppRunner runner = new AppRunner();
        AppRunner.onWifi();
        // Signed out, the page shows the day rewards and the sign-in button and no check-in
        // dialog.
        Activity out = runner.open("ergedd://integral");
        // The first day is worth 5 points and the seventh 20.
        assertEquals("+5", text(out, R.id.signin_first_integral));
        assertEquals("+20", text(out, R.id.signin_seventh_integral));
        assertEquals(View.VISIBLE, out.findViewById(R.id.signin_login).getVisibility());
        assertNull("no check-in signed out", ShadowDialog.getLatestDialog());
        // A task tap while signed out gives only the sign-in toast.
        tap(out, R.id.integral_video_prefect);
        assertEquals("请登录后再进行任务操作", toast());

        // Signing in from the points page, opened from the settings as the app does: the settings
        // take WeChat's code and hand the user on. The day's first load checks in.
        int balance = Integer.parseInt(Api.userInfo().getInfo("10001", "all", "r", "s").execute().body().getData()
                .getPoint_data().getUser_point());
        // The balance read above, before any check-in, is the base of every sum below; the
        // settings are opened first so the points page sits above them.
        runner.open("ergedd://setting");
        Activity in = runner.open("ergedd://integral");
        tap(in, R.id.signin_login);
        // Following runs the WeChat sign-in and the page reload, which is the day's first and
        // checks in.
        runner.follow(in, 3);
        assertEquals("10001", User.getCurrent().getUid());
        assertEquals(View.GONE, in.findViewById(R.id.signin_login).getVisibility());
        // The check-in dialog is kept to compare with the newest dialog after later loads.
        Dialog checkIn = ShadowDialog.getLatestDialog();
        assertTrue(checkIn.isShowing());
        assertEquals("签到成功", ((TextView) checkIn.findViewById(R.id.view_integral_title)).getText().toString());
        // Checking in adds the first day's 5 points.
        assertEquals(String.valueOf(balance + 5), text(in, R.id.memeber_signin_score));
        checkIn.dismiss();

        assertEquals("领取", text(in, R.id.integral_video_prefect));
        assertEquals("去完成", text(in, R.id.integral_share_prefect));
        // Ten points wait from the finished video task, so collecting all gives balance + 5 + 10 =
        // balance + 15, on screen and in the stored user.
        assertEquals("10", text(in, R.id.signin_receive_integral));
        tap(in, R.id.signin_get_all);
        runner.follow(in, 3);
        assertEquals("已完成", text(in, R.id.integral_video_prefect));
        assertEquals(String.valueOf(balance + 15), text(in, R.id.memeber_signin_score));
        assertEquals(String.valueOf(balance + 15), User.getCurrent().getPoint_data().getUser_point());

        // A video shared to WeChat from the player completes the share task; the day's later
        // loads check in no more.
        Activity player = runner.open("ergedd://videoplayer/video?videoId=201");
        player.findViewById(R.id.video_player_share).performClick();
        player.findViewById(R.id.share_wechat).performClick();
        runner.follow(player, 3);
        assertEquals("分享成功", toast());
        Activity again = runner.open("ergedd://integral");
        // The newest dialog is still the first check-in, so this load checked in no more and the
        // balance stays at balance + 15.
        assertSame(checkIn, ShadowDialog.getLatestDialog());
        assertEquals(String.valueOf(balance + 15), text(again, R.id.memeber_signin_score));
        assertEquals("领取", text(again, R.id.integral_share_prefect));
        // Collecting the share task adds another 10, reaching balance + 25.
        tap(again, R.id.signin_get_all);
        runner.follow(again, 3);
        assertEquals("已完成", text(again, R.id.integral_share_prefect));
        assertEquals(String.valueOf(balance + 25), text(again, R.id.memeber_signin_score));
        assertSame(checkIn, ShadowDialog.getLatestDialog());
        // the points history keeps the check-in
        StringBuilder earned = new StringBuilder();
        // The history is read straight from the server; each record becomes a "title +points"
        // line, so the check-in must match whole.
        for (IntegralRecord.ListBean record : Api.integral().getIntegralRecord("10001", 1, 1, 20, "r", "s").execute().body().getData().getList()) {
            earned.append(record.getTitle()).append(" +").append(record.getPoint()).append('\n');
        }
        assertTrue(earned.toString(), earned.toString().contains("每日签到 +5\n"));
    }

    @Test
    public void thePointsHistoryListsWhatWasEarnedAndSpent() {
        AppRunner runner = new AppRunner();
        // Signed out, the details show their no-content view.
        Activity out = runner.open("ergedd://integral_detail");
        assertEquals(View.VISIBLE, out.findViewById(R.id.all_exchange_record_noContent).getVisibility());
        // the rules are a page of the app's web site
        tap(out, R.id.topbar_right_action_text);
        // The rules tap starts an activity whose LAUNCH_URL extra is checked by host only.
        assertEquals("www.kidsongs.example", Uri.parse(shadowOf(AppRunner.app()).getNextStartedActivity().getStringExtra("LAUNCH_URL")).getHost());

        signedInBefore();
        Activity in = runner.open("ergedd://integral_detail");
        // The stored user's 30 points, from signedInBefore, are shown as available.
        assertEquals("30", text(in, R.id.integral_detail_available_integral));
        SupportViewPagerFixed pager = in.findViewById(R.id.integral_detail_pager_container);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
        // Page 0 lists earned and spent records; texts puts each record's title, date and amount
        // on consecutive lines, so one record is matched as three lines.
        String all = texts(pages.getPage(0).getView());
        assertTrue(all, all.contains("完善宝宝信息\n2024-05-02\n+20") && all.contains("兑换7天会员\n2023-11-05\n-700"));
        assertFalse(all, all.contains("暂无记录"));

        // Page 2 is the spending tab, and following lets its records load before it is read.
        pager.setCurrentItem(2);
        runner.follow(in, 2);
        String spent = texts(pages.getPage(2).getView());
        // It holds exactly two records, all spent, so no plus sign appears.
        assertEquals(spent, 2, ((RecyclerView) pages.getPage(2).getView().findViewById(R.id.integral_detail_content)).getAdapter().getItemCount());
        assertTrue(spent, spent.contains("兑换7天会员\n2023-08-12\n-700") && !spent.contains("+"));

        // opened, turned at once to the spending tab and back, then left before the records
        // have arrived: the replies find the tabs' views gone and change nothing
        ActivityController<IntegralDetailActivity> left = Robolectric.buildActivity(IntegralDetailActivity.class,
                new Intent(AppRunner.app(), IntegralDetailActivity.class)).setup();
        // setup creates and resumes the activity so the pager exists; switching with false changes
        // pages at once without scrolling.
        SupportViewPagerFixed tabs = left.get().findViewById(R.id.integral_detail_pager_container);
        tabs.setCurrentItem(2, false);
        tabs.setCurrentItem(0, false);
        left.get().onBackPressed();
        // The activity is destroyed before the main looper runs again, so the records' replies
        // arrive afterwards.
        left.pause().stop().destroy();
        // Following runs those late replies; the test passes as long as none of them throws.
        runner.follow(left.get(), 2);
    }

    @Test
    public void pointsBuyAnItemWhenSignedInAndTheBalanceAllows() throws Exception {
        AppRunner runner = new AppRunner();
        Activity store = runner.open("ergedd://integral_exhcange");
        String items = AppRunner.describe(store);
        // The store lists one day of VIP for 30 points and seven days for 700.
        assertTrue(items, items.contains("\"1天会员\"") && items.contains("\"30积分\""));
        assertTrue(items, items.contains("\"7天会员\"") && items.contains("\"700积分\""));
        // Signed out, the first matching buy button gives the sign-in toast.
        tap(store, R.id.integral_exchange_item_button);
        assertEquals("请先登录再进行兑换", toast());

        signedInBefore();
        int balance = Integer.parseInt(Api.userInfo().getInfo("10001", "all", "r", "s").execute().body().getData()
                .getPoint_data().getUser_point());
        // Signed in, the tap buys one day, so balance - 30 is shown and the help entry appears.
        tap(store, R.id.integral_exchange_item_button);
        runner.follow(store, 2);
        assertEquals(String.valueOf(balance - 30), text(store, R.id.integral_exchange_available_integral));
        assertEquals(View.VISIBLE, store.findViewById(R.id.integral_exchange_help).getVisibility());
        // what is left buys no second day
        tap(store, R.id.integral_exchange_item_button);
        runner.follow(store, 2);
        assertEquals("积分不足", toast());
        // The refused purchase leaves the shown balance unchanged.
        assertEquals(String.valueOf(balance - 30), text(store, R.id.integral_exchange_available_integral));

        // The help and records screens open by their own links; the records show both 700-point
        // exchanges by date.
        assertEquals("兑换帮助", text(runner.open("ergedd://integral_exhcange_help"), R.id.topbar_title));
        String records = AppRunner.describe(runner.open("ergedd://exchange_record"));
        assertTrue(records, records.contains("\"2023-11-05\"") && records.contains("\"2023-08-12\"") && records.contains("\"-700\""));
    }
}
