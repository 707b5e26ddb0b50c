// Stand-in for Google Sign-In's entry point, which is not rebuilt: no Google account is asked.
// The sign-in screen's result names the account to sign in under AccountManager.KEY_ACCOUNT_NAME.
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.app.ActivityThread;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class Auth {

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        /**
         * Succeeds only when the intent names an account, which then becomes the signed-in one.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
            String name = intent == null ? null : intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (name == null || name.isEmpty()) {
                return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "No account was chosen"));
            }
            GoogleSignIn.keepAccount(ActivityThread.currentApplication(), name);
            return new GoogleSignInResult(new GoogleSignInAccount(name), Status.RESULT_SUCCESS);
        }
    }
}
