/*
 * Builds and posts Android status-bar notifications about Bluetooth, connection and device
 * problems, and gives direct sound, vibration and toast feedback for a message. The constructor
 * sets the shared notification ID range and a disconnect broadcast. On API 26 and later it also
 * registers three channels whose sound and vibration follow the failure and success feedback
 * preferences as they stand at that moment. Each show method fills the shared builder field with
 * icon, time, text, a title chosen by whether the API level is below 24, optional big text and
 * optional action buttons, then hands it to postNotification. postNotification either applies the
 * current feedback preferences to the builder (below API 26) or picks a channel by message type,
 * and posts under baseId or a lastId value so that cancel and cancelAll can remove them. alertUser
 * works apart from notifications, reading the same preferences to play a sound, vibrate and show a
 * toast.
 */
package com.milerio.bluepiano.barcodekbd.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.milerio.android.AppInfo;
import com.milerio.android.barcodekbd.DrawableRes;
import com.milerio.android.barcodekbd.R;
import com.milerio.android.barcodekbd.StringRes;
import com.milerio.bluepiano.barcodekbd.BluePianoDeviceController;
import com.milerio.bluepiano.barcodekbd.activity.CameraKeyboardPreferences;
import com.milerio.bluepiano.barcodekbd.shortcut.BluePianoPreferences;
import com.milerio.commons.logger.Logger;
import com.milerio.commons.logger.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds one notification builder and an ID range. The ID counters and vibration patterns are
 * static, so every instance shares them, and creating a new instance resets the counters for all
 * existing ones.
 */
public final class BluePianoNotifier {

    /**
     * Vibration pattern (500 ms) for error notifications
     */
    private static long[] errorVibrationPattern = {0, 500};
    /**
     * Vibration pattern (500 ms) for success notifications
     */
    private static long[] successVibrationPattern = {0, 500};

    /**
     * Icon resource
     */
    private static final int smallIconRes = DrawableRes.smallIcon;


    /**
     * Reconnect action icon
     */
    private static final int reconnectActionRes = DrawableRes.reconnectIcon;


    /**
     * Settings action icon
     */
    private static final int settingsActionRes = DrawableRes.settingsIcon;

    /**
     * Logger
     */
    private static Logger log = LoggerFactory.getLogger("TEC-IT BluePiano Notification");
    /**
     * Handle base ID for notifications
     */
    private static int baseId = 0;
    /**
     * Last ID of notifications
     */
    private static int lastId = 0;

    /**
     * App name
     */
    private final String appName = AppInfo.getInstance().getAppName();
    /**
     * The default error sound URI.
     */
    private Uri errorSound;
    /**
     * The default success sound URI.
     */
    private Uri successSound;
    /**
     * Pending intent of disconnect service from notification
     */
    private PendingIntent disconnectIntent;
    /**
     * Used for system services, resources, preferences and pending intents in every method; it is
     * stored once by the constructor.
     */
    private Context context;
    /**
     * Each show method replaces this with a new builder and postNotification builds and posts from
     * it. No other show method may run between those two steps on another thread, or the wrong
     * content would be posted.
     */
    private NotificationCompat.Builder builder;
    /**
     * Fetched once in the constructor; every post and cancel goes through it.
     */
    private NotificationManager manager = null;
    /**
     * The three channel fields are set only on API 26 and later and stay null otherwise;
     * postNotification refers to channels by their string IDs, not through these fields.
     */
    private NotificationChannel errorChannel;
    private NotificationChannel successChannel;
    private NotificationChannel infoChannel;

    // flags
    private boolean legacyNotifications;

    /**
     * Must run before any show method, since they rely on manager, legacyNotifications, the sound
     * URIs and disconnectIntent set here. It also overwrites the static baseId and lastId for
     * every instance.
     */
    public BluePianoNotifier(Context context, int requestedBaseId) {
        this.context = context;

        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A zero or negative request falls back to a fixed default base ID.
        if (requestedBaseId <= 0) {
            // Default base ID
            baseId = 999998;
        } else {
            baseId = requestedBaseId;
        }
        // lastId starts equal to baseId, so cancelAll covers a single ID until a device or
        // connection notification increments it.
        lastId = baseId;

        // A blocked state is only logged; construction continues and later posts are still
        // attempted.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            log.error("Notifications are blocked!");
        }

