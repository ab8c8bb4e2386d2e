/*
 * Reads an XML resource into a string map with a pull-parser loop. A map tag creates a
 * LinkedHashMap, which keeps entry order, when its linked attribute is true, and a HashMap
 * otherwise. Each entry tag sets the current key, the text sets the value, and the entry's end tag
 * stores the pair and clears both. The result is null for an entry without a key, for any parse
 * exception, and when no map tag appears.
 */
package analytics

import android.content.Context
import android.util.Log
import org.xmlpull.v1.XmlPullParser

object XmlMapParser {
    @JvmStatic
    fun parseStringMap(context: Context, resId: Int): Map<String, String>? {
        val parser = context.resources.getXml(resId)
        var map: MutableMap<String, String>? = null
        var key: String? = null
        var value: String? = null
        try {
            var event: Int = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        if ("map" == parser.name) {
                            map =
                                if (parser.getAttributeBooleanValue(null, "linked", false))
                                    LinkedHashMap()
                                else HashMap()
                        } else if ("entry" == parser.name) {
                            key = parser.getAttributeValue(null, "key")
                            if (key == null) {
                                // error, the 'key' value is required for entries, exiting...
                                return null
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> if ("entry" == parser.name) {
                        // An entry before any map tag, or an entry with no text, fails a null
                        // assertion here, and the catch turns that into a null result.
                        map!![key!!] = value!!
                        key = null
                        value = null
                    }
                    XmlPullParser.TEXT -> if (key != null) {
                        // Only text that follows an entry's key is kept.
                        value = parser.text
                    }
                }
                event = parser.next()
            }
        } catch (e: Exception){
            if (LogConfig.isDebug)
                Log.e(LogConfig.tag,  null, e)
            return null
        } finally {
            // This also runs on the early return for a missing key.
            parser.close()
        }
        return map
    }
}
