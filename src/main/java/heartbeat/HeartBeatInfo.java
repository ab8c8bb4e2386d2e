package heartbeat;

/**
 * Registered by each SDK that wants heartbeats recorded; with none registered nothing is stored.
 */
public interface HeartBeatInfo {
}
