/*
 * Checks under Robolectric that parsing the remote config defaults file keeps its keys in file
 * order and reads values as strings.
 */
package analytics

import com.veldenix.connectmillion.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XmlMapParserTest {
    @Test
    fun linkedMapKeepsTheEntriesInFileOrder() {
        // The !! fails the test if parsing returns null.
        val map = XmlMapParser.parseStringMap(RuntimeEnvironment.getApplication(), R.xml.remote_config_defaults)!!
        assertEquals(listOf("isShowRecommendedApp", "rateLimitsConfig", "links"), map.keys.toList())
        assertEquals("false", map["isShowRecommendedApp"])
    }
}
