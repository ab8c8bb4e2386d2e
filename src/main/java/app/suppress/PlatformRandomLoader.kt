package app.suppress

/**
 * The platform implementations are ThrowableHelper's: its companion instance makes the shared random.
 */
typealias PlatformRandomLoader = ThrowableHelper
