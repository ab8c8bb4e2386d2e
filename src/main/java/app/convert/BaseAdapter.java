package app.convert;

/**
 * Base of the adapters in this package.
 */
public abstract class BaseAdapter {
}
