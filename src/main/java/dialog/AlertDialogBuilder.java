package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calleria.grasshoppers.R;

import app.util.DismissClickListener;

/**
 * Shows an alert dialog as soon as it is built.
 */
public class AlertDialogBuilder {
    public final AlertDialog dialog;

    // A message with an OK button
    public AlertDialogBuilder(Context context, String message) {
        this(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(context.getString(R.string.alert_ok), new DismissClickListener()));
    }

    // A message with positive and negative buttons; icon 0 is none
    public AlertDialogBuilder(Context context, String message, String positive, String negative,
                              DialogInterface.OnClickListener listener, int icon) {
        this(new AlertDialog.Builder(context).setMessage(message).setIcon(icon)
                .setPositiveButton(positive, listener).setNegativeButton(negative, listener));
    }

    // A title and a message with one button
    public AlertDialogBuilder(Context context, String title, String message, String positive,
                              DialogInterface.OnClickListener listener) {
        this(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, listener));
    }

    // A message with three buttons
    public AlertDialogBuilder(Context context, String message, String positive, String neutral, String negative,
                              DialogInterface.OnClickListener listener) {
        this(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(positive, listener)
                .setNeutralButton(neutral, listener).setNegativeButton(negative, listener));
    }

    private AlertDialogBuilder(AlertDialog.Builder builder) {
        dialog = builder.setCancelable(false).show();
    }
}
