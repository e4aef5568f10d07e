/*
 * Builds and posts the single ongoing media-control notification for audio playback, with a large
 * and a small custom layout, and decides whether it keeps a service in the foreground. A
 * sendNotification call creates a fresh builder notification (registering the channel first on
 * Android O and later), fills both RemoteViews with title, play/pause, next, previous, mode, close
 * and open-app actions, posts it under one fixed id and records it as current. Cover art loads
 * asynchronously through Glide and reposts the notification only while it is still the current
 * one. Foreground state follows the service argument and a one-shot stop flag, and release cancels
 * the posted notification. The sendNotification, dismiss and release paths synchronize on the one
 * lazily created instance.
 */
package com.lorvevia.ergedd.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvevia.ergedd.BabySongApplicationProxy;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.Log;

public class NotificationHelper {
    /**
     * Fixed id used for every notify, startForeground and cancel, so each post replaces the
     * previous notification.
     */
    public static final int notificationId = 12;
    private static NotificationHelper sInstance;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Set by startForeground and cleared when the foreground is stopped or dismiss runs; while
     * false, each sendNotification cancels what it just posted.
     */
    private boolean isNotificationShown = false;
    /**
     * Last cover URL seen, compared with the next audio's image to detect a change.
     */
    String coverUrl = null;
    /**
     * Set when the cover URL changes and cleared only when a Glide load delivers a bitmap, so a
     * failed load leaves it set and the next bind tries again.
     */
    private boolean refreshCover = false;
    /**
     * Latest posted notification; a cover load reposts its own notification only if it is still
     * this one, and release clears it so late loads post nothing.
     */
    private Notification currentNotification = null;

