/*
 * Stores heartbeat days in a private SharedPreferences file, keyed by agent, with a set of UTC
 * date strings for each key. store adds a day, loadAll reads every key back with sorted dates, and
 * deleteAll empties the file. All three synchronize on the instance and write with commit, which
 * returns only after the data is saved.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Heartbeats kept in a preferences file per app name: one key per user agent, holding the days
 * on which a heartbeat was recorded.
 */
public class HeartBeatStorage {
    private final SharedPreferences preferences;

    public HeartBeatStorage(Context context, String name) {
        this.preferences = context.getSharedPreferences("heartbeat-storage-" + name, Context.MODE_PRIVATE);
    }

    /**
     * Records the day of millis for the agent; a second heartbeat on the same day adds nothing.
     */
    public synchronized void store(long millis, String agent) {
        // UTC and Locale.US keep the day string independent of the device's time zone and
        // language; millis 0 gives 1970-01-01.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Copied into a new set, since the set returned by getStringSet must not be modified in
        // place.
        Set<String> dates = new HashSet<>(this.preferences.getStringSet(agent, new HashSet<>()));
        dates.add(format.format(millis));
        this.preferences.edit().putStringSet(agent, dates).commit();
    }

    public synchronized List<HeartBeatRecord> loadAll() {
        List<HeartBeatRecord> records = new ArrayList<>();
        for (Map.Entry<String, ?> entry : this.preferences.getAll().entrySet()) {
            // TreeSet sorts the dates, and yyyy-MM-dd text sorts in calendar order. Every value is
            // taken to be a string set, as store writes.
            records.add(new HeartBeatRecord(entry.getKey(), new ArrayList<>(new TreeSet<>((Set<String>) entry.getValue()))));
        }
        return records;
    }

    public synchronized void deleteAll() {
        this.preferences.edit().clear().commit();
    }
}
