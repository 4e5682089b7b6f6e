/*
 * Static helpers that build and immediately show themed AlertDialogs with fixed button labels. The
 * overloads differ in which buttons appear, whether the message is parsed as HTML, and whether the
 * back key can dismiss the dialog. Each call creates a new dialog and keeps no reference to it, so
 * callers react only through the click listener they pass.
 */
package com.dramevio.pascalprogramming.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;

import com.dramevio.pascalprogramming.R;

public class AlertDialogs {
    /**
     * Shows the given view below the message; OK runs positiveAction and Cancel cancels the
     * dialog. Unlike the other helpers, this one is left cancelable, so back presses can also
     * dismiss it.
     */
    public static void alert(Context context, String title, String message, View view, DialogInterface.OnClickListener positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setView(view);
        builder.setPositiveButton("OK", positiveAction);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * OK gets a null listener, so it only dismisses, and setCancelable(false) makes OK the only
     * way to close the dialog.
     */
    public static void alert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The message goes through Html.fromHtml, so tags such as <b> are rendered and a literal <
     * must be escaped; otherwise it matches the plain alert plus an info icon.
     */
    public static void info(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setIcon(R.drawable.info_white_32)
                .setTitle(title)
                .setPositiveButton("OK", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * One OK button that runs positiveAction; since the dialog is not cancelable, the user can
     * only close it through that action.
     */
    public static void alertOK(Context context, String title, String message, DialogInterface.OnClickListener positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK", positiveAction);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Lets the caller label the positive button; Cancel only dismisses.
     */
    public static void alert(Context context, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setNegativeButton("Cancel", null)
                .setPositiveButton(positiveButtonText, positiveAction);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Yes/No confirmation with an HTML-parsed message; Yes runs positiveAction and No only
     * dismisses.
     */
    public static void alert(Context context, String title, String message, DialogInterface.OnClickListener positiveAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("Yes", positiveAction)
                .setNegativeButton("No", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
