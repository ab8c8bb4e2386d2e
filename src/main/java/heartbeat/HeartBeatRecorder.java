/*
 * Returns a Task, so callers can wait for the registration to finish.
 */
package heartbeat;

import com.google.android.gms.tasks.Task;

/**
 * Records a heartbeat for today.
 */
public interface HeartBeatRecorder {
    Task<Void> registerHeartBeat();
}