    private NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is fixed while its display name comes from ChannelUtil; both must be set
        // before getNotification runs on O and later.
        CHANNEL_ONE_ID = "com.lorvevia.ergedd";
        CHANNEL_ONE_NAME = ChannelUtil.getChannel(context);
    }

    /**
     * Uses the application context, so the instance is not tied to any activity or service that
     * calls it.
     */
    public static synchronized NotificationHelper getInstance() {
        if (null == sInstance) {
            sInstance = new NotificationHelper(BabySongApplicationProxy.getApplication());
        }
        return sInstance;
    }

    public synchronized void sendNotification(AudioModel audio) {
        sendNotification(null, audio);
    }

    /**
     * These overloads pass isStart true and the stored play mode; the one without a service leaves
     * foreground state untouched.
     */
    public synchronized void sendNotification(Service service, AudioModel audio) {
        sendNotification(service, audio, null, true,
                Preferences.getPreferences(BabySongApplicationProxy.getApplication())
                        .getAudioPlayModeOption());
    }

    public synchronized void sendNotification(Service service, final AudioModel audio,
                                              Bitmap bitmap) {
        sendNotification(service, audio, bitmap, true,
                Preferences.getPreferences(BabySongApplicationProxy.getApplication())
                        .getAudioPlayModeOption());
    }

    private void bindEvent(final RemoteViews contentView, AudioModel audio, Bitmap bitmap,
                           boolean isStart, int playMode, final Notification notification) {
        String title = null;
        // Truncated uptime gives a request code that changes between calls; the PendingIntents
        // below share it but stay distinct because their actions or targets differ, and
        // FLAG_UPDATE_CURRENT refreshes any match.
        int operSeed = (int) SystemClock.uptimeMillis();
        if (null != audio) {
            title = audio.getName();
            // A change counts only for a non-empty URL that differs from the last one; a null or
            // empty image still overwrites coverUrl, so coming back to the earlier cover later
            // counts as a change.
            if (!TextUtils.isEmpty(audio.getImage()) && !audio.getImage().equals(coverUrl)) {
                refreshCover = true;
            }
            coverUrl = audio.getImage();
        }
        contentView.setTextViewText(R.id.media_notification_title, title);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                operSeed, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent actionIntent = new Intent(context, AudioPlayerService.class);
        // With isStart true the button shows the pause icon and sends ACTION_PAUSE; with false it
        // shows the play icon and sends ACTION_RESUME.
        if (isStart) {
            actionIntent.setAction("ACTION_PAUSE");
            contentView.setImageViewResource(R.id.media_notification_play_or_pause,
                    R.drawable.icon_notification_pause);
        } else {
            actionIntent.setAction("ACTION_RESUME");
            contentView.setImageViewResource(R.id.media_notification_play_or_pause,
                    R.drawable.icon_notification_play);
        }
        PendingIntent playOperIntent = PendingIntent.getService(context,
                operSeed, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.media_notification_play_or_pause,
                playOperIntent);
        Intent actionIntent1 = new Intent(context, AudioPlayerService.class);
        actionIntent1.setAction("ACTION_NEXT");
        PendingIntent nextIntent = PendingIntent.getService(context, operSeed,
                actionIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.media_notification_next, nextIntent);
        Intent actionIntent2 = new Intent(context, AudioPlayerService.class);
        actionIntent2.setAction("ACTION_PREV");
        PendingIntent prevIntent = PendingIntent.getService(context, operSeed,
                actionIntent2, PendingIntent.FLAG_UPDATE_CURRENT);

        // Modes 13, 12 and 14 select the single, circle and random repeat icons; any other value
        // leaves the mode icon as the layout defines it.
        switch (playMode) {
            case 13:
                contentView.setImageViewResource(R.id.media_notification_mode,
                        R.drawable.icon_notification_repeat_single);
                break;
            case 12:
                contentView.setImageViewResource(R.id.media_notification_mode,
                        R.drawable.icon_notification_repeat_circle);
                break;
            case 14:
                contentView.setImageViewResource(R.id.media_notification_mode,
                        R.drawable.icon_notification_repeat_random);
                break;
            default:
                break;
        }

        Intent actionIntent3 = new Intent(context, AudioPlayerService.class);
        actionIntent3.setAction("ACTION_UPDATE_MODE");
        PendingIntent modeIntent = PendingIntent.getService(context, operSeed,
                actionIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.media_notification_mode, modeIntent);
        contentView.setOnClickPendingIntent(R.id.media_notification_prev, prevIntent);
        contentView.setOnClickPendingIntent(R.id.media_notification_title, pendingIntent);
        contentView.setOnClickPendingIntent(R.id.media_notification_image, pendingIntent);
        Intent actionIntent4 = new Intent(context, AudioPlayerService.class);
        actionIntent4.setAction("ACTION_EXIT");
        PendingIntent exitIntent = PendingIntent.getService(context, operSeed, actionIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.media_notification_close, exitIntent);
        contentView.setOnClickPendingIntent(R.id.media_notification_close, exitIntent);

        // bindEvent runs for the big view and then the small one, and refreshCover stays set until
        // a load delivers, so each call can start its own load that updates only its own
        // RemoteViews.
        if (!TextUtils.isEmpty(coverUrl) && refreshCover) {
            try {

                Log.d("cover:", "刷新封面" + coverUrl);
                Glide.with(context).asBitmap()
                        .load(coverUrl)
                        .fitCenter()
                        .format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                refreshCover = false;
                                contentView.setImageViewBitmap(R.id.media_notification_image, resource);
                                // Locking the same monitor as sendNotification and release means
                                // the check sees a settled currentNotification, so a cover
                                // arriving after a newer post or a dismiss is applied to the views
                                // but not posted.
                                synchronized (NotificationHelper.this) {
                                    if (notification != null && notification == currentNotification)
                                        notificationManager.notify(notificationId, notification);
                                }
                                Log.d("cover:", "刷新封面成功");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void sendNotification(Service service, final AudioModel audio,
                                              Bitmap bitmap, boolean isStart, int playMode) {
        if (notificationManager == null) {
            return;
        }
        try {
            Notification notification = getNotification();
            notification = wrapNotification(audio, bitmap, isStart, playMode, notification);
            notificationManager.notify(notificationId, notification);
            // Recorded after posting so cover loads for this notification can repost it.
            currentNotification = notification;
            if (service != null) {
                // The stop flag wins over starting the foreground; stopForeground(true) also
                // removes the notification just posted.
                if (isStopForeground) {
                    service.stopForeground(true);
                    isNotificationShown = false;
                } else {

                    service.startForeground(notificationId, notification);
                    isNotificationShown = true;
                }
            }
            // The flag is one-shot: it is cleared after every call, even one without a service
            // where it had no effect.
            isStopForeground = false;
            // When nothing holds the foreground, which includes every service-less call before the
            // first startForeground, the just-posted notification is cancelled at once.
            if (!isNotificationShown) {
                release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumed and reset by the next sendNotification.
     */
    private boolean isStopForeground = false;

    public void stopForegroundNotification(boolean stopForeground) {
        isStopForeground = stopForeground;
    }

    private Notification wrapNotification(AudioModel audio,
                                          Bitmap bitmap, boolean isStart, int playMode, Notification notification) {
        RemoteViews bigContentView = new RemoteViews(context.getPackageName(),
                R.layout.media_notification_content);
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.media_notification_content_small);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 3 is fixed, unlike the per-call codes in bindEvent, so each post updates
        // the same content PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 3,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = bigContentView;
        }
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        // Assignment replaces any flags the builder set, leaving only FLAG_NO_CLEAR so the user
        // cannot swipe the notification away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Both layouts get the same content and actions; the big one is attached only on Jelly
        // Bean and later.
        bindEvent(bigContentView, audio, bitmap, isStart, playMode, notification);
        bindEvent(contentView, audio, bitmap, isStart, playMode, notification);
        return notification;
    }

    /**
     * Does nothing unless a foreground notification is showing.
     */
    public synchronized void dismiss() {
        if (isNotificationShown) {
            release();
            isNotificationShown = false;
        }
    }

    public synchronized boolean isNotificationShown() {
        return isNotificationShown;
    }

    private synchronized void release() {
        currentNotification = null;
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }


    //8.0适配建立通知栏
    private String CHANNEL_ONE_ID;
    private String CHANNEL_ONE_NAME;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // High importance with lights, a red light color, a badge and public lock-screen
        // visibility; it runs before every build on O and later.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        //设置灯光颜色红色
        notificationChannel.setLightColor(Color.RED);
        //设置是否显示角标
        notificationChannel.setShowBadge(true);
        //设置锁屏时公开显示
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification() {
        // Picks the dedicated notification icon on Lollipop and later and the launcher icon
        // otherwise.
        int notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.icon_notification : R.drawable.icon_launcher;
        return new Notification.Builder(context, CHANNEL_ONE_ID)
                .setSmallIcon(notification)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis());
    }

    /**
     * Builder without a channel, used below Android O.
     */
    public NotificationCompat.Builder getNotification_25() {
        int notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.icon_notification : R.drawable.icon_launcher;
        return new NotificationCompat.Builder(context)
                .setSmallIcon(notification)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setWhen(System.currentTimeMillis());

    }

    /**
     * Each call returns a new, bare Notification whose layouts, intents and flags are filled in by
     * wrapNotification.
     */
    public Notification getNotification() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            notification = getChannelNotification().build();
        } else {
            notification = getNotification_25().build();
        }
        return notification;
    }

}
