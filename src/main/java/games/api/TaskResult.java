/*
 * Immutable pairing of a result value with a success flag; only the value has a getter.
 */
package games.api;

public class TaskResult<T> {
    private final T value;
    private final boolean success;

    public TaskResult(T value, boolean success) {
        this.value = value;
        this.success = success;
    }

    public T getValue() {
        return value;
    }
}
