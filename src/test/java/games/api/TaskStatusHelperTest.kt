/*
 * Checks the status code that TaskStatusHelper.failTask sets on the ApiException of the task it
 * fails: some general codes become other codes, and the rest are kept unchanged.
 */
package games.api

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskStatusHelperTest {
    private fun failedCode(code: Int): Int {
        val source = TaskCompletionSource<Any>()
        TaskStatusHelper.failTask(source, code)
        // If the task holds no exception, or one of another type, this cast throws and the test
        // fails.
        return (source.task.exception as ApiException).statusCode
    }

    @Test
    fun generalCodesMapToGamesCodesAndUnlistedCodesPassThrough() {
        assertEquals(8, failedCode(1))
        assertEquals(26504, failedCode(4))
        assertEquals(26621, failedCode(9001))
        assertEquals(26593, failedCode(6503))
        assertEquals(12345, failedCode(12345))
    }
}
