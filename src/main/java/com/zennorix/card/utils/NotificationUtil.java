/*
 * Posts a notification for an exported card image, using the bitmap as both the large icon and the
 * expanded picture. Tapping it starts a viewer for the image URI, and auto-cancel then removes the
 * notification.
 */
package com.zennorix.card.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.zennorix.card.R;
import com.zennorix.card.controller.createcard.CardCreateFragment;

public class NotificationUtil {

    /**
     * Shows the exported card; a tap opens the image. A new export replaces the previous
     * notification, since the id is always CardCreateFragment.NOTIFICATION_ID.
     */
    public static void showNotification(Context context, Uri imageUri, Bitmap bitmap) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // The wildcard image type lets any image viewer answer the tap.
        viewIntent.setDataAndType(imageUri, "image/*");
        // FLAG_UPDATE_CURRENT makes an existing matching pending intent take this intent's extras
        // instead of keeping older ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // UserActionsTest reads the posted notification back through this same id.
        NotificationManagerCompat.from(context).notify(CardCreateFragment.NOTIFICATION_ID, builder.build());
    }
}
