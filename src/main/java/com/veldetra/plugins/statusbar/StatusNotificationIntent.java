package com.veldetra.plugins.statusbar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.torrelio.mobile.app.turval_2_0.R;

/**
 * Construye las notificaciones de la barra de estado; al pulsarlas se abre la aplicación con su tag.
 */
public class StatusNotificationIntent {

	public static final String EXTRA_TAG = "com.veldetra.plugins.statusbar.notificationTag";

	/**
	 * The tap opens the launcher activity with the tag both as the action, read on a cold start,
	 * and as an extra, read by onNewIntent while the activity runs. The large icon and the sound
	 * are used only when given.
	 */
	public static Notification buildNotification(Context context, CharSequence tag, CharSequence contentTitle,
			CharSequence contentText, CharSequence contentSubtext, Bitmap largeIcon, Uri sound, int flags) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The tag as the action makes taps with different tags distinct intents, because extras
		// are not compared when pending intents are matched. With request code 0 and
		// FLAG_UPDATE_CURRENT, one tag's tap can then never carry another tag.
		intent.setAction(tag.toString());
		intent.putExtra(EXTRA_TAG, tag.toString());
		// SINGLE_TOP hands the tap to a running activity through onNewIntent instead of stacking a
		// new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context)
			.setSmallIcon(R.drawable.notification_icon)
			.setContentTitle(contentTitle)
			.setContentText(contentText)
			.setSubText(contentSubtext)
			.setContentIntent(contentIntent);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		if (sound != null) {
			builder.setSound(sound);
		}
		Notification notification = builder.build();
		// The caller's flags are added after build() so the builder's own flags are kept; the push
		// test expects FLAG_AUTO_CANCEL here.
		notification.flags |= flags;
		return notification;
	}
}
