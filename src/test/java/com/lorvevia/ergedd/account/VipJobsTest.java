package com.lorvevia.ergedd.account;

import android.app.Activity;

import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VipJobsTest {
    @Test
    public void explore() {
        AppRunner runner = new AppRunner();
        Activity pay = runner.open("ergedd://pay_vip");
        System.out.println(AppRunner.describe(pay));
        Activity rec = runner.open("ergedd://vip_record");
        System.out.println(AppRunner.describe(rec));
        Activity det = runner.open("ergedd://integral_detail");
        System.out.println(AppRunner.describe(det));
        Activity in = runner.open("ergedd://integral");
        System.out.println(AppRunner.describe(in));
    }
}
