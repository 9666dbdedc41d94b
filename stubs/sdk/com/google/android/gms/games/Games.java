// Stand-in for the Play Games API: leaderboard scores and unlocked achievements are recorded in memory for a connected client; the leaderboards screen is an Intent the activity can start.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final class Leaderboards {
        /** Best score submitted to each leaderboard id. */
        public static final Map<String, Long> SCORES = new HashMap<String, Long>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }

        public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long best = SCORES.get(leaderboardId);
            // Only a higher score counts as better here, though Play Games leaderboards can be
            // ordered lower-is-better.
            if (best == null || score > best) {
                SCORES.put(leaderboardId, score);
            }
        }
    }

    public static final class Achievements {
        /** Ids of the achievements unlocked so far. */
        public static final Set<String> UNLOCKED = new HashSet<String>();

        public static synchronized void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            UNLOCKED.add(id);
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
