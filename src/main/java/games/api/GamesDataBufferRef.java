/*
 * Wraps one row of a DataHolder and adds two guarded reads, so subclasses can query optional
 * columns without an exception.
 */
package games.api;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.data.DataBufferRef;

/**
 * Row reader with lookups that tolerate missing columns and null cells.
 */
public class GamesDataBufferRef extends DataBufferRef {
    /**
     * rowIndex picks the row that every inherited getter reads.
     */
    public GamesDataBufferRef(DataHolder holder, int rowIndex) {
        super(holder, rowIndex);
    }

    /**
     * Returns null when the column is missing or its cell is null.
     */
    protected final String getStringOrNull(String columnName, String defaultValue) {
        return (hasColumn(columnName) && !hasNull(columnName)) ? getString(columnName) : null;
    }

    /**
     * Returns defaultValue when the column is missing or its cell is null; otherwise the stored
     * int.
     */
    protected final int getIntOrDefault(String columnName, int defaultValue) {
        // Example: a stored 7 returns 7, and a missing column returns defaultValue.
        return (hasColumn(columnName) && !hasNull(columnName)) ? getInteger(columnName) : defaultValue;
    }
}
