package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class RequestMultiplePermissions :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    companion object {
        fun buildRequestIntent(input: Array<String>): Intent {
            return Intent(StartActivityForResult.ACTION_REQUEST_PERMISSIONS)
                .putExtra(StartActivityForResult.EXTRA_PERMISSIONS, input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return buildRequestIntent(input)
    }

    /**
     * Returns a result right away if [input] is empty or all of its permissions have already
     * been granted, otherwise returns null.
     * @param context Context used to check for the permissions.
     * @param input Array of permissions.
     * @return Map of statuses for all the given permissions, or null.
     */
    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request has nothing to ask, so it resolves at once to an empty map instead of
        // launching an intent.
        if (input.isEmpty()) {
            return SynchronousResult(mapOf<String, Boolean>())
        }
        val allGranted: Boolean =
            input.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }

        // Returning early without launching the permission request, all permissions are
        // granted.
        if (allGranted) {
            // Every requested permission maps to true, e.g. [A, B] gives {A=true, B=true}; a
            // repeated name collapses to one key.
            val statusMap = input.associate { it to true }
            return SynchronousResult(statusMap)
        }
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result code, or a result without data, yields an empty map rather than a map of
        // false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()
        val permissions =
            intent.getStringArrayExtra(StartActivityForResult.EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(
            StartActivityForResult.EXTRA_PERMISSION_GRANT_RESULTS
        )
        // Names and results pair by position after null names are dropped; zip stops at the
        // shorter list, e.g. 3 names and 2 results give 2 entries.
        return if (grantResults == null || permissions == null) emptyMap() else
            permissions.filterNotNull()
                .zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED })
                .toMap()
    }
}
