/*
 * Gives platform hooks through an open, overridable singleton: adding a suppressed exception by
 * reflection and making the default RandomBase. The reflective lookups sit in a private object, so
 * Throwable's methods are scanned once, on the first addSuppressed call.
 */
package app.suppress

import app.random.RandomBase
import app.random.StorageRandom
import java.lang.reflect.Method

open class PlatformImplementations {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found no such method, the call is skipped and the suppressed exception
        // is silently dropped.
        ThrowableMethods.addSuppressedMethod?.invoke(cause, exception)
    }
    /**
     * Builds a new StorageRandom on each call.
     */
    open fun defaultPlatformRandom(): RandomBase = StorageRandom()

    companion object {
        @JvmField
        val instance = PlatformImplementations()
    }

    private object ThrowableMethods {

        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull {
                // Only the overload taking exactly one Throwable parameter qualifies.
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }

        /**
         * Matched by name alone; the first public method with that name is taken.
         */
        @JvmField
        val getSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull {
                it.name == "getSuppressed"
            }

    }
}