        // Below API 24, titles come from legacy format resources that take appName as an argument;
        // from 24 on, a plain title resource is used.
        legacyNotifications = (Build.VERSION.SDK_INT < 24);

        // Both feedback sounds use the system default notification sound, so error and success
        // alerts sound the same.
        this.errorSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        this.successSound = this.errorSound;

        // Pending intent for the DISCONNECT SERVICE broadcast
        final Intent disconnectServiceIntent = new Intent(
                "DISCONNECT_SERVICE_INTENT_ACTION_STRING");
        // Uses baseId as the request code with FLAG_UPDATE_CURRENT. A matching existing pending
        // intent is reused with its extras replaced instead of a second one being created.
        // showInfoNotification attaches this as its disconnect action.
        this.disconnectIntent = PendingIntent.getBroadcast(this.context, baseId,
                disconnectServiceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from API 26; older versions get sound and vibration per notification
        // in postNotification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Marks the channel sound as notification sonification; only the SOUND and
            // VIBRATE_AND_BEEP cases below use these attributes.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

            // Create a channel specific to "Failure" case. Alerting follows the failure feedback settings.
            errorChannel = new NotificationChannel("NOTIFICATION_CHANNEL_BP_ERROR", this.context.getString(StringRes.notificationChannelError),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // A missing preference yields the empty default set, which parseAlertMode maps to
            // SILENT.
            Set<String> stringSetFailure = PreferenceManager.getDefaultSharedPreferences(this.context).getStringSet(
                    BluePianoPreferences.feedbackFailureKey, new HashSet<String>());
            AlertMode alertModeFailure = parseAlertMode(stringSetFailure);

            // The mode is read once, here. Android does not let an app change the sound or
            // vibration of a channel that already exists, so preference changes made after the
            // first registration do not reach this channel.
            switch (alertModeFailure) {
                case SILENT:
                    errorChannel.enableVibration(false);
                    errorChannel.setSound(null, null);
                    break;
                case VIBRATE:
                    errorChannel.enableVibration(true);
                    errorChannel.setVibrationPattern(errorVibrationPattern);
                    errorChannel.setSound(null, null);
                    break;
                case SOUND:
                    errorChannel.enableVibration(false);
                    errorChannel.setSound(errorSound, attributes);
                    break;
                case VIBRATE_AND_BEEP:
                    errorChannel.enableVibration(true);
                    errorChannel.setVibrationPattern(errorVibrationPattern);
                    errorChannel.setSound(errorSound, attributes);
                    break;
                default:
                    break;
            }

            // Create a channel specific to "Success" case. Alerting follows the success feedback settings.
            successChannel = new NotificationChannel("NOTIFICATION_CHANNEL_BP_SUCCESS", this.context
                    .getString(StringRes.notificationChannelSuccess), NotificationManager.IMPORTANCE_LOW);

            // Same lookup as for failures but under the success key; an absent or empty set again
            // gives SILENT.
            Set<String> stringSetSuccess = PreferenceManager.getDefaultSharedPreferences(this.context).getStringSet(
                    BluePianoPreferences.feedbackSuccessKey, new HashSet<String>());
            AlertMode alertModeSuccess = parseAlertMode(stringSetSuccess);

            // Configures the success channel exactly as the failure switch above does, but with
            // the success pattern and sound.
            switch (alertModeSuccess) {
                case SILENT:
                    successChannel.enableVibration(false);
                    successChannel.setSound(null, null);
                    break;
                case VIBRATE:
                    successChannel.enableVibration(true);
                    successChannel.setVibrationPattern(successVibrationPattern);
                    successChannel.setSound(null, null);
                    break;
                case SOUND:
                    successChannel.enableVibration(false);
                    successChannel.setSound(successSound, attributes);
                    break;
                case VIBRATE_AND_BEEP:
                    successChannel.enableVibration(true);
                    successChannel.setVibrationPattern(successVibrationPattern);
                    successChannel.setSound(successSound, attributes);
                    break;
                default:
                    break;
            }

            // Create a channel specific to "Info" case. No vibration and no sound.
            infoChannel = new NotificationChannel("NOTIFICATION_CHANNEL_BP_INFO", this.context.getString(StringRes.notificationChannelInfo),
                    NotificationManager.IMPORTANCE_LOW);
            // Info notifications never alert, whatever the feedback preferences hold.
            infoChannel.enableVibration(false);
            infoChannel.setSound(null, null);

            // Register channels
            manager.createNotificationChannel(errorChannel);
            // Creating a channel whose ID is already registered does not add a duplicate channel.
            manager.createNotificationChannel(successChannel);
            manager.createNotificationChannel(infoChannel);
        }

    }

