/*
 * Stand-in for the native editor engine: libsurgeryjni (built with -DVIEW_ENGINE, bound to
 * com.rentezo.vps.views.EditableImageView) and libsurgeryjnibuffers (built with -DBUFFER_ENGINE,
 * bound to com.rentezo.vps.views.EditableImageBufferView).
 * It renders nothing: it keeps the state the Java side reads back (picture, mode, radius,
 * modified flag, sizes) and saves the kept picture as a JPEG through android.graphics.Bitmap.
 */
#include <jni.h>
#include <stddef.h>

#if defined(VIEW_ENGINE) == defined(BUFFER_ENGINE)
#error "define exactly one of VIEW_ENGINE or BUFFER_ENGINE"
#endif

#ifdef BUFFER_ENGINE
#define FN(name) Java_com_rentezo_vps_views_EditableImageBufferView_##name
#else
#define FN(name) Java_com_rentezo_vps_views_EditableImageView_##name
#endif

static jobject g_picture;          /* global ref: the Bitmap (view) or the direct Buffer (buffers) */
static jint g_srcW, g_srcH;        /* source size, the size a save writes */
static jint g_texW, g_texH;        /* size of the kept picture */
static jint g_setup[5];            /* view width, height and the three other setup ints */
static jint g_distortionsBar[2], g_actionBar[2];
static jint g_mode;
static jfloat g_radius = 0.5f;
static jboolean g_modified;

static void drop_picture(JNIEnv *env)
{
    if (g_picture != NULL) {
        (*env)->DeleteGlobalRef(env, g_picture);
        g_picture = NULL;
    }
}

static void keep_picture(JNIEnv *env, jobject picture, jint sw, jint sh, jint tw, jint th)
{
    drop_picture(env);
    g_picture = picture != NULL ? (*env)->NewGlobalRef(env, picture) : NULL;
    g_srcW = sw;
    g_srcH = sh;
    g_texW = tw;
    g_texH = th;
    g_modified = JNI_FALSE;
}

static void throw_new(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

static jint jpeg_quality(JNIEnv *env)
{
    jint quality = 50;
    jclass c = (*env)->FindClass(env, "com/rentezo/vps/activities/BaseEditableImageActivity");
    jfieldID f = c != NULL ? (*env)->GetStaticFieldID(env, c, "jpegQuality", "I") : NULL;
    if (f != NULL)
        quality = (*env)->GetStaticIntField(env, c, f);
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);  /* keep the default quality */
    return quality;
}

