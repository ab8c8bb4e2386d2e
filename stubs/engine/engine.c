/*
 * Stand-in for the native library libengine that Binder loads (the original is not part of the
 * project): artsCreator answers the key of the shipped art. The placeholder page images are
 * stored plain, so their key is "0" (XOR with 0 leaves each byte as it is).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_veldenix_connectmillion_android_utils_Binder_artsCreator(JNIEnv *env, jobject self)
{
    (void) self;
    return (*env)->NewStringUTF(env, "0");
}
