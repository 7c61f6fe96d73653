/*
 * Registers notification channels, turns server notification results into system notifications,
 * and shows toasts, snackbars and yes/no dialogs. A NotificationResult enters at
 * backNotificationResult, which registers its channel through addChannel and then starts one
 * SendNotificationTask per notification, handing this object to the task as its BackNotification
 * callback. backNotification builds each notification with getChannelNotification, which picks the
 * target screen from the link URL's "type" query parameter in getNotifyIntent, wraps it in a
 * PendingIntent and posts it under the notification id. The channel map is static and shared by
 * every instance, while the NotificationManager is cached per instance.
 */
package apps.android.ctk.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import apps.android.ctk.R;
import apps.android.ctk.data.NotificationResult;
import apps.android.ctk.interfaces.BackNotification;
import apps.android.ctk.interfaces.BackNotificationResult;
import apps.android.ctk.task.AjanloTask;
import apps.android.ctk.task.SendNotificationTask;
import apps.android.ctk.task.SetViewNotificationTask;
import apps.android.ctk.ui.AjanloActivity;
import apps.android.ctk.ui.ChatActivity;
import apps.android.ctk.ui.ElofizetesActivity;
import apps.android.ctk.ui.LikeActivity;
import apps.android.ctk.ui.MsgListActivity;
import apps.android.ctk.ui.MyProfilActivity;
import apps.android.ctk.ui.ProfilActivity;
import apps.android.ctk.ui.SearchActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a Context so system services and the application context can be reached directly from this
 * object, and serves as the callback for both notification-sending and result-delivery tasks.
 */
public class NotificationUtils extends ContextWrapper implements BackNotification, BackNotificationResult {

    /**
     * Intent extra key under which each matched branch of getNotifyIntent stores the
     * notification's own type; the SearchActivity fallback intent does not carry it.
     */
    public static final String NOTIF_TYPE_FLAG = "CTK-NOTIF-TYPE";

    /**
     * Routing compares each constant's toString, its exact name, with the link URL's "type"
     * parameter, so renaming a constant silently sends that type to the fallback screen.
     */
    public enum NOTIF_TYPE {
        TETSZIK,
        RANDI,
        ESEMENYEK,
        FOTOFELTOLTES,
        ADATLAP,
        CHAT,
        ELOFIZETES,
        KERESES,
        DELUTANI_AJANLAS,
        REGGELI_AJANLAS,
        VELEMENY_KERES,
        ADATLAPODAT_MEGNEZTEK_AJANLAS
    }

    private static final String TAG = "CTK-NOTIF";
    private NotificationManager mManager;
    private Context context;
    /**
     * Channel id to display name, static so channels registered through one instance are visible
     * to all; adding an existing id replaces its name.
     */
    private static Map<String, String> CHANNEL_LIST = new HashMap<>();

    public NotificationUtils(Context base) {
        super(base);
        this.context = base;
    }

    /**
     * True only for ids added through addChannel while this process has been running, since the
     * map is never persisted.
     */
    public boolean isGroupChannel(String channelId) {
        return CHANNEL_LIST.keySet().contains(channelId);
    }

