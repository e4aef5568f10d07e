package com.lorvevia.ergedd.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lorvevia.ergedd.AppRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.LoginUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the tests of these jobs do on the app's screens and ask the replacement server.
 */
final class Steps {
    private Steps() {
    }

    /**
     * The user who signed in with WeChat at an earlier start: the code WeChat handed over is
     * exchanged with the server as the app does it.
     */
    static User signIn() {
        final User[] user = new User[1];
        LoginUtil.login(AppRunner.app(), "wechat-code", new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User signedIn) {
                User.setCurrent(signedIn);
                user[0] = signedIn;
            }

            @Override
            public void onFailed(ApiErrorMessage response) {
            }
        });
        waitFor(() -> user[0] != null, 10);
        assertNotNull("signed in", user[0]);
        return user[0];
    }

    /**
     * Taps a view and lets the app handle it (ButterKnife's click handlers take the next tap only
     * after the main thread has run).
     */
    static void tap(View view) {
        view.performClick();
        AppRunner.idle(100);
    }

    /** The view with this id that is on screen, among those of the activity. */
    static View shown(Activity activity, int id) {
        View found = shown(activity.getWindow().getDecorView(), id);
        assertNotNull("a shown view " + activity.getResources().getResourceEntryName(id), found);
        return found;
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the parent check on screen, rightly or with a wrong number of as many digits. */
    static void answerParentCheck(boolean right) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the parent check is shown", dialog != null && dialog.isShowing());
        String question = ((TextView) dialog.findViewById(R.id.unlock_question)).getText().toString();
        Matcher m = Pattern.compile("(\\d+) × (\\d+) = \\?").matcher(question);
        assertTrue(question, m.matches());
        int answer = Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2));
        if (!right) {
            answer = answer % 10 == 9 ? answer - 1 : answer + 1;
        }
        int[] keys = {R.id.btn_bg_0, R.id.btn_bg_1, R.id.btn_bg_2, R.id.btn_bg_3, R.id.btn_bg_4,
                R.id.btn_bg_5, R.id.btn_bg_6, R.id.btn_bg_7, R.id.btn_bg_8, R.id.btn_bg_9};
        for (char digit : String.valueOf(answer).toCharArray()) {
            tap(dialog.findViewById(keys[digit - '0']));
        }
    }

    /** Picks the item at this position of the list dialog on screen. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        list.performItemClick(null, position, position);
        AppRunner.idle(100);
    }

    /** The text of the latest toast, plain or in the app's own toast layout. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) {
            return text;
        }
        TextView hint = toast.getView() == null ? null : toast.getView().findViewById(R.id.text_hint);
        return hint == null ? null : hint.getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits (running the app) until the condition holds, for up to the given seconds. */
    static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            AppRunner.idle(100);
        }
        return condition.getAsBoolean();
    }

    // ---- the replacement server

    /** What the app sent to an endpoint that keeps it (read under /records/). */
    static JsonElement records(String endpoint) {
        return server("GET", "records/" + endpoint, null);
    }

    /** An answer of the server's api (its path under /api/v1/). */
    static JsonElement api(String method, String path, String form) {
        return server(method, "api/v1/" + path, form);
    }

    private static JsonElement server(String method, String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ergedd.server") + path).openConnection();
            connection.setRequestMethod(method);
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return JsonParser.parseString(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
