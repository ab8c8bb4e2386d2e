/*
 * Places the named file in datastore under the app's files directory.
 */
package app.storage

import android.content.Context
import java.io.File

fun Context.getDataStoreFile(fileName: String): File = File(applicationContext.filesDir, "datastore/$fileName")