    /**
     * Posts a notification built from resource IDs under baseId as an INFO message, replacing
     * whatever was last posted under that ID. Below API 24 the title is titleFormatUC formatted
     * with appName and title is ignored. From 24 on, title is used directly and the notification
     * cancels itself when tapped. The caller supplies both icons and the content intent.
     */
    public final void showNotification(int titleFormatUC, int title, int textId, int icon, int largeIcon, PendingIntent intent) {
        // Create bitmap for large icon
        final Bitmap featureIcon = NotificationIcons.createIcon(this.context, largeIcon);

        if (legacyNotifications) {
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle((CharSequence) context.getResources().getString(titleFormatUC, appName))
                    .setContentText(context.getText(textId))
                    .setLargeIcon(featureIcon)
                    .setContentIntent(intent);
        } else {
            // Construct main body of notification
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getText(title))
                    .setContentText(context.getText(textId))
                    .setAutoCancel(true)
                    .setLargeIcon(featureIcon)
                    .setContentIntent(intent);

        }
        // Update
        postNotification(baseId, MessageType.INFO);
    }

    /**
     * Show a notification about the given device.
     *
     * @param bigText    the notification long text
     * @param deviceName the device name shown in the content text
     */
    public final void showDeviceNotification(final String bigText, final String deviceName) {
        // Each device notification gets its own ID
        lastId++;

        // With baseId 100 and no earlier increments, the first device notification posts as ID 101
        // and the next as 102. They stack in the shade instead of replacing each other, and
        // cancelAll reaches them through the range.
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        // deviceName is substituted into the deviceNotificationText format resource.
        builder.setContentText(context.getResources().getString(StringRes.deviceNotificationText, deviceName));
        builder.setLargeIcon(featureIcon);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.deviceNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.deviceNotificationTitle));
        }

        // The expanded style is applied only for non-empty text; null or empty leaves a plain
        // single-line notification.
        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Update
        postNotification(lastId, MessageType.ERROR);
    }

    /**
     * Show a connection notification.
     *
     * @param bigText the notification long text
     */
    public final void showConnectionNotification(final String bigText) {
        // Each connection notification gets its own ID
        lastId++;

        // Same layout as the device notification but with a fixed content text and its own title
        // resources; it shares the lastId counter with device notifications.
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(this.context.getText(StringRes.connectionNotificationText));
        builder.setLargeIcon(featureIcon);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.connectionNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.connectionNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Update
        postNotification(lastId, MessageType.ERROR);
    }

    /**
     * Used to show reconnect notifications in the notification bar.
     *
     * @param bigText long text to show in the notification bar
     */
    public final void showReconnectNotification(final String bigText) {

        // Build notification
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        // Build reconnect action
        final Intent reconnectServiceIntent = new Intent("RECONNECT_SERVICE_INTENT_ACTION_STRING");
        // Fixed request code with FLAG_CANCEL_CURRENT: any earlier pending intent with this code
        // and action is cancelled and replaced, so reconnect buttons on earlier notifications
        // built here stop firing.
        PendingIntent reconnectIntent = PendingIntent.getBroadcast(context, 666,
                reconnectServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(this.context.getText(StringRes.reconnectNotificationText));
        builder.setLargeIcon(featureIcon);
        // The same pending intent is both the tap action and the reconnect button below, so
        // tapping the body also sends the reconnect broadcast.
        builder.setContentIntent(reconnectIntent);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.reconnectNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.reconnectNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Posted under baseId, so it replaces the notification previously shown under that ID.
        builder.addAction(reconnectActionRes, context.getResources().getString(StringRes.reconnectAction),
                reconnectIntent);
        // Update
        postNotification(baseId, MessageType.ERROR);

    }

    /**
     * Used to show a notification that opens the preferences.
     *
     * @param bigText      long text to show notification
     * @param appliedTitle string resource of the content text
     */
    public final void showSettingsNotification(final String bigText, final int appliedTitle) {
        // Build notification
        final Bitmap featureIcon = NotificationIcons.createIcon(this.context, BluePianoDeviceController.ICON_ALERT);

        Intent launchIntent = new Intent(context, CameraKeyboardPreferences.class);
        launchIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
        // Request code 0 with FLAG_CANCEL_CURRENT. showPromptNotification builds an equal intent
        // with the same code, so whichever of the two posts last cancels the other's earlier tap
        // action.
        PendingIntent launchApplicationPreferenceIntent = PendingIntent
                .getActivity(context, 0, launchIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        // Construct main body of notification
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        // appliedTitle is a string resource ID used as the content text, not as the title.
        builder.setContentText(this.context.getText(appliedTitle));
        builder.setLargeIcon(featureIcon);
        builder.setContentIntent(launchApplicationPreferenceIntent);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.alertNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.alertNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Update
        postNotification(baseId, MessageType.ERROR);

    }

    /**
     * Show an information message notification.
     *
     * @param bigText   long text to show
     * @param label     content text
     * @param legacyAPI title to show for API < 24
     * @param level     title to show for API >= 24
     */
    public final void showInfoNotification(final String bigText, final String label, final String legacyAPI, final String level) {
        // Build notification
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.TEXT_DEFAULT);

        // Construct main body of notification
        builder = new NotificationCompat.Builder(context);
        // Info notifications use the TEXT_ALERT and TEXT_DEFAULT icons rather than the alert icons
        // used by the other methods.
        builder.setSmallIcon(BluePianoDeviceController.TEXT_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(label);
        builder.setLargeIcon(featureIcon);

        // Title depends on the API level
        if (legacyNotifications) {
            // legacyAPI and level are already-resolved strings; only the one matching the API
            // level flag is shown, and the other is ignored.
            builder.setContentTitle((CharSequence) legacyAPI);
        } else {
            builder.setContentTitle((CharSequence) level);
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // While it connects, the user may stop the data service.
        builder.addAction(smallIconRes, context.getString(R.string.disconnectAction), disconnectIntent);

        // Update
        postNotification(baseId, MessageType.INFO);

    }

    /**
     * Show an notification alert.
     *
     * @param bigText   long text to show
     * @param label     content text
     * @param legacyAPI title to show for API < 24
     * @param level     title to show for API >= 24
     */
    public final void showAlertNotification(final String bigText, final String label, final String legacyAPI, final String level) {
        // Build notification
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        // Construct main body of notification
        builder = new NotificationCompat.Builder(context);
        // Same body as showInfoNotification but with alert icons and no action button. It still
        // posts as INFO, so on API 26+ it uses the silent info channel, and below 26 no sound or
        // vibration is set.
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(label);
        builder.setLargeIcon(featureIcon);

        // Title depends on the API level
        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) legacyAPI);
        } else {
            builder.setContentTitle((CharSequence) level);
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Update
        postNotification(baseId, MessageType.INFO);

    }

    /**
     * Used to show error messages in the notification bar.
     *
     * @param bigText    long text to show in the notification bar
     * @param label      content text
     * @param intentMode the content intent, may be null
     * @param actionType type of the action button to add
     * @param handleId   the ID of target handle
     */
    public final void showErrorNotification(final String bigText,
                                            final CharSequence label, final PendingIntent intentMode,
                                            final int actionType, int handleId) {
        // Create bitmap for large icon

        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        // Posts under baseId as ERROR; a content intent and one action button are optional.
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(label);
        builder.setLargeIcon(featureIcon);

        // A null intentMode leaves the notification without a tap action.
        if (intentMode != null) {
            builder.setContentIntent(intentMode);
        }

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.alertNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.alertNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Optional action button: reconnect or open the preferences
        switch (FeedbackSwitchMap.actionMap[actionType - 1]) {
            // actionType is looked up in FeedbackSwitchMap.actionMap at index actionType - 1, so
            // it must be at least 1 and within the map, or an ArrayIndexOutOfBoundsException is
            // thrown. A mapped value of 1 adds a reconnect button, 2 adds a settings button, and
            // anything else adds none.
            case 1: {
                Intent reconnectIntent = new Intent("BLUE_PIANO_RECONNECT_ACTION");
                reconnectIntent.putExtra("RECONNECT_INTENT_HANDLE_ID", handleId);
                // Pending intents are matched ignoring extras, so every reconnect button built
                // with request code baseId and FLAG_UPDATE_CURRENT shares one pending intent. Its
                // RECONNECT_INTENT_HANDLE_ID extra holds the value from the most recent post.
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(context, baseId,
                                reconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String shortcutActionText = context.getResources().getString(StringRes.reconnectAction);
                builder.addAction(reconnectActionRes, shortcutActionText, pendingIntent);
                break;
            }
            case 2: {
                Intent shortcutIntent = new Intent(context, CameraKeyboardPreferences.class);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
                // FLAG_CANCEL_CURRENT replaces any earlier settings pending intent with request
                // code baseId, so settings buttons built earlier in the same way no longer fire.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, baseId,
                        shortcutIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                String shortcutActionText = context.getResources().getString(StringRes.settingsAction);
                builder.addAction(settingsActionRes,
                        shortcutActionText,
                        pendingIntent);
                break;
            }
            default:
                break;
        }

        // ERROR type: the failure channel on API 26+, or the failure preferences below that.
        postNotification(baseId, MessageType.ERROR);
    }

    /**
     * Used to show status messages in the notification bar.
     *
     * @param bigText    long text to show in the notification bar
     * @param label      content text
     * @param intentMode the content intent, may be null
     * @param actionType type of the action button to add
     */
    public final void showStatusNotification(final String bigText,
                                             final CharSequence label, final PendingIntent intentMode,
                                             final int actionType) {
        // Create bitmap for large icon
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        // Same structure as showErrorNotification but with status title resources and no handle ID
        // parameter.
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(label);
        builder.setLargeIcon(featureIcon);
        if (intentMode != null) {
            builder.setContentIntent(intentMode);
        }

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.statusNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.statusNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Optional action button: reconnect or open the preferences
        switch (FeedbackSwitchMap.actionMap[actionType - 1]) {
            case 1: {
                Intent shortcutIntent = new Intent("BLUE_PIANO_RECONNECT_ACTION");
                // No handle is known here, so -1 is sent. Because this shares the reconnect
                // pending intent with showErrorNotification and showMessageNotification, posting
                // it also sets that shared extra to -1.
                shortcutIntent.putExtra("RECONNECT_INTENT_HANDLE_ID", -1);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, baseId, shortcutIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String shortcutActionText = context.getResources().getString(StringRes.reconnectAction);
                builder.addAction(reconnectActionRes, shortcutActionText, pendingIntent);
                break;
            }
            case 2: {
                Intent shortcutIntent = new Intent(context, CameraKeyboardPreferences.class);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, baseId,
                        shortcutIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                String shortcutActionText = context.getResources().getString(StringRes.settingsAction);
                builder.addAction(settingsActionRes, shortcutActionText, pendingIntent);
                break;
            }
            default:
                break;
        }

        postNotification(baseId, MessageType.ERROR);
    }

    /**
     * Used to show bluetooth disabled notification in the status bar.
     */
    public final void showBluetoothDisabledNotification() {

        // Posted under baseId as ERROR, with the default icons and no expanded text.
        final Bitmap featureIcon = NotificationIcons.createIcon(this.context, BluePianoDeviceController.ICON_DEFAULT);

        // Construct main body of notification
        builder = new NotificationCompat.Builder(this.context);
        builder.setSmallIcon(BluePianoDeviceController.ACTION_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(this.context.getText(StringRes.bluetoothDisabledText));
        builder.setLargeIcon(featureIcon);

        // Tapping the notification asks to enable Bluetooth
        Intent btSettActivityIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Tapping starts the system ACTION_REQUEST_ENABLE activity. Request code baseId with
        // FLAG_UPDATE_CURRENT reuses any matching pending intent.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this.context, baseId, btSettActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.bluetoothDisabledTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.bluetoothDisabledTitle));
        }
        // Update
        postNotification(baseId, MessageType.ERROR);

    }

    /**
     * Used to show bluetooth has no pairing adapter notification in the status
     * bar.
     */
    public final void showNoAdapterNotification() {

        // Posted under lastId without incrementing it. It replaces whichever device or connection
        // notification last took that ID, or the baseId notification if none has.
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_DEFAULT);

        // Construct main body of notification
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.ACTION_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(this.context.getText(StringRes.noAdapterText));
        builder.setLargeIcon(featureIcon);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.noAdapterTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.noAdapterTitle));
        }

        // Add big string to notification
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText("Application needs "
                + "Bluetooth to work, but no adapter has been found on your system. "
                + "Check if your system supports Bluetooth!"));

        // Update
        postNotification(lastId, MessageType.ERROR);

    }

    /**
     * Cancels every ID from baseId to lastId inclusive; with baseId 100 and lastId 102, that is
     * 100, 101 and 102. Because both counters are static, the range is the one last set by any
     * instance.
     */
    public final void cancelAll() {
        for (int i = baseId; i <= lastId; i++) {
            manager.cancel(i);
        }
    }

    /**
     * Cancel the notification.
     */
    public final void cancel() {
        // Removes only the baseId notification; those posted under incremented lastId values stay
        // visible.
        manager.cancel(baseId);
    }

    /**
     * Applies the feedback settings (before API 26) or the channel (API 26+)
     * and posts the notification under the given ID.
     */
    private void postNotification(int uid, int messageType) {
        // Below API 26 the preferences are read on every post, so a changed setting applies from
        // the next notification on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // enhance behavior based on user settings
            Set<String> stringSetFailure = PreferenceManager.getDefaultSharedPreferences(
                    this.context).getStringSet(
                    BluePianoPreferences.feedbackFailureKey,
                    new HashSet<String>());

            Set<String> stringSetSuccess = PreferenceManager.getDefaultSharedPreferences(
                    this.context).getStringSet(
                    BluePianoPreferences.feedbackSuccessKey,
                    new HashSet<String>());

            AlertMode alertModeFailure = parseAlertMode(stringSetFailure);

            AlertMode alertModeSuccess = parseAlertMode(stringSetSuccess);

            // Only ERROR and SUCCESS get alerting here; INFO posts with no sound or vibration set
            // on the builder.
            if (messageType == MessageType.ERROR) {
                switch (alertModeFailure) {
                    case SILENT:
                        break;
                    case VIBRATE:
                        // The pattern {0, 500} means no initial delay, then 500 ms of vibration.
                        builder.setVibrate(errorVibrationPattern);
                        break;
                    case SOUND:
                        builder.setSound(this.errorSound);
                        break;
                    case VIBRATE_AND_BEEP:
                        builder.setVibrate(errorVibrationPattern);
                        builder.setSound(this.errorSound);
                        break;
                    default:
                        break;
                }
            }
            if (messageType == MessageType.SUCCESS) {
                switch (alertModeSuccess) {
                    case SILENT:
                        break;
                    case VIBRATE:
                        builder.setVibrate(successVibrationPattern);
                        break;
                    case SOUND:
                        builder.setSound(this.successSound);
                        break;
                    case VIBRATE_AND_BEEP:
                        builder.setVibrate(successVibrationPattern);
                        builder.setSound(this.successSound);
                        break;
                    default:
                        break;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On API 26+ the channel alone decides alerting; a type other than these three leaves
            // no channel ID on the builder.
            if (messageType == MessageType.ERROR) {
                builder.setChannelId("NOTIFICATION_CHANNEL_BP_ERROR");
            } else if (messageType == MessageType.SUCCESS) {
                builder.setChannelId("NOTIFICATION_CHANNEL_BP_SUCCESS");
            } else if (messageType == MessageType.INFO) {
                builder.setChannelId("NOTIFICATION_CHANNEL_BP_INFO");
            }
        }

        // Posting under an ID already in use replaces that notification, which is how successive
        // baseId posts supersede one another.
        manager.notify(uid, builder.build());
    }

    /**
     * @param stringSet set of alert mode names
     * @return alert mode
     */
    public static AlertMode parseAlertMode(Object stringSet) {
        // The parameter is any Object: a non-Set fails here with ClassCastException, and null
        // fails at contains with NullPointerException.
        @SuppressWarnings("unchecked")
        Set<String> stringSet2 = (Set<String>) stringSet;
        // Only the exact names SOUND and VIBRATE count. For example, {"SOUND","VIBRATE"} gives
        // VIBRATE_AND_BEEP, {"VIBRATE"} gives VIBRATE, and {} or {"VIBRATE_AND_BEEP"} gives
        // SILENT.
        boolean sound = stringSet2.contains(AlertMode.SOUND.name());
        boolean vibrate = stringSet2.contains(AlertMode.VIBRATE.name());
        if (sound && vibrate) {
            return AlertMode.VIBRATE_AND_BEEP;
        }
        if (sound) {
            return AlertMode.SOUND;
        }
        if (vibrate) {
            return AlertMode.VIBRATE;
        }
        return AlertMode.SILENT;
    }

    /**
     * Same layout and actionType lookup as showErrorNotification, including the reconnect handle
     * ID, but with the message title resources; it posts under baseId as ERROR.
     */
    public final void showMessageNotification(String bigText, CharSequence label,
                                              PendingIntent intentMode, int actionType, int handleId) {

        // Create bitmap for large icon
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentText(label);
        builder.setLargeIcon(featureIcon);
        if (intentMode != null) {
            builder.setContentIntent(intentMode);
        }
        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.messageNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.messageNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Optional action button: reconnect or open the preferences
        switch (FeedbackSwitchMap.actionMap[actionType - 1]) {
            case 1: {
                Intent reconnectIntent = new Intent("BLUE_PIANO_RECONNECT_ACTION");
                reconnectIntent.putExtra("RECONNECT_INTENT_HANDLE_ID", handleId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, baseId, reconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String shortcutActionText = context.getResources().getString(StringRes.reconnectAction);
                builder.addAction(reconnectActionRes, shortcutActionText, pendingIntent);
                break;
            }
            case 2: {
                Intent shortcutIntent = new Intent(context, CameraKeyboardPreferences.class);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
                PendingIntent pendingIntent = PendingIntent
                        .getActivity(context, baseId, shortcutIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                String shortcutActionText = context.getResources().getString(StringRes.settingsAction);
                builder.addAction(settingsActionRes, shortcutActionText, pendingIntent);
                break;
            }
            default:
                break;
        }

        postNotification(baseId, MessageType.ERROR);

    }

    /**
     * Used to show prompt notifications in the notification bar.
     *
     * @param bigText long text to show in the notification bar
     * @param label   string resource of the content text
     */
    public final void showPromptNotification(String bigText, int label) {
        // Build notification
        final Bitmap featureIcon = NotificationIcons.createIcon(context, BluePianoDeviceController.ICON_ALERT);

        Intent launchIntent = new Intent(context, CameraKeyboardPreferences.class);
        launchIntent.putExtra("CALLED_FROM_NOTIFICATION", true);
        PendingIntent launchApplicationPreferenceIntent = PendingIntent
                .getActivity(context, 0, launchIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        // Construct main body of notification
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(BluePianoDeviceController.TITLE_ALERT);
        builder.setWhen(System.currentTimeMillis());
        // label is a string resource ID here, unlike the CharSequence labels taken by the error,
        // status and message methods.
        builder.setContentText(context.getText(label));
        builder.setLargeIcon(featureIcon);
        builder.setContentIntent(launchApplicationPreferenceIntent);

        if (legacyNotifications) {
            builder.setContentTitle((CharSequence) context.getResources().getString(StringRes.messageNotificationTitleLegacy, appName));
        } else {
            builder.setContentTitle(context.getText(StringRes.messageNotificationTitle));
        }

        if (bigText != null && !bigText.isEmpty()) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Update
        postNotification(baseId, MessageType.ERROR);

    }

    /**
     * Alert user on given type of message.
     *
     * @param textMessage text shown as toast
     * @param messageType the message type
     */
    public final void alertUser(String textMessage, int messageType) {
        // enhance behavior based on user settings
        Set<String> stringSetFailure = PreferenceManager.getDefaultSharedPreferences(
                this.context).getStringSet(
                BluePianoPreferences.feedbackFailureKey,
                new HashSet<String>());

        Set<String> stringSetSuccess = PreferenceManager.getDefaultSharedPreferences(
                this.context).getStringSet(
                BluePianoPreferences.feedbackSuccessKey,
                new HashSet<String>());

        // Feedback is worked out from the current preferences on every call and does not use the
        // channels, so it follows the latest settings on any API level.
        AlertMode alertModeFailure = parseAlertMode(stringSetFailure);
        AlertMode alertModeSuccess = parseAlertMode(stringSetSuccess);

        // Both flags start false, so INFO or any type other than ERROR and SUCCESS ends with only
        // the toast.
        boolean vibrate = false;
        boolean sound = false;

        if (messageType == MessageType.ERROR) {
            switch (alertModeFailure) {
                case SILENT:
                    break;
                case VIBRATE:
                    vibrate = true;
                    break;
                case SOUND:
                    sound = true;
                    break;
                case VIBRATE_AND_BEEP:
                    vibrate = true;
                    sound = true;
                    break;
                default:
                    break;
            }
        }
        if (messageType == MessageType.SUCCESS) {
            switch (alertModeSuccess) {
                case SILENT:
                    break;
                case VIBRATE:
                    vibrate = true;
                    break;
                case SOUND:
                    sound = true;
                    break;
                case VIBRATE_AND_BEEP:
                    vibrate = true;
                    sound = true;
                    break;
                default:
                    break;
            }
        }

        if (sound) {

            AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

            // Sound plays only in normal ringer mode; silent and vibrate modes skip it. The
            // vibration below is not checked against the ringer mode.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                MediaPlayer mediaPlayer;
                // Any type other than SUCCESS that reaches this point is ERROR, since only those
                // two types set the sound flag.
                if (messageType == MessageType.SUCCESS) {
                    mediaPlayer = MediaPlayer.create(this.context, this.successSound);
                } else {
                    mediaPlayer = MediaPlayer.create(this.context, this.errorSound);
                }

                // MediaPlayer.create returns null when the player cannot be created; in that case
                // no sound plays and the method carries on.
                if (mediaPlayer != null) {
                    // Register listener for playback completion
                    mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(
                            this, mediaPlayer));

                    // The completion listener stops and releases this player once playback ends,
                    // so each call's player is freed after one play.
                    mediaPlayer.start();
                }

            }
        }
        // A repeat index of -1 plays the pattern once: no delay, then 500 ms of vibration.
        if (vibrate) {
            if (messageType == MessageType.SUCCESS) {
                ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(successVibrationPattern, -1);
            } else {
                ((Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(errorVibrationPattern, -1);
            }
        }

        // The toast is shown on every call, whatever the feedback mode or message type.
        Toast.makeText(this.context, textMessage, Toast.LENGTH_SHORT).show();

    }

}
