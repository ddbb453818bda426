/*
 * Builds one explicit ACTION_SEND intent from a destination and an entry and starts it. The
 * outcome goes to the listener within the same call. The entry decides the MIME type and extras;
 * the destination decides the target component and the error reported when it cannot be started.
 */
package com.elrevan.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.elrevan.utils.Logger;

/**
 * Sends a ShareEntry to the destination app's share screen with an Android share intent
 * (ACTION_SEND), started the way WachatRedPacket.intentWechat starts WeChat.
 */
public class ShareController {

    public static void share(Activity activity, ShareDestination destination, ShareEntry entry, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The explicit component means only that app's activity can receive the intent, with no
        // chooser shown.
        intent.setComponent(new ComponentName(destination.packageName, destination.activityName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A non-null image makes it an image share. The read-permission grant lets the destination
        // open the content uri.
        if (entry.getImage() != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, entry.getImage());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
        // The link follows the text, so apps that show only the text still carry it.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(entry.getText())) {
            text.append(entry.getText());
        }
        if (!TextUtils.isEmpty(entry.getLink())) {
            // With text A and link B the extra is A, a newline, then B. With only a link it is B
            // alone, and with neither it is empty.
            text.append(text.length() > 0 ? "\n" : "").append(entry.getLink());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(intent);
            // This is called right after startActivity returns, so it means the intent was handed
            // over, not that the user finished sharing.
            listener.onShared(destination);
        } catch (ActivityNotFoundException e) {
            Logger.error("elreVanSdk", "share " + destination + ": " + e);
            listener.onError(destination, destination.missingCode, destination.missingMessage);
        }
    }
}
