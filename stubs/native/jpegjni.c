/*
 * Stand-in for libjpegjni, the JPEG codec library that EditableImageView and
 * EditableImageBufferView load (System.loadLibrary("jpegjni")) before their engine.
 * No Java method is bound to it: it only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