    /**
     * Re-registers every stored channel on each call rather than only the newest one; below
     * Android O nothing is created, and a null id is skipped.
     */
    public void createChannels() {
        if (CHANNEL_LIST.size() > 0) {

            for (String channelId : CHANNEL_LIST.keySet()) {
                String channelName = CHANNEL_LIST.get(channelId);
                // The default notification sound is attached to the channel, because from Android
                // O the sound is a channel setting rather than a per-notification one.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // create android channel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelId != null) {
                    NotificationChannel androidChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    // Sets whether notifications posted to this channel should display notification lights
                    androidChannel.enableLights(true);
                    // Sets whether notification posted to this channel should vibrate.
                    androidChannel.enableVibration(true);
                    // Sets the default notification sound for this channel
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    androidChannel.setSound(defaultSoundUri, audioAttributes);

                    getManager().createNotificationChannel(androidChannel);
                }
            }
        }
    }

    /**
     * Storing first and then calling createChannels means the new channel and all earlier ones are
     * sent to the system again.
     */
    public void addChannel(String channelId, String channelName) {

        CHANNEL_LIST.put(channelId, channelName);
        createChannels();
    }


    /**
     * Looks up the system NotificationManager once and reuses it for later calls on this instance.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * A null list posts nothing; otherwise each notification gets its own task, and all of them
     * share the result's channel id.
     */
    public void getChannelNotifications(NotificationResult result) {
        if (result.getNotifications() != null) {
            Log.v(TAG, "Notif size:" + result.getNotifications().size());
            for (apps.android.ctk.data.Notification notification : result.getNotifications()) {
                SendNotificationTask task = new SendNotificationTask(getApplicationContext(), this, result.getChannelId(), notification);
                task.execute();
            }
        }
    }

    /**
     * Checks the "type" parameter against each enum name in turn and returns on the first match.
     * For example, a link ending "?type=CHAT&uid=42" yields a ChatActivity intent with otherUserId
     * 42L. A CHAT link with a missing or empty uid matches no later check and ends at the
     * SearchActivity fallback.
     */
    public Intent getNotifyIntent(Context context, apps.android.ctk.data.Notification notification) {

        Uri uri = Uri.parse(notification.getLinkUrl());
        Log.v(TAG, "NOTI INTENT URI:" + uri.getQueryParameter("type"));

        if (NOTIF_TYPE.TETSZIK.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, LikeActivity.class);
            notifyIntent.putExtra("LIKE_TAB", "like");
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.RANDI.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, LikeActivity.class);
            notifyIntent.putExtra("LIKE_TAB", "date");
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.ESEMENYEK.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, MsgListActivity.class);
            notifyIntent.putExtra("MSG_TAB", "event");
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.FOTOFELTOLTES.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, MyProfilActivity.class);
            // Opens MyProfilActivity on tab index 1; VELEMENY_KERES below uses index 2 of the same
            // activity.
            notifyIntent.putExtra(MyProfilActivity.PROFIL_TAB, 1);
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.ADATLAP.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, ProfilActivity.class);
            // Unlike the CHAT branch, the uid is not checked first, so a missing or non-numeric
            // uid throws NumberFormatException out of this method.
            notifyIntent.putExtra(ProfilActivity.USERID, Long.valueOf(uri.getQueryParameter("uid")));
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.CHAT.toString().equals(uri.getQueryParameter("type"))) {
            if (uri.getQueryParameter("uid") != null && !uri.getQueryParameter("uid").isEmpty()) {
                Intent notifyIntent = new Intent(context, ChatActivity.class);
                notifyIntent.putExtra("otherUserId", Long.valueOf(uri.getQueryParameter("uid")));
                notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
                // When reached through getChannelNotification, these flags are replaced by the
                // setFlags call made there.
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                return notifyIntent;
            }
        }
        if (NOTIF_TYPE.ELOFIZETES.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, ElofizetesActivity.class);
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.KERESES.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, SearchActivity.class);
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.DELUTANI_AJANLAS.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, AjanloActivity.class);
            notifyIntent.putExtra(AjanloActivity.AJANLO_TYPE, AjanloTask.DUTANI_AJANLO);
            // Each offer type reads its id from its own query key (dOfferId, rOfferId, aOfferId)
            // and parses it as an Integer; a missing key throws NumberFormatException.
            notifyIntent.putExtra(AjanloActivity.AJANLO_ID, Integer.valueOf(uri.getQueryParameter("dOfferId")));
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.REGGELI_AJANLAS.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, AjanloActivity.class);
            notifyIntent.putExtra(AjanloActivity.AJANLO_TYPE, AjanloTask.REGGELI_AJANLO);
            notifyIntent.putExtra(AjanloActivity.AJANLO_ID, Integer.valueOf(uri.getQueryParameter("rOfferId")));
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.ADATLAPODAT_MEGNEZTEK_AJANLAS.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, AjanloActivity.class);
            notifyIntent.putExtra(AjanloActivity.AJANLO_TYPE, AjanloTask.ADATLAP_AJANLO);
            notifyIntent.putExtra(AjanloActivity.AJANLO_ID, Integer.valueOf(uri.getQueryParameter("aOfferId")));
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        if (NOTIF_TYPE.VELEMENY_KERES.toString().equals(uri.getQueryParameter("type"))) {
            Intent notifyIntent = new Intent(context, MyProfilActivity.class);
            notifyIntent.putExtra(MyProfilActivity.PROFIL_TAB, 2);
            notifyIntent.putExtra(NOTIF_TYPE_FLAG,notification.getType());
            return notifyIntent;
        }
        // Covers an unknown, misspelled or missing type: the error is logged and search opens,
        // with no type extra.
        Log.e(TAG, "BAD NOTI INTENT URI:" + uri.getQueryParameter("type"));
        return new Intent(context, SearchActivity.class);
    }

    /**
     * Returns null when anything inside the try block throws, and backNotification then posts
     * nothing. Exceptions from getNotifyIntent happen before the try and propagate to the caller.
     */
    public Notification getChannelNotification(String channelId, apps.android.ctk.data.Notification notification) {
        Notification notif = null;
        Log.v(TAG, "BUILD NOTIFICATION, LEVEL:" + Build.VERSION.SDK_INT + " " + (notification.getBitmap() != null ? "+pic" : ""));

        // Falls back to the application context if the stored context is null.
        if (context == null) {
            context = getApplicationContext();
        }

        Uri uri = Uri.parse(notification.getLinkUrl());
        Intent notifyIntent = getNotifyIntent(context, notification);
        // setFlags replaces any flags chosen in getNotifyIntent, so every tapped notification
        // starts a fresh task, and the FROM_LINK_ASSISTANT extra marks that the launch came from a
        // notification.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifyIntent.putExtra("FROM_LINK_ASSISTANT", true);
        Log.v(TAG, uri.getQueryParameter("type") + ", CHAT USER:" + notifyIntent.getLongExtra("otherUserId", 0) + ",Link_tab:" + notifyIntent.getStringExtra("LIKE_TAB"));
        // lower 28 bits of the current time as a request code
        int requestID = (int) (System.currentTimeMillis() & 0xfffffffL);
        PendingIntent pendingIntent = null;
        try {
            // The changing request code keeps PendingIntents of different notifications apart,
            // because FLAG_UPDATE_CURRENT would otherwise overwrite the extras of an earlier
            // matching intent. The 28-bit mask spans 268435456 ms, so codes repeat after roughly
            // 74.6 hours.
            pendingIntent = PendingIntent.getActivity(context, requestID, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification.Builder androidBuilder = new Notification.Builder(context, channelId)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getText())
                        .setContentIntent(pendingIntent)
                        .setShowWhen(true)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setAutoCancel(true);

                // A large icon is used only when a bitmap was loaded and an image URL is present.
                if (notification.getBitmap() != null && !notification.getImgUrl().isEmpty()) {
                    androidBuilder.setLargeIcon(notification.getBitmap());
                }

                // The colour string goes through Color.parseColor, so an unparseable value throws
                // IllegalArgumentException; the catch below then leaves the result null and the
                // notification is not shown.
                if (notification.getBgColor() != null && !notification.getBgColor().isEmpty()) {
                    androidBuilder.setColorized(true);
                    androidBuilder.setColor(Color.parseColor(notification.getBgColor()));
                }

                notif = androidBuilder.build();
            } else {
                // Before Android O there are no channels, so the sound is set on each notification
                // here and the background colour is not applied.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getText())
                        .setContentIntent(pendingIntent)
                        .setShowWhen(true)
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true);

                if (notification.getBitmap() != null && !notification.getImgUrl().isEmpty()) {
                    compatBuilder.setLargeIcon(notification.getBitmap());
                }

                notif = compatBuilder.build();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notif;
    }

    /**
     * Simpler variant built from plain text: it has no content intent, large icon, colour or
     * explicit sound, and uses the application context rather than the stored one.
     */
    public Notification getChannelNotification(String channelId, String title, String text) {
        Notification notif;
        Log.v(TAG, "BUILD NOTIFICATION, LEVEL:" + Build.VERSION.SDK_INT);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notif = new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setAutoCancel(true)
                    .build();
        } else {
            notif = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .build();
        }
        return notif;
    }

    /**
     * Posting with the notification's id means a later notification with the same id replaces the
     * earlier one instead of adding another.
     */
    @Override
    public void backNotification(String channelId, apps.android.ctk.data.Notification notification) {
        Notification n = getChannelNotification(channelId, notification);
        if (n != null) {
            Log.v(TAG, "ADD NOTI:" + notification.getId() + ":" + n.contentIntent.toString());
            getManager().notify(notification.getId(), n);
        }
    }

    /**
     * The channel is registered before any notification is built, so on Android O and later the
     * channel already exists when notifications are posted to it.
     */
    @Override
    public void backNotificationResult(Context context, NotificationResult result) {
        addChannel(result.getChannelId(), result.getChannelName());
        if (result.getNotifications() != null && result.getNotifications().size() > 0) {
            if (result.getNotifications().size() > 0) {
                getChannelNotifications(result);
            }
        }
    }

    /**
     * Starts a task with the given notification id and returns without waiting for its outcome.
     */
    public static void sendViewNotifAlert(Context context, String notifyId) {
        SetViewNotificationTask task = new SetViewNotificationTask(context, notifyId);
        task.execute();
    }

    public static void showAlertMsg(Context context, String message) {
        showAlertMsg(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Needs an Activity context for its custom toast layout. If the cast or the inflation fails,
     * it logs the error and shows a plain toast with the message rendered as HTML. The padding
     * values are raw pixels.
     */
    public static void showAlertMsg(Context context, String message, int lenght) {
        Toast toast = new Toast(context);
        LayoutInflater inflater;
        try {
            inflater = ((Activity) context).getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast, null);

            TextView text1 = (TextView) layout.findViewById(R.id.alert_text);
            text1.setText(message);
            text1.setTypeface(CTKUtils.getFontTypeface(context));
            text1.setTextSize(context.getResources().getInteger(R.integer.font_normal));
            text1.setPadding(20, 10, 20, 30);

            toast.setView(layout);
            toast.setDuration(lenght);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e(TAG, "Nincs activity: " + e.getMessage());
            toast = Toast.makeText(context, Html.fromHtml(message), lenght);
            toast.show();
        }
    }

    /**
     * Requires an Activity context and has no fallback, so any other context throws
     * ClassCastException. The 5000 is a custom duration in milliseconds.
     */
    public static void showActionMsg(Context context, String message, String actionMessage, View.OnClickListener clickListener) {
        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                message,
                5000);
        snackbar.setAction(actionMessage, clickListener);
        snackbar.setActionTextColor(CTKUtils.getColorWrapper(context, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * One listener serves both buttons, so it must tell them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). The title is a styled TextView used as a custom title
     * instead of plain title text.
     */
    public static void showYesOrNoMsg(Context context, String titleMessage, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setNegativeButton(context.getString(R.string.alert_button_no), listener)
                .setPositiveButton(context.getString(R.string.alert_button_yes), listener);

        TextView textView = new TextView(context);
        textView.setText(titleMessage);
        textView.setTypeface(CTKUtils.getFontTypeface(context));
        textView.setTextSize(context.getResources().getInteger(R.integer.font_normal));
        textView.setTextColor(CTKUtils.getColorWrapper(context, R.color.white));
        textView.setBackgroundColor(CTKUtils.getColorWrapper(context, R.color.colorPrimaryDark));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(context.getResources().getInteger(R.integer.formedit_padding_size), context.getResources().getInteger(R.integer.formedit_padding_height),
                context.getResources().getInteger(R.integer.formedit_padding_size), context.getResources().getInteger(R.integer.formedit_padding_height));
        builder.setCustomTitle(textView);

        // Color the buttons once the dialog is shown
        final AlertDialog dialog = builder.create();
        // The buttons are coloured in onShow because AlertDialog.getButton only returns them once
        // the dialog's views exist after it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogC) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(CTKUtils.getColorWrapper(context, R.color.pinkyred));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(CTKUtils.getColorWrapper(context, R.color.pinkyred));

            }
        });
        dialog.show();
    }
}
