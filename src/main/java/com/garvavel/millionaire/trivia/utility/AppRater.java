/*
 * Drives a rate-the-app prompt from a launch counter kept in the private SharedPreferences file
 * QMTAppRatingPrefs. Callers bump the counter with incrementLaunchCount and later call
 * maybeShowRatingDialog, which shows a custom dialog once the count reaches 3. The dialog's
 * buttons either stop all future prompts, with or without opening the store page, or reset the
 * counter to 0 so the cycle starts over. Every public path catches exceptions and only prints
 * them, so failures never reach the caller.
 */
package com.garvavel.millionaire.trivia.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garvavel.millionaire.trivia.R;

public class AppRater
{
    public static void incrementLaunchCount( Context context )
    {
        try
        {
            // Once the user has accepted or declined, counting stops; only disableRatingPrompt
            // sets this flag.
            boolean dontShowAgain = context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).getBoolean("AppRaterDontShowAgain", false);

            if ( dontShowAgain )
                return;

            // A missing key reads as 0, so the first counted launch stores 1.
            int launchCount = context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).getInt("AppRaterLaunchCount", 0) + 1;

            context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).edit().putInt("AppRaterLaunchCount", launchCount).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void maybeShowRatingDialog( Context context )
    {
        try
        {
            int launchCount = context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).getInt("AppRaterLaunchCount", 0);

            // Example: after three increments the count is 3 and the dialog opens; the count is
            // not reset here, so each later call shows it again until a button changes the prefs.
            if (launchCount >= 3)
            {
                showRatingDialog(context);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void openStore( Context context )
    {
        try
        {
            // If no app handles the market: scheme, startActivity throws
            // ActivityNotFoundException, which the catch swallows.
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void disableRatingPrompt(Context context)
    {
        context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).edit().putBoolean("AppRaterDontShowAgain", true).apply();
    }

    private static void showRatingDialog( final Context context )
    {
        try
        {
            // Checked again here because maybeShowRatingDialog looks only at the count.
            boolean dontShowAgain = context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).getBoolean("AppRaterDontShowAgain", false);

            if (dontShowAgain == true)
                return;

            final Dialog dialog = new Dialog( context );
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = dialog.getWindow();

            if (window != null)
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_rate_gis);
            // Dismissing by back or outside touch changes no preference, so the prompt returns on
            // the next maybeShowRatingDialog call.
            dialog.setCancelable(true);

            // The layout must contain these three ids; a missing one makes setOnClickListener
            // throw, and the catch then leaves the dialog unshown.
            final Button ok = dialog.findViewById(R.id.btnYes);
            final Button remindLater = dialog.findViewById(R.id.btnRemind);
            final Button cancel = dialog.findViewById(R.id.btnNo);

            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    // Disabled before opening the store so the prompt stays off even if the store
                    // launch fails.
                    disableRatingPrompt(context);
                    openStore(context);
                }
            });

            remindLater.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    // Resetting to 0 means three more incrementLaunchCount calls before the prompt
                    // can show again.
                    context.getSharedPreferences("QMTAppRatingPrefs", Context.MODE_PRIVATE).edit().putInt("AppRaterLaunchCount", 0).apply();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    disableRatingPrompt(context);
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
