/* Stand-in for libbuzzmob, the native game engine (bzLib with its OpenGL ES renderer) that the
   bzApp shell hands everything to. It is no game and draws nothing: each native method the Java
   declares reports what it received through android.util.Log.i under the tag "buzzmob", as the
   method's name followed by its arguments. nativeKeyEvent handles no key and returns 0. */

#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...)
{
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "buzzmob"),
                                (*env)->NewStringUTF(env, message));
}

/* bzAppActivity */

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppActivity_nativeFilesDir(JNIEnv *env, jclass cls, jstring filesDir)
{
    const char *path = (*env)->GetStringUTFChars(env, filesDir, NULL);
    report(env, "nativeFilesDir %s", path);
    (*env)->ReleaseStringUTFChars(env, filesDir, path);
}

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppActivity_nativePause(JNIEnv *env, jclass cls)
{
    report(env, "nativePause");
}

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppActivity_nativeResume(JNIEnv *env, jclass cls)
{
    report(env, "nativeResume");
}

JNIEXPORT jint JNICALL Java_com_velsarel_bzApp_bzAppActivity_nativeKeyEvent(JNIEnv *env, jclass cls, jint keyCode, jint keyAction)
{
    report(env, "nativeKeyEvent %d %d", keyCode, keyAction);
    return 0;
}

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppActivity_nativeAccelerometerEvent(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z, jint rotation)
{
    report(env, "nativeAccelerometerEvent %g %g %g %d", x, y, z, rotation);
}

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppActivity_nativeFileContents(JNIEnv *env, jclass cls, jint fileSize, jbyteArray fileByteArray)
{
    report(env, "nativeFileContents %d %d", fileSize, (*env)->GetArrayLength(env, fileByteArray));
}

/* bzAppGLSurfaceView */

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppGLSurfaceView_nativeTouchEvent(JNIEnv *env, jclass cls, jint id, jint touchType, jfloat x, jfloat y)
{
    report(env, "nativeTouchEvent %d %d %g %g", id, touchType, x, y);
}

/* bzAppRenderer */

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppRenderer_nativeInit(JNIEnv *env, jclass cls, jint w, jint h, jfloat x, jfloat y)
{
    report(env, "nativeInit %d %d %g %g", w, h, x, y);
}

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppRenderer_nativeResize(JNIEnv *env, jclass cls, jint w, jint h)
{
    report(env, "nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_velsarel_bzApp_bzAppRenderer_nativeRender(JNIEnv *env, jclass cls)
{
    report(env, "nativeRender");
}
