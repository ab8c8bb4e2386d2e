// Stand-in for Play Games' column schema of its data rows (play-services-games-v2 is not served).
package schema;

public final class BaseScreen {
    public final String columnName;

    public BaseScreen(String columnName) {
        this.columnName = columnName;
    }
}
