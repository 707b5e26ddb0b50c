// Stand-in for Play Games, whose game server is not rebuilt: its clients keep the player's events,
// achievements and best scores in the app's SharedPreferences.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Games {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("play_games", Context.MODE_PRIVATE);
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(getPrefs(context));
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(getPrefs(context));
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient(getPrefs(context));
    }
}
