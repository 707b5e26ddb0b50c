/*
 * Builds the main menu screen. onCreate inflates the layout, starts an ad banner, loads the trivia
 * list into the database helper, wires the menu buttons and refreshes the sign-in and language
 * labels. Sign-in with Google Play Games runs either interactively through startSignIn and
 * onActivityResult, or silently through trySilentSignIn from onResume. Each outcome is recorded
 * with Preferences.setUserAccount, so the next onResume knows whether to try silent sign-in again.
 * Leaderboard and achievement screens open only while a cached account exists, and the play button
 * gets focus again on resume and on window focus changes.
 */
package com.garvavel.millionaire.trivia;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garvavel.millionaire.trivia.utility.AppRater;
import com.garvavel.millionaire.trivia.utility.Helper;
import com.garvavel.millionaire.trivia.utility.LanguageUtil;
import com.garvavel.millionaire.trivia.utility.Logger;
import com.garvavel.millionaire.trivia.utility.Preferences;
import com.garvavel.millionaire.trivia.utility.TriviaDatabaseHelper;
import com.garvavel.millionaire.trivia.visible.GameActivity;
import com.garvavel.millionaire.trivia.visible.SettingsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {


    /**
     * Set in onCreate, so it holds the most recently created instance, and cleared when that
     * instance is destroyed.
     */
    private static MainActivity currentInstance = null;

    /**
     * Only writer of currentInstance; onCreate stores the new instance here and onDestroy passes
     * null.
     */
    private static void setCurrentInstance(MainActivity value) {
        currentInstance = value;
    }

    static {
        // Runs once when the class is initialised; if the native library cannot be found, loading
        // throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Checks only the locally cached account from GoogleSignIn, with no network call, so true
     * reflects the last successful sign-in rather than a fresh check.
     */
    public static boolean isSignedIn(Context context) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        return account != null;
    }

    private boolean isTelevision() {
        // Any exception, or a missing UiModeManager, yields false, so callers treat the device as
        // a non-television one.
        try {
            UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
            return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    private void updateLanguageLabel() {

        TextView tvLanguage = findViewById(R.id.tvLanguage);

        // Formats the language_questions_selected string with the display name of the stored
        // language code; it must run after setContentView because it looks up tvLanguage.
        tvLanguage.setText(String.format(Locale.ENGLISH, getString(R.string.language_questions_selected), LanguageUtil.getLanguageName(this, Preferences.getSelectedLanguage(this))));
    }

    private void updateSignInButton() {
        Button btnSignIn = findViewById(R.id.sign_in_button);
        // When signed in this also stores the account flag as true; when signed out the flag is
        // left as it is, and trySilentSignIn and onActivityResult set it themselves.
        if (isSignedIn(this)) {
            btnSignIn.setText(R.string.sign_out);
            Preferences.setUserAccount(this, true);
        } else {
            btnSignIn.setText(R.string.sign_in);
        }
    }

    private void initTracking() {

        final WeakReference<MainActivity> wrMainActivity = new WeakReference<>(this);

        try {
            if (wrMainActivity.get() == null)
                return;

            // Reads the trivia data through Helper and hands the list to the TriviaDatabaseHelper
            // singleton; any exception is printed and swallowed, so onCreate carries on without
            // it.
            TriviaDatabaseHelper.getInstance(wrMainActivity.get()).updateTriviaList(Helper.loadTriviaDatabase(wrMainActivity.get()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request code that onActivityResult matches to recognise the result of the sign-in screen.
     */
    private final int signInRequestCode = 9001;

    private void showLeaderboard() {

        // Without a cached account the user gets the log_in_to_view message, and no Games client
        // is created.
        if (!isSignedIn(this)) {
            Helper.showMessage(this, R.string.log_in_to_view);
            return;
        }

        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getLeaderboardIntent(getString(R.string.leaderboard_high_score)).addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // The result of this screen comes back with code 9004, which onActivityResult does
                // not act on.
                startActivityForResult(intent, 9004);
            }
        });
    }

    private void showAchievements() {

        if (!isSignedIn(this)) {
            Helper.showMessage(this, R.string.log_in_to_view);
            return;
        }

        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // The result comes back with code 9005, which onActivityResult does not act on.
                startActivityForResult(intent, 9005);
            }
        });
    }

    private void signOut() {
        // The listener is tied to this activity, so the button label is refreshed once sign-out
        // completes; the stored account flag is not changed here.
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateSignInButton();
                    }
                });
    }

    private void startSignIn() {
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Opens the interactive sign-in screen; its outcome returns through onActivityResult under
        // signInRequestCode.
        startActivityForResult(signInIntent, signInRequestCode);
    }

    private void trySilentSignIn() {
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mGoogleSignInClient.silentSignIn()
                .addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        // Success sets up the popup view, relabels the button and keeps the flag
                        // true; failure stores false, so later onResume calls stop trying silent
                        // sign-in until the user signs in again.
                        if (task.isSuccessful()) {
                            Logger.log("logged in silently");
                            showGamesPopup();
                            updateSignInButton();
                            Preferences.setUserAccount(MainActivity.this, true);
                        } else {
                            Logger.log("could not log in silently");
                            updateSignInButton();
                            Preferences.setUserAccount(MainActivity.this, false);
                        }
                    }
                });
    }

    private void showGamesPopup() {
        // Returns early without a cached account, because the Games client needs one.
        if (GoogleSignIn.getLastSignedInAccount(this) == null)
            return;

        // Games notifications are shown as popups over the main_view layout.
        Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this)).setViewForPopups(findViewById(R.id.main_view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == signInRequestCode) {
            // Only the sign-in request is handled; results for every other request code pass
            // through unused.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            boolean loggedInPreference = false;
            if (result.isSuccess()) {
                showGamesPopup();
                loggedInPreference = true;
            } else {
                // Falls back to the signin_other_error string when the status carries no message,
                // so the dialog never shows empty text.
                String errorMessage = result.getStatus().getStatusMessage();
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = getString(R.string.signin_other_error);
                }

                new AlertDialog.Builder(this).setMessage(errorMessage).setPositiveButton(android.R.string.ok, null).show();
                loggedInPreference = false;
            }

            // The stored flag follows the outcome: true after success, false after failure or
            // cancellation.
            Preferences.setUserAccount(this, loggedInPreference);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded first, so currentInstance points to this instance for the rest of creation.
        setCurrentInstance(this);

        final Activity activity = this;

        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.activity_main);

        // The completion callback is empty; the banner request below is issued without waiting for
        // initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // Called during creation, before any button listener is wired.
        initTracking();

        final Button playMatchButton = findViewById(R.id.btnPlayMatch);
        final Button quitButton = findViewById(R.id.btnQuit);

        playMatchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(playMatchButton.getContext(), GameActivity.class);
                startActivity(myIntent);

            }
        });

        quitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        findViewById(R.id.btnLanguage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle the question language between the two codes 11 and 10
                if (Preferences.getSelectedLanguage(activity) == 11) {
                    Preferences.setSelectedLanguage(activity, 10);
                } else if (Preferences.getSelectedLanguage(activity) == 10) {
                    Preferences.setSelectedLanguage(activity, 11);
                }

                // Any code other than 11 or 10 is left unchanged, but the label is still refreshed
                // from the stored value.
                updateLanguageLabel();
            }
        });

        final WeakReference<MainActivity> wrMainActivity = new WeakReference<>(this);
        findViewById(R.id.menu_leaderboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // wrMainActivity refers to this same activity; the check skips the call if the
                // reference has been cleared.
                if (wrMainActivity.get() == null)
                    return;

                showLeaderboard();
            }
        });

        findViewById(R.id.menu_achievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (wrMainActivity.get() == null)
                    return;

                showAchievements();
            }
        });

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided on each click from the cached account: when signed in the button signs
                // out, otherwise it starts interactive sign-in.
                if (isSignedIn(v.getContext())) {
                    signOut();
                } else
                    startSignIn();
            }
        });

        findViewById(R.id.menu_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(playMatchButton.getContext(), SettingsActivity.class);
                startActivity(myIntent);

            }

        });


        // The launch counter and the rating prompt are both skipped on television devices.
        if (!isTelevision()) {
            AppRater.incrementLaunchCount(this);
            AppRater.maybeShowRatingDialog(this);
        }

        // Called last, so the labels reflect the current account and language once all views
        // exist.
        updateSignInButton();
        updateLanguageLabel();

        playMatchButton.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is true after an earlier successful sign-in and false after a failed silent or
        // interactive attempt.
        if (Preferences.getUserAccount(this)) {
            // if user has signed in with google games at one point, log in silently now
            Logger.log("user is signed in");
            trySilentSignIn();
        } else
            Logger.log("user is not signed in");

        try {
            Button playMatchButton = findViewById(R.id.btnPlayMatch);
            // Exceptions from a missing button are printed and ignored, so resuming never fails
            // over focus.
            playMatchButton.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the instance that is still current clears the field, so destroying an older
        // instance after a newer one was created leaves the newer reference in place.
        if (currentInstance == this) {
            setCurrentInstance(null);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Logger.log("onWindowFocusChanged");

        try {
            Button playMatchButton = findViewById(R.id.btnPlayMatch);
            // Focus returns to the play button on every window focus change, whether focus was
            // gained or lost.
            playMatchButton.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
