package games.api;

/**
 * Holds a result value and a success flag.
 */
public class TaskResult<T> {
    private final Object value;
    private final boolean success;

    public TaskResult(Object value, boolean success) {
        this.value = value;
        this.success = success;
    }

    public T getValue() {
        // Unchecked cast: a value of the wrong type fails only where the caller uses it.
        return (T) value;
    }
}
