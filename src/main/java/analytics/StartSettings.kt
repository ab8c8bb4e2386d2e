/*
 * Keeps launch count, age and sign-in choice in SharedPreferences. load reads the stored values
 * and counts the current launch, the setters change them in memory, and save writes them back.
 * Without save, the increment and any changes are lost at the next load.
 */
package analytics

import android.content.Context
import android.util.Log

object StartSettings {
    private const val PREFS_NAME = "ConnectMillionAndroid"

    private var appOpenCount = 0
    private var isSignInDeclined = false
    private var age = 0

    val shouldShowSignIn: Boolean
        get() = (!isSignInDeclined) && appOpenCount > 1

    fun load(ctx: Context){
        val settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        age = settings.getInt("age", 0)
        appOpenCount = settings.getInt( "appOpenCount", 0)
        isSignInDeclined = settings.getBoolean( "isSignInDeclined", false)

        appOpenCount++
        if (LogConfig.isDebug)
            Log.i(LogConfig.tag,  "StartSettings loaded, appOpenCount = " + appOpenCount + ", isSignInDeclined = " + isSignInDeclined + ", age=" + age)
    }

    fun save(ctx: Context) {
        val settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putInt("age", age)
        editor.putInt( "appOpenCount", appOpenCount)
        editor.putBoolean( "isSignInDeclined", isSignInDeclined)
        // commit writes synchronously on the calling thread.
        editor.commit()
    }

    /**
     * This only works to set age
     */
    fun setPref(propName: String, value: Any) {
        if(propName == "age") {
            try {
                // A non-Int value throws ClassCastException, which is caught and leaves age
                // unchanged.
                age = value as Int
            } catch (e: Exception) {
                if (LogConfig.isDebug)
                    Log.e(LogConfig.tag,  null, e)
            }

        }
        if (LogConfig.isDebug)
            Log.i(LogConfig.tag, "StartSettings setPref age = $age")
    }

    fun setSignInDeclined(declined: Boolean){
        isSignInDeclined = declined
    }
}
