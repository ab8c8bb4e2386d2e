package app.dialog;

/**
 * Base of the game's own dialogs (RateDialog); each subclass builds and shows its Dialog itself.
 */
public abstract class BaseDialog {
}
