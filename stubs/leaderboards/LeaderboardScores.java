// Stand-in for Play Games' loaded leaderboard scores (play-services-games-v2 is not served).
package leaderboards;

public final class LeaderboardScores {
}
