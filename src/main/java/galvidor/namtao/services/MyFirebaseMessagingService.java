/*
 * Receives Firebase Cloud Messaging pushes and shows each notification payload as a
 * high-importance system notification that opens GalviDorActivity when tapped. onMessageReceived
 * filters out messages without a notification payload and passes the body and title to Notify.
 * Notify builds an expandable notification, registers the "galvidor" channel on Android 8.0 and
 * later, posts the notification under a fixed id, then asks the service to stop.
 */
package galvidor.namtao.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import galvidor.namtao.duoihinhbatchu.R;
import galvidor.namtao.duoihinhbatchu.GalviDorActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Reassigned on every Notify call from the system service, so it carries nothing between
     * messages.
     */
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Reads only the notification payload; a data-only message posts nothing. Concatenating
        // with "" turns a null title into the text "null" rather than null.
        if (remoteMessage.getNotification() == null) return;
        Notify(remoteMessage.getNotification().getBody(),""+remoteMessage.getNotification().getTitle());
    }

    private void Notify(String message, String title) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext(),"galvidor");
        // Tapping the notification opens GalviDorActivity.
        final PendingIntent resultIntent = PendingIntent.getActivity(this, 0, new Intent(getApplicationContext(), GalviDorActivity.class), 0);
        // The big-text style lets the expanded notification show the whole message instead of the
        // single truncated line from setContentText.
        final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The body is prefixed with "" as well, so a missing body shows as the text "null".
        style.bigText("" + message);
        style.setBigContentTitle("" + title);
        style.setSummaryText("Đọc Câu Hỏi");
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultIntent);
        mBuilder.setSmallIcon(R.drawable.avata);
        mBuilder.setContentTitle("" + title);
        mBuilder.setContentText("" + message);
        mBuilder.setPriority(4);
        mBuilder.setStyle(style);
        mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel, and its id must match the "galvidor" id given to
        // the builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "galvidor";
            String CHANNEL_NAME = "Channel human readable title";
            // Re-creating a channel whose id already exists does not add a second channel, so
            // running this for every message registers "galvidor" once.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);

            mBuilder.setChannelId(CHANNEL_ID);
        }
        // Because the id is always 0, each new message replaces the notification still on screen
        // rather than adding another.
        mNotificationManager.notify(0,mBuilder.build());
        // Asks the service to stop once the notification has been posted.
        stopSelf();
    }
}
