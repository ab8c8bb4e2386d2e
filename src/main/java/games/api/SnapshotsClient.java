package games.api;

/**
 * Saved-game operations; the game calls none yet.
 */
public interface SnapshotsClient {
}
