/*
 * Immutable pairing of an agent and its dates. The list is kept as passed, not copied, so the
 * caller must not change it afterwards.
 */
package heartbeat;

import java.util.List;

/**
 * One user agent with the days (yyyy-MM-dd, UTC) on which a heartbeat was recorded for it.
 */
public final class HeartBeatRecord {
    private final String agent;
    private final List<String> dates;

    public HeartBeatRecord(String agent, List<String> dates) {
        this.agent = agent;
        this.dates = dates;
    }

    public String getAgent() {
        return this.agent;
    }

    public List<String> getDates() {
        return this.dates;
    }
}
