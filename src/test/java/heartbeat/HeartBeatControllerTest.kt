/*
 * Stores one heartbeat record and asks HeartBeatController for the header. It then undoes the
 * encoding in turn (unwrapped, unpadded URL-safe Base64, then gzip, then JSON) to check the
 * version, the record's agent and date, and that storage is left empty.
 */
package heartbeat

import android.util.Base64
import org.robolectric.RuntimeEnvironment
import com.google.firebase.inject.Provider
import com.google.firebase.platforminfo.UserAgentPublisher
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class HeartBeatControllerTest {
    @Test
    fun headerIsGzippedBase64JsonOfTheStoredRecordsWhichAreThenCleared() {
        val storage = HeartBeatStorage(RuntimeEnvironment.getApplication(), "app")
        storage.store(0L, "agent/1")
        // The executor runs each task at once on the calling thread, which the test needs: it
        // reads the header task's result without waiting, and Task.getResult throws on an
        // unfinished task.
        val controller = HeartBeatController(
            Provider { storage }, setOf(object : HeartBeatInfo {}), Executor { it.run() },
            Provider { UserAgentPublisher { "agent/1" } }, RuntimeEnvironment.getApplication()
        )
        val header = controller.heartBeatsHeader.result
        val bytes = Base64.decode(header, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val json = JSONObject(String(GZIPInputStream(bytes.inputStream()).readBytes()))
        assertEquals("2", json.getString("version"))
        val record = json.getJSONArray("heartbeats").getJSONObject(0)
        assertEquals("agent/1", record.getString("agent"))
        assertEquals("1970-01-01", record.getJSONArray("dates").getString(0))
        assertEquals(0, storage.loadAll().size)
    }
}
