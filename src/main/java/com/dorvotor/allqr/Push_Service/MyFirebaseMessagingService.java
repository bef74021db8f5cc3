/*
 * Receives data-only push messages, filters them, stores each accepted one as an unread row and
 * may show a system notification for it. onMessageReceived copies the payload into instance
 * fields, and createNotification_type_one reads those same fields, so it must run only after they
 * are filled for the current message. Messages of type "1" are kept only when their content_id
 * matches the store_id saved in preferences. After storing, a "PUSH_CHANGE" broadcast tells
 * receivers the stored list changed, whether or not a notification was shown.
 */
package com.dorvotor.allqr.Push_Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorvotor.allqr.Home_Activity;
import com.dorvotor.allqr.R;
import com.dorvotor.allqr.SplashActivity;
import com.dorvotor.allqr.SqlLite.Push_helper;
import com.dorvotor.allqr.Util.SharedPreferences_all;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Per-message values shared between onMessageReceived and createNotification_type_one; each
     * new message overwrites them.
     */
    String noti_title, noti_content, noti_type, noti_time, noti_state, noti_image, noti_user_nickname, noti_content_id, push_state, noti_push_alarm;


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is only logged here; nothing in this class stores or sends it.
        Log.d("Firebase2", "FirebaseInstanceIDService : " + token);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("Firebase2", "메세지옴 : ");


        noti_title = message.getData().get("title");
        noti_content = message.getData().get("message");
        noti_type = message.getData().get("type");

        noti_image = message.getData().get("noti_image");
        noti_user_nickname = message.getData().get("nickname");
        noti_content_id = message.getData().get("content_id");
        noti_push_alarm = message.getData().get("push_alarm");

        SharedPreferences_all sharedPreferences_all = new SharedPreferences_all();

        Log.d("push_data", "From: " + message.getFrom());
        Log.d("push_data", "noti_title: " + noti_title);
        Log.d("push_data", "noti_content: " + noti_content);
        Log.d("push_data", "noti_type: " + noti_type);
        Log.d("push_data", "noti_image: " + noti_image);
        Log.d("push_data", "noti_user_nickname: " +noti_user_nickname );
        Log.d("push_data", "noti_content_id: " + noti_content_id);

        String store_id=sharedPreferences_all.getSharedPreference(getApplicationContext(), "store_id");
        Log.d("TAG", "store_id : "+store_id);

        // These four fields must be present. The nickname is not part of this check, and because
        // "".equals(null) is false, a missing nickname still passes the empty-string test below.
        if (noti_type != null && noti_content_id != null && noti_title != null && noti_content != null) {

            if (!"".equals(noti_title) && !"".equals(noti_content) && !"".equals(noti_type) && !"".equals(noti_user_nickname))
            {
                // Type "1" messages are meant for one store: unless content_id equals the saved
                // store_id, the message is dropped before it is stored or shown.
                if(noti_type.equals("1"))
                {

                    if(!noti_content_id.equals(store_id))
                    {
                        Log.d("TAG", "push t: 1");
                        return;
                    }

                }
                Log.d("TAG", "push t: 2");

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The receive time is stored as text in local time, year-month-day then
                // hour:minute:second on a 24-hour clock.
                noti_time = simpleDateFormat.format(Calendar.getInstance().getTime());
                // "no" marks the row unread; Push_message_Adapter gives rows in this state a
                // highlighted background.
                noti_state = "no";
                Push_helper db = new Push_helper(getApplicationContext(), "Push_helper", null, 1);

                db.insert(noti_title, noti_content, noti_type, noti_time, noti_state, noti_image, noti_user_nickname);

                Log.d("push_data_list","알림이 잘들어갔는지 확인::::"+db.getResult());

                push_state = sharedPreferences_all.getSharedPreference(getApplicationContext(), "push_state");

                // A notification is shown only when the push_state preference is not "off" and the
                // payload does not set push_alarm to "false". A missing push_alarm counts as
                // allowed. The row is stored either way.
                if (!push_state.equals("off")) {
                    if(!"false".equals(noti_push_alarm)) {
                        createNotification_type_one();
                    }
                }

                // Sent after the insert even when no notification appeared, so any receiver can
                // reload the stored list.
                Intent intent = new Intent("PUSH_CHANGE");
                sendBroadcast(intent);


            }
            else
            {


                // Reached when title, message, type or nickname is an empty string; nothing is
                // stored or shown.
                Log.d("TAG", "push t: 0");
            }
        }
        else
        {

            // Reached when type, content_id, title or message is missing from the payload; nothing
            // is stored or shown.
            Log.d("TAG", "push t: -1");

        }

    }


    private void createNotification_type_one() {
        PendingIntent pendingIntent=null;

        // Types "3" and "4" open SplashActivity with the type and content_id as extras, so
        // content_id must parse as an int or Integer.parseInt throws. Every other type opens
        // Home_Activity with no extras.
        if(noti_type.equals("3"))
        {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("direction", noti_type);
            intent.putExtra("noticeId", Integer.parseInt(noti_content_id));
            // The request code is the current time in whole seconds. Two notifications in the same
            // second share it, and FLAG_UPDATE_CURRENT then makes the later intent's extras
            // replace the earlier one's.
            pendingIntent = PendingIntent.getActivity(this, (int)(System.currentTimeMillis()/1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }else if(noti_type.equals("4"))
        {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("direction", noti_type);
            intent.putExtra("noticeId", Integer.parseInt(noti_content_id));
            pendingIntent = PendingIntent.getActivity(this, (int)(System.currentTimeMillis()/1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }else {
            Intent intent = new Intent(this, Home_Activity.class);
            pendingIntent = PendingIntent.getActivity(this, (int)(System.currentTimeMillis()/1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }



        Log.d("noti_id","noti_id::::"+System.currentTimeMillis()/1000);
        String channelId = "allqr_noti";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.mipmap.allqr_icon);
        notificationBuilder.setContentTitle(noti_title);
        notificationBuilder.setContentText(noti_content);
        notificationBuilder.setColor(Color.BLACK);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The notification id is again the time in seconds, so a second message within the same
        // second replaces the first notification instead of adding another.
        notificationManager.notify((int)(System.currentTimeMillis()/1000),  notificationBuilder.build());
    }


}
