/*
 * Static helpers that build font-styled AlertDialogs on the UI thread, map leaderboard piece
 * counts and achievement codes to string resources, and report whether mobile or Wi-Fi is
 * connected. Every show method posts a Runnable through runOnUiThread, and that Runnable calls
 * buildDialog. buildDialog shows the dialog itself, makes it non-cancelable and applies the
 * typeface to its buttons and message. Only the close-app dialog is kept, in the shared static
 * currentDialog, so that the same activity can reshow it.
 */
package com.dradario.puzzles.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.gimart.puzzles.R;

@SuppressWarnings("deprecation")
public class DialogHelper {
    /**
     * Holds the close-app dialog. It is replaced whenever a different activity asks for it;
     * volatile because it is written from posted Runnables.
     */
    static volatile AlertDialog currentDialog;

    /**
     * Each listed piece count gets its own leaderboard, and -1 selects the own-photos board. Any
     * other value, such as 0 or 12, falls through to the overall leaderboard.
     */
    public static String getLeaderboardName(Activity activity, int pieces) {
        switch (pieces) {
            case -1:
                return activity.getString(R.string.leaderboard_your_own_photos);
            case 9:
                return activity.getString(R.string.leaderboard_9_pieces);
            case 16:
                return activity.getString(R.string.leaderboard_16_pieces);
            case 25:
                return activity.getString(R.string.leaderboard_25_pieces);
            case 36:
                return activity.getString(R.string.leaderboard_36_pieces);
            case 49:
                return activity.getString(R.string.leaderboard_49_pieces);
            case 64:
                return activity.getString(R.string.leaderboard_64_pieces);
            case 81:
                return activity.getString(R.string.leaderboard_81_pieces);
            case 100:
                return activity.getString(R.string.leaderboard_100_pieces);
            default:
                return activity.getString(R.string.leaderboard_overall);
        }
    }

    /**
     * Any code not listed, including unknown ones, returns the first-puzzle achievement name
     * instead of failing.
     */
    public static String getAchievementName(Context app, int code) {
        switch (code) {

            case 13:
                return app.getString(R.string.achievement_pro);
            case 12:
                return app.getString(R.string.achievement_photo_puzzle);
            case 15:
                return app.getString(R.string.achievement_whirligig);
            case 21:
                return app.getString(R.string.achievement_puzzle_master);
            case 22:
                return app.getString(R.string.achievement_puzzle_veteran);
            case 23:
                return app.getString(R.string.achievement_puzzle_guru);
            case 24:
                return app.getString(R.string.achievement_puzzle_monster);
            default:
                return app.getString(R.string.achievement_first_puzzle);
        }

    }

    /**
     * The first call for an activity builds, shows and caches the dialog, and later calls from the
     * same activity reshow the cached one. synchronized covers only the posting; building runs
     * later on the UI thread.
     */
    public static synchronized void showCloseAppDialog(final Activity activity, final Typeface typeface, final DialogInterface.OnClickListener callback, final int messageId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Owners are compared by reference. A dialog built here is already shown by
                // buildDialog, so only the cached branch calls show().
                if (currentDialog == null || currentDialog.getOwnerActivity() != activity) {
                    currentDialog = buildDialog(activity, typeface, callback, EMPTY_DESC, messageId, R.string.dialog_close_app_yes, R.string.dialog_close_app_no);
                    currentDialog.setOwnerActivity(activity);
                } else {
                    currentDialog.show();
                }
            }
        });
    }

    /**
     * Returns true if either the mobile or the Wi-Fi network reports CONNECTED. Any exception,
     * including a null ConnectivityManager, is printed and yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile is checked first, and a connected mobile network returns without querying
            // Wi-Fi.
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                return true;
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks "no title". Android never assigns 0 as a resource id, so it cannot clash with a real
     * string.
     */
    private static final int EMPTY_DESC = 0;

    /**
     * The title argument is passed as descId. Both buttons use the close-app yes/no labels and
     * share one callback.
     */
    public static void showMessageDialog(final Activity activity, final Typeface typeface, final DialogInterface.OnClickListener callback, final int title, final int messageForDialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildDialog(activity, typeface, callback, title, messageForDialog, R.string.dialog_close_app_yes, R.string.dialog_close_app_no);
            }
        });
    }

    /**
     * Builds, shows and returns the dialog. The dialog is already visible when this returns,
     * because applyDialogFont needs the button and message views that exist only after show().
     */
    protected static AlertDialog buildDialog(Context context, Typeface typeface, DialogInterface.OnClickListener callback,
                                             int descId, int messageId, int buttonPositive, int buttonNegative) {
        // Without a callback the buttons would not dismiss the dialog. The dialog cannot be
        // cancelled by Back or an outside touch, so this default listener is the only way out.
        if (callback == null) {
            callback = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // A resource id of 0 omits that button. For example, showOkDialog passes 0 as the negative
        // id, so only the OK button appears.
        if (buttonPositive != 0) builder.setPositiveButton(buttonPositive, callback);
        if (buttonNegative != 0) builder.setNegativeButton(buttonNegative, callback);

        if (descId != EMPTY_DESC) {
            String title = context.getString(descId);
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
            // The span covers the whole title. SPAN_EXCLUSIVE_INCLUSIVE also styles text appended
            // at the end, and the empty family name has no effect because the span sets its own
            // typeface.
            ssBuilder.setSpan(new CustomTypefaceSpan("", typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setTitle(ssBuilder);
        }
        builder.setMessage(messageId);

        // show() creates and displays the dialog in one call; the settings after it apply to the
        // live dialog.
        AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        applyDialogFont(alert, typeface, 20);
        return alert;
    }

    public static void showButtonsDialog(final Activity activity, final Typeface typeface, final DialogInterface.OnClickListener callback, final int descId, final int messageId,
                                         final int buttonPositive, final int buttonNegative) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildDialog(activity, typeface, callback, descId, messageId, buttonPositive, buttonNegative).show();
            }
        });
    }

    public static void showOkDialog(final Activity activity, final Typeface typeface, final int messageId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buildDialog(activity, typeface, null, EMPTY_DESC, messageId, R.string.ok, 0).show();
            }
        });
    }

    /**
     * Sets the typeface and a scaled-pixel size on the three standard dialog buttons and the
     * message view, so the text follows the user's font scale. Call it only on a dialog that has
     * already been shown.
     */
    public static void applyDialogFont(AlertDialog dialog, Typeface typeface, int fontSize) {
        Button button1 = dialog.findViewById(android.R.id.button1);
        Button button2 = dialog.findViewById(android.R.id.button2);
        Button button3 = dialog.findViewById(android.R.id.button3);

        TextView message = dialog.findViewById(android.R.id.message);

        button1.setTypeface(typeface);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        button2.setTypeface(typeface);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

        button3.setTypeface(typeface);
        button3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);


        message.setTypeface(typeface);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }
}
