/*
 * Produces the header asynchronously, as a Task that completes with the string.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * Gives the stored heartbeats as the encoded payload of a request header.
 */
public interface HeartBeatHeaderProvider {
    Task<String> getHeartBeatsHeader();
}
