/*
 * Each call posts under notification id 1, so a new reminder replaces the one still showing
 * instead of stacking.
 */
package core.net.base.base

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.yl.account.nnjz.R

/** What the reminder service calls at a reminder's minute: posts the bookkeeping reminder. */
object ReminderNotification {

    fun post(app: Application) {
        val manager = app.getSystemService(NotificationManager::class.java)
        val channel = "remind"
        // Notification channels exist only from Android O. The channel is created on every post,
        // so it exists before notify is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channel, app.getString(R.string.remind_title), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // A tap opens the app's launcher activity; FLAG_IMMUTABLE is required for PendingIntents
        // when targeting Android 12 and later.
        val open = PendingIntent.getActivity(app, 0, app.packageManager.getLaunchIntentForPackage(app.packageName), PendingIntent.FLAG_IMMUTABLE)
        // setAutoCancel removes the notification once the user taps it.
        manager.notify(1, NotificationCompat.Builder(app, channel)
            .setSmallIcon(app.applicationInfo.icon)
            .setContentTitle(app.getString(R.string.remind_title))
            .setContentText(app.getString(R.string.remind_text))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build())
    }
}
