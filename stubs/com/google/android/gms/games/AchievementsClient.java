// Stand-in for Play Games' achievements: unlocked ones are kept as a set of ids.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AchievementsClient {

    private final SharedPreferences prefs;

    AchievementsClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Task<Intent> getAchievementsIntent() {
        // Play Games opens its own achievements screen, but this intent only carries the locally
        // unlocked ids.
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putStringArrayListExtra("achievements", new ArrayList<>(prefs.getStringSet("achievements", new HashSet<String>()))));
    }

    public void unlock(String achievementId) {
        Set<String> unlocked = new HashSet<>(prefs.getStringSet("achievements", new HashSet<String>()));
        unlocked.add(achievementId);
        prefs.edit().putStringSet("achievements", unlocked).apply();
    }
}