/* Bitmap.createScaledBitmap(src, w, h, true); NULL with a pending exception on failure. */
static jobject scaled(JNIEnv *env, jclass bitmapClass, jobject src, jint w, jint h)
{
    jmethodID m = (*env)->GetStaticMethodID(env, bitmapClass, "createScaledBitmap",
            "(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
    if (m == NULL)
        return NULL;
    return (*env)->CallStaticObjectMethod(env, bitmapClass, m, src, w, h, JNI_TRUE);
}

static void recycle(JNIEnv *env, jclass bitmapClass, jobject bitmap)
{
    jmethodID m = (*env)->GetMethodID(env, bitmapClass, "recycle", "()V");
    if (m != NULL)
        (*env)->CallVoidMethod(env, bitmap, m);
}

/* bitmap.compress(JPEG, jpegQuality, new FileOutputStream(path)), then closes the stream. */
static void write_jpeg(JNIEnv *env, jclass bitmapClass, jobject bitmap, jstring path)
{
    jclass formatClass = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    if (formatClass == NULL)
        return;
    jfieldID jpegField = (*env)->GetStaticFieldID(env, formatClass, "JPEG",
            "Landroid/graphics/Bitmap$CompressFormat;");
    if (jpegField == NULL)
        return;
    jobject jpeg = (*env)->GetStaticObjectField(env, formatClass, jpegField);
    jmethodID compress = (*env)->GetMethodID(env, bitmapClass, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z");
    jclass fosClass = (*env)->FindClass(env, "java/io/FileOutputStream");
    if (compress == NULL || fosClass == NULL)
        return;
    jmethodID init = (*env)->GetMethodID(env, fosClass, "<init>", "(Ljava/lang/String;)V");
    jmethodID close = (*env)->GetMethodID(env, fosClass, "close", "()V");
    if (init == NULL || close == NULL)
        return;
    jint quality = jpeg_quality(env);
    jobject out = (*env)->NewObject(env, fosClass, init, path);
    if (out == NULL)
        return;  /* FileNotFoundException pending */

    jboolean ok = (*env)->CallBooleanMethod(env, bitmap, compress, jpeg, quality, out);
    jthrowable failure = (*env)->ExceptionOccurred(env);
    if (failure != NULL)
        (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, out, close);
    if (failure != NULL) {
        if ((*env)->ExceptionCheck(env))
            (*env)->ExceptionClear(env);  /* the compress failure wins over the close one */
        (*env)->Throw(env, failure);
    } else if (!ok && !(*env)->ExceptionCheck(env)) {
        throw_new(env, "java/io/IOException", "Bitmap.compress(JPEG) failed");
    }
}

/* ---- functions whose signatures differ between the two views ---- */

#ifdef VIEW_ENGINE

JNIEXPORT void JNICALL FN(loadWatermarks)(JNIEnv *env, jobject self, jobject before,
        jobject after, jobject mirror, jobject info)
{
}

JNIEXPORT void JNICALL FN(step)(JNIEnv *env, jclass cls, jobject bitmap)
{
}

JNIEXPORT void JNICALL FN(loadBitmap)(JNIEnv *env, jclass cls, jobject bitmap,
        jint sw, jint sh, jint dw, jint dh)
{
    keep_picture(env, bitmap, sw, sh, dw, dh);
}

/* The kept picture as a Bitmap: the one loadBitmap was handed. */
static jobject kept_bitmap(JNIEnv *env, jclass bitmapClass)
{
    return g_picture;
}

#else /* BUFFER_ENGINE */

JNIEXPORT void JNICALL FN(loadWatermarks)(JNIEnv *env, jobject self,
        jobject before, jint widthBefore, jint heightBefore,
        jobject after, jint widthAfter, jint heightAfter,
        jobject mirror, jint widthMirror, jint heightMirror)
{
}

JNIEXPORT void JNICALL FN(step)(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL FN(loadBitmap)(JNIEnv *env, jclass cls, jint width, jint height,
        jint glTextureWidth, jint glTextureHeight, jobject buffer)
{
    keep_picture(env, buffer, width, height, glTextureWidth, glTextureHeight);
}

/* The kept picture as a new Bitmap at the texture size, filled from the buffer; NULL with a
 * pending exception on failure. */
static jobject kept_bitmap(JNIEnv *env, jclass bitmapClass)
{
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jclass bufferClass = (*env)->FindClass(env, "java/nio/Buffer");
    if (configClass == NULL || bufferClass == NULL)
        return NULL;
    jfieldID argbField = (*env)->GetStaticFieldID(env, configClass, "ARGB_8888",
            "Landroid/graphics/Bitmap$Config;");
    jmethodID create = (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
            "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jmethodID copyFrom = (*env)->GetMethodID(env, bitmapClass, "copyPixelsFromBuffer",
            "(Ljava/nio/Buffer;)V");
    jmethodID rewind = (*env)->GetMethodID(env, bufferClass, "rewind", "()Ljava/nio/Buffer;");
    if (argbField == NULL || create == NULL || copyFrom == NULL || rewind == NULL)
        return NULL;

    jobject argb = (*env)->GetStaticObjectField(env, configClass, argbField);
    jobject texture = (*env)->CallStaticObjectMethod(env, bitmapClass, create, g_texW, g_texH, argb);
    if (texture == NULL)
        return NULL;
    (*env)->CallObjectMethod(env, g_picture, rewind);
    if (!(*env)->ExceptionCheck(env))
        (*env)->CallVoidMethod(env, texture, copyFrom, g_picture);
    return (*env)->ExceptionCheck(env) ? NULL : texture;
}

#endif

/* ---- functions common to both views ---- */

/* Writes the kept picture to path as a JPEG at its source size. */
JNIEXPORT void JNICALL FN(saveBitmap)(JNIEnv *env, jclass cls, jstring path)
{
    if (g_picture == NULL) {
        throw_new(env, "java/lang/IllegalStateException", "saveBitmap: no picture loaded");
        return;
    }
    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    if (bitmapClass == NULL)
        return;
    jobject picture = kept_bitmap(env, bitmapClass);
    if (picture == NULL)
        return;
    jobject out = scaled(env, bitmapClass, picture, g_srcW, g_srcH);
    if (out != NULL) {
        write_jpeg(env, bitmapClass, out, path);
        if (!(*env)->IsSameObject(env, out, picture) && !(*env)->ExceptionCheck(env))
            recycle(env, bitmapClass, out);
    }
    /* a Bitmap made for this save only */
    if (!(*env)->IsSameObject(env, picture, g_picture) && !(*env)->ExceptionCheck(env))
        recycle(env, bitmapClass, picture);
}

/* Calls activity.onOrientationChanged() when the activity has one: it wires the seek bar. */
JNIEXPORT void JNICALL FN(setup)(JNIEnv *env, jclass cls, jobject activity,
        jint a, jint b, jint c, jint d, jint e)
{
    g_setup[0] = a;
    g_setup[1] = b;
    g_setup[2] = c;
    g_setup[3] = d;
    g_setup[4] = e;
    if (activity == NULL)
        return;
    jclass activityClass = (*env)->GetObjectClass(env, activity);
    jmethodID m = (*env)->GetMethodID(env, activityClass, "onOrientationChanged", "()V");
    if (m == NULL) {
        (*env)->ExceptionClear(env);  /* NoSuchMethodError: nothing to notify */
        return;
    }
    (*env)->CallVoidMethod(env, activity, m);  /* an exception it throws reaches the caller */
}

JNIEXPORT void JNICALL FN(free)(JNIEnv *env, jclass cls)
{
    drop_picture(env);
    g_modified = JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(isModified)(JNIEnv *env, jobject self)
{
    return g_modified;
}

JNIEXPORT jboolean JNICALL FN(isDualViewMode)(JNIEnv *env, jobject self)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(setCenter)(JNIEnv *env, jobject self, jfloat x, jfloat y)
{
    g_modified = JNI_TRUE;
}

JNIEXPORT void JNICALL FN(dragFrom)(JNIEnv *env, jclass cls, jfloat x, jfloat y)
{
    g_modified = JNI_TRUE;
}

JNIEXPORT void JNICALL FN(reset)(JNIEnv *env, jclass cls)
{
    g_modified = JNI_FALSE;
}

JNIEXPORT void JNICALL FN(undo)(JNIEnv *env, jclass cls)
{
    g_modified = JNI_FALSE;
}

JNIEXPORT void JNICALL FN(mode)(JNIEnv *env, jclass cls, jint m)
{
    g_mode = m;
}

JNIEXPORT void JNICALL FN(seekbar)(JNIEnv *env, jclass cls, jfloat r)
{
    g_radius = r;
}

JNIEXPORT jfloat JNICALL FN(getRadius)(JNIEnv *env, jclass cls)
{
    return g_radius;
}

JNIEXPORT void JNICALL FN(distortionsBar)(JNIEnv *env, jclass cls, jint x, jint y)
{
    g_distortionsBar[0] = x;
    g_distortionsBar[1] = y;
}

JNIEXPORT void JNICALL FN(actionBar)(JNIEnv *env, jclass cls, jint x, jint y)
{
    g_actionBar[0] = x;
    g_actionBar[1] = y;
}

JNIEXPORT void JNICALL FN(doubleClick)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(endTouch)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(deformByFactor)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(changeBeforeAndAfter)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(watermarks)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(makeSavePoint)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL FN(animation)(JNIEnv *env, jclass cls) {}
