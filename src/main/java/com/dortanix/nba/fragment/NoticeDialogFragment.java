/*
 * Builds an alert dialog from the notification held by the application singleton, rendering its
 * body as HTML under its title. A Close button cancels the dialog. An Update button, added only
 * for download notifications, opens the notification's URL in a viewing activity. The notification
 * must already be set before the dialog is created.
 */
package com.dortanix.nba.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.dortanix.nba.activity.AppController;
import com.dortanix.nba.domain.Notification;
import com.dortanix.nba.domain.enumeration.NotificationType;

public class NoticeDialogFragment extends DialogFragment {
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Notification notification = AppController.getInstance().getNotification();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // From Android N on, the two-argument fromHtml with legacy mode is used; older versions
        // only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMessage(Html.fromHtml(notification.getBody(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder.setMessage(Html.fromHtml(notification.getBody()));
        }
        builder.setTitle(notification.getTitle());
        // Calling equals on the constant means a null type simply gets no Update button.
        if ( NotificationType.DOWNLOAD.equals(notification.getType()) ) {
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getUrl()));
                    getActivity().startActivity(browserIntent);
                }
            });
        }
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling through the fragment's own dialog dismisses it without starting
                // anything.
                NoticeDialogFragment.this.getDialog().cancel();
            }
        });


        // Create the AlertDialog object and return it
        return builder.create();
    }
}
