/*
 * Builds and posts an Android notification through chained setters, with an optional tap action
 * and a list of button actions. Each of these is a NotificationAction whose extras carry the
 * current title, body and both labels. Call order matters: setContext, setChannel and the text
 * setters first, then the action methods, then build, then show or cancel. build fetches the
 * NotificationManager, picks the notification id shared by all pending intents, builds the
 * Notification and, on Android O and later, creates the channel. Static helpers cancel by id and
 * make random ids and strings.
 */
package app.callback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import badge.DeviceScreenUtils;

import com.melrario.authenticator.business.R;
import com.melrario.authenticator.notification.DeliveryMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class NotificationBuilder {

	private Context context;
	private int smallIcon;
	private NotificationAction contentAction;
	private String title;
	private String body;
	/**
	 * Defaults used until set. Both labels reach receivers only through the display extras, and
	 * negativeLabel also becomes the text of each broadcast button.
	 */
	private String positiveLabel = "YES";
	private String negativeLabel = "NO";
	private List<NotificationAction> actions;
	private Notification notification;
	private int soundType;
	/**
	 * Zero means no id has been chosen yet; build replaces it with a random id from 1 to 1000.
	 */
	private int notificationId = 0;
	private NotificationManager notificationManager;
	private String channelId;
	private String channelName;

	public static void cancelNotification(Context context, int notifyId) {
		// Ids of zero or below are ignored; randomNotificationId never produces them.
		if (notifyId > 0) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
			// After cancelling, ACTION_CLOSE_SYSTEM_DIALOGS asks the system to close open system
			// dialogs such as the notification shade.
			sendCloseSystemDialogs(context);
		}
	}

	public static void sendCloseSystemDialogs(Context context) {
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(it);
	}

	public static String randomString() {
		final Random r = new Random();
		final StringBuilder sb = new StringBuilder(10);
		for (int i = 0; i < 10; ++i) {
			// nextFloat is in [0, 1), so the offset is 0 to 25 and each char is 'a' to 'z'; for
			// example 0.5f gives 13, which is 'n'.
			sb.append((char) ('a' + (int) (r.nextFloat() * 26)));
		}
		return sb.toString();
	}

	public static int randomNotificationId() {
		// The upper bound is exclusive, so ids run from 1 to 1000 and never hit the 0 that means
		// unset.
		return ThreadLocalRandom.current().nextInt(1, 1000 + 1);
	}

	private Bundle addDisplayExtras(Bundle bundle) {
		// The given bundle is changed and returned, not copied. The texts are read now, so set
		// title, body and labels before adding actions, or the extras keep the older values.
		final Bundle result = bundle == null ? new Bundle() : bundle;
		result.putString("EXTRA_MESSAGE_TITLE", title);
		result.putString("EXTRA_MESSAGE_BODY", body);
		result.putString("EXTRA_POSITIVE_ACTION_LABEL", positiveLabel);
		result.putString("EXTRA_NEGATIVE_ACTION_LABEL", negativeLabel);
		return result;
	}

	public NotificationBuilder addBroadcastAction(final String action) {
		if (actions == null) {
			actions = new ArrayList<>();
		}
		// Each such button takes the current negativeLabel and sends EXTRA_CONFIRMED set to false,
		// since confirmation is enabled with confirmed false.
		actions.add(new NotificationAction(DeliveryMethod.BROADCAST, negativeLabel, action, null, addDisplayExtras(null))
			.setConfirmationEnabled(true).setConfirmed(false));
		return this;
	}

	public NotificationBuilder addAction(final DeliveryMethod type, final String label,
			final String action, final Class<?> activityClass, final Bundle extras) {
		if (actions == null) {
			actions = new ArrayList<>();
		}
		actions.add(new NotificationAction(type, label, action, activityClass, addDisplayExtras(extras)));
		return this;
	}

	public NotificationBuilder build() {
		// Needs setContext first. notificationManager is assigned only here, and cancel,
		// cancelById and showNotification depend on it.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// soundType is passed as is, so it should be a RingtoneManager type constant set through
		// setSoundType.
		final Uri alarmSound = RingtoneManager.getDefaultUri(soundType);
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(body))
				.setContentTitle(title)
				.setContentText(body)
				.setSmallIcon(smallIcon)
				.setColor(context.getResources().getColor(R.color.colorNotification))
				.setSound(alarmSound)
				.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
				.setLights(Color.GREEN, 3000, 3000)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setOnlyAlertOnce(true)
				.setAutoCancel(true)
				.setDefaults(0)
				.setPriority(NotificationCompat.PRIORITY_MAX);

		// The id is fixed before any pending intent is made, so every action carries the same
		// EXTRA_NOTIFICATION_ID that show later posts under.
		if (notificationId == 0) {
			notificationId = randomNotificationId();
		}

		if (contentAction != null) {
			mBuilder.setContentIntent(contentAction.createPendingIntent(context, notificationId));
		}

		if (actions != null) {
			for (final NotificationAction action : actions) {
				// Buttons get no icon (0) and use each action's label; the content action's label
				// is never shown.
				mBuilder.addAction(new NotificationCompat.Action(0, action.getLabel(),
						action.createPendingIntent(context, notificationId)));
			}
		}
		notification = mBuilder.build();

		// Channels exist only from Android O. The channel is created here, after the notification
		// is built, so it exists before show posts to channelId.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
		}


		return this;
	}

	public void cancel() {
		cancelById(notificationId);
	}

	public void cancelById(int notificationId) {
		// Throws if build has not run, because notificationManager is still null.
		notificationManager.cancel(notificationId);
		sendCloseSystemDialogs(context);
	}

	public NotificationBuilder setChannel(final String channelId, final String channelName) {
		this.channelId = channelId;
		this.channelName = channelName;
		return this;
	}

	public NotificationBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	public NotificationBuilder setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
		return this;
	}

	public NotificationBuilder setContentAction(final DeliveryMethod type, final String label,
			final String action, final Class<?> activityClass, final Bundle extras) {
		contentAction = new NotificationAction(type, label, action, activityClass, addDisplayExtras(extras));
		return this;
	}

	public NotificationBuilder setBody(String body) {
		this.body = body;
		return this;
	}

	public NotificationBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public NotificationBuilder setNegativeLabel(String label) {
		this.negativeLabel = label;
		return this;
	}

	public NotificationBuilder setPositiveLabel(String label) {
		this.positiveLabel = label;
		return this;
	}

	public NotificationBuilder setSoundType(int soundType) {
		this.soundType = soundType;
		return this;
	}

	public void show() {
		if (notificationId == 0) {
			notificationId = randomNotificationId();
		}
		showNotification(notificationId);
	}

	public void showNotification(int notificationId) {
		// Posting under an id other than the one chosen in build leaves the pending intents
		// carrying a different id than the posted notification.
		notificationManager.notify(notificationId, notification);
		DeviceScreenUtils.acquireWakeLock(context);
	}
}
