// Stand-in for Google Sign-In's account: only the name it was signed in under.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    final String name;

    public GoogleSignInAccount(String name) {
        this.name = name;
    }
}
