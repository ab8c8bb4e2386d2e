/*
 * Checks the RequestMultiplePermissions contract under Robolectric. Parsing a result pairs each
 * requested name with its grant result, and a cancel gives an empty map. The synchronous answer is
 * null while none of the permissions is held, and a full map once all are granted.
 */
package contract

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RequestMultiplePermissionsTest {
    private val contract = RequestMultiplePermissions()
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @Test
    fun grantResultsPairWithNamesAndACancelGivesNoEntries() {
        // The grant results are added to the request intent itself, in the same order as the
        // names, and that intent is then parsed as the returned data.
        val intent = contract.createIntent(RuntimeEnvironment.getApplication(), permissions)
            .putExtra(StartActivityForResult.EXTRA_PERMISSION_GRANT_RESULTS,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(mapOf(permissions[0] to true, permissions[1] to false), contract.parseResult(Activity.RESULT_OK, intent))
        // A cancel gives an empty map even though the intent carries grant results.
        assertEquals(emptyMap<String, Boolean>(), contract.parseResult(Activity.RESULT_CANCELED, intent))
    }

    @Test
    fun alreadyGrantedPermissionsResolveWithoutARequest() {
        val app = RuntimeEnvironment.getApplication()
        // Nothing is granted yet, so there is no synchronous answer and a real request would be
        // needed.
        assertNull(contract.getSynchronousResult(app, permissions))
        shadowOf(app).grantPermissions(*permissions)
        assertEquals(mapOf(permissions[0] to true, permissions[1] to true), contract.getSynchronousResult(app, permissions)!!.value)
    }
}
