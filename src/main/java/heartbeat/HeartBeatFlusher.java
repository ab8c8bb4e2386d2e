package heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * Records a heartbeat for today.
 */
public interface HeartBeatFlusher {
    Task<Void> sendHeartBeat();
}
