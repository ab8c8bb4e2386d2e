// Stand-in for Play Games' column schema of its data rows (play-services-games-v2 is not served).
package schema;

public final class ColumnSchema {
    public final String columnName;

    public ColumnSchema(String columnName) {
        this.columnName = columnName;
    }
}
