// Stand-in for the Play Games service: the leaderboards keep each client's best score on this
// device, and a leaderboard's intent carries its id and that score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games {

    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();
    public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();

    public static final class LeaderboardsClient {
        private final Map<List<Object>, Long> bestScores = new HashMap<>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Kept in memory as the higher score here; the real call sends the score to the Play
            // Games servers.
            bestScores.merge(List.of(client, leaderboardId), score, Math::max);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                    .putExtra("leaderboardId", leaderboardId)
                    .putExtra("score", bestScores.get(List.of(client, leaderboardId)));
        }
    }
}
