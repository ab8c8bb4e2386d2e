package com.veldenix.connectmillion.android.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import logging.AppLogger

/**
 * Wrapper class providing access to native code corresponding to Kotlin keyword 'external'.
 * @param context the application context.
 */
class Binder(private val context: Context) {

    init {
        try {
            // loadLibrary maps "engine" to libengine.so; the fallback loads that same file by full
            // path from the app's native library directory.
            System.loadLibrary("engine")
        } catch (e: UnsatisfiedLinkError){
            AppLogger.logException(e)
            val path: String = getNativeLibraryDir(context)
            AppLogger.log(path)
            // If this load also fails, the error propagates and the Binder cannot be constructed.
            System.load("$path/libengine.so")
        }
    }

    /**
     * Get the application's native library directory.
     * @param context the application context.
     * @return the name of the application's native library directory.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    fun getNativeLibraryDir(context: Context): String {
        return context.applicationInfo.nativeLibraryDir
    }

    /**
     * Resolves only once the init block has loaded the library.
     */
    external fun artsCreator(): String
}
