/*
 * Checks under Robolectric that getDataStoreFile resolves a file name inside the datastore folder
 * of the application's files directory, here filesDir/datastore/prefs.pb.
 */
package app.storage

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataStoreFilesTest {
    @Test
    fun fileLiesInTheDatastoreFolderOfTheAppFiles() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(File(app.filesDir, "datastore/prefs.pb"), app.getDataStoreFile("prefs.pb"))
    }
}
