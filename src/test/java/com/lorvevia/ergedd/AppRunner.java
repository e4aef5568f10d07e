package com.lorvevia.ergedd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: the launcher (or a link) is started, and each
 * activity that the app starts by itself is started in turn.
 */
public class AppRunner {
    static {
        // Android creates the app's own manifest service that the app binds, and hands its binder
        // to the connection; Robolectric does so when told.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** The video views that were given their surface. */
    private final Set<View> surfaced = Collections.newSetFromMap(new IdentityHashMap<>());

    public AppRunner() {
        // Each test is a new process on a phone, but the tests share static state: ButterKnife's
        // guard against double taps, closed by a tap in an earlier test whose main looper was
        // dropped before it opened again, would swallow this test's first tap; and the player
        // opens in full screen until an album's page opened it otherwise.
        reset(DebouncingOnClickListener.class, "enabled");
        reset(VideoPlayerActivityV5.class, "enterWithFullScreen");
    }

    private static void reset(Class<?> owner, String flag) {
        try {
            Field field = owner.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the manifest's launcher and follows the screens that the app opens by itself, as on a
     * phone where the user agreed and allowed at an earlier start (see agreeAndAllow).
     */
    public Activity launch() {
        agreeAndAllow();
        Intent intent = launchIntent();
        return intent == null ? null : follow(start(intent), 10);
    }

    /** The intent with which Android starts the app from its icon. */
    public static Intent launchIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /**
     * What the user did at the first start: agreed to the user agreement and allowed the
     * permissions that the manifest asks for.
     */
    public static void agreeAndAllow() {
        try {
            String[] permissions = app().getPackageManager()
                    .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app()).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Preferences.getPreferences(app()).setBooleanByKey("key_user_agreement", true);
    }

    /** Puts the device on Wi-Fi (Robolectric's is on mobile data). */
    public static void onWifi() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens a link (for example an ergedd:// route) as a tap on it would, and follows. */
    public Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app().getPackageName());
        return follow(start(intent), 10);
    }

    /** Starts the activity an intent names, as Android resolves it. */
    public Activity start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app().getPackageManager()));
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run for up to the given seconds, starting each activity it starts. Screens
     * outside the app (the system's permission prompt, a store, a browser) are not followed.
     */
    public Activity follow(Activity current, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle(200);
            surfaces();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && (next.getComponent() != null || next.resolveActivity(app().getPackageManager()) != null)) {
                current = start(next);
                end = System.currentTimeMillis() + seconds * 1000L;
            }
        }
        return current;
    }

    /**
     * Hands each video view on the open screens its surface, as Android does when it draws
     * them: Robolectric draws no window, so it hands out none itself.
     */
    public void surfaces() {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isFinishing()) {
                surfaces(controller.get().getWindow().getDecorView());
            }
        }
    }

    private void surfaces(View view) {
        if (view instanceof TextureView) {
            TextureView.SurfaceTextureListener listener = ((TextureView) view).getSurfaceTextureListener();
            if (listener != null && view.isAttachedToWindow() && surfaced.add(view)) {
                listener.onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper for the given app time, with a short real wait for other threads. */
    public static void idle(long millis) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** What an activity shows: its visible texts and views, one a line, indented by depth. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
