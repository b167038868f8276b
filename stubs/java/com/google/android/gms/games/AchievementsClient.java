// Stand-in for Google Play Games (not rebuilt): a player's achievements, kept on the device. An
// achievement's steps only grow; unlocking marks it unlocked. The achievements screen's intent
// carries the steps and the unlocked ids.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_STEPS = "steps";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private final SharedPreferences prefs;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        prefs = context.getSharedPreferences("games_achievements_" + account.getEmail(), Context.MODE_PRIVATE);
    }

    public void unlock(String id) {
        prefs.edit().putBoolean("unlocked:" + id, true).commit();
    }

    public void increment(String id, int numSteps) {
        setSteps(id, prefs.getInt("steps:" + id, 0) + numSteps);
    }

    public void setSteps(String id, int numSteps) {
        if (numSteps > prefs.getInt("steps:" + id, 0)) {
            prefs.edit().putInt("steps:" + id, numSteps).commit();
        }
    }

    public Task<Intent> getAchievementsIntent() {
        Bundle steps = new Bundle();
        ArrayList<String> unlocked = new ArrayList<>();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("steps:")) {
                steps.putInt(key.substring(6), prefs.getInt(key, 0));
            } else if (key.startsWith("unlocked:")) {
                unlocked.add(key.substring(9));
            }
        }
        // Play Games returns an intent that opens its own achievements screen, but this one uses
        // the stub's action and carries the stored data as extras.
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        intent.putExtra(EXTRA_STEPS, steps);
        intent.putStringArrayListExtra(EXTRA_UNLOCKED, unlocked);
        return Tasks.forResult(intent);
    }
}
