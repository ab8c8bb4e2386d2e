/*
 * Base for a typed launch contract: createIntent builds the Intent from input I, and parseResult
 * turns a result code and data into O.
 */
package contract

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {

    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SynchronousResult<O>? {
        return null
    }

    class SynchronousResult<T>(val value: T)
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
