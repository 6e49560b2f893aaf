/*
 * Stand-in for libmygame.so, the game itself (not rebuilt here). It implements each native method
 * of com.ralberel.androidgame.Mygame123 with the declared signature and lets the program run:
 * every call is written to the Android log under the tag "mygame" (android.util.Log.i), so that
 * what the game receives can be seen; nativegameinit0 answers the sound channel config (one digit
 * a channel: 0 files, 1 assets), the other methods plain values.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define FN(name) Java_com_ralberel_androidgame_Mygame123_##name

static void logcall(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	if (log == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "mygame");
	jstring msg = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, log);
}

/* a line made as printf makes it */
static void logline(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	logcall(env, line);
}

/* "name <text>" with a Java string's characters, or "null" */
static void logstr(JNIEnv *env, const char *name, jstring s, int a, int b)
{
	const char *chars = s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
	logline(env, "%s %s %d %d", name, chars == NULL ? "null" : chars, a, b);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT jboolean JNICALL FN(nativeOnTouchMove)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint action, jlong threadid)
{
	logline(env, "nativeOnTouchMove %.1f %.1f %d", x, y, action);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativedraw)(JNIEnv *env, jobject self, jobject canvas, jlong threadid, jlong interval)
{
	logcall(env, canvas == NULL ? "nativedraw tick" : "nativedraw canvas");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(nativeonKeyUp)(JNIEnv *env, jobject self, jint code)
{
	logline(env, "nativeonKeyUp %d", code);
}

JNIEXPORT void JNICALL FN(nativeonKeyDown)(JNIEnv *env, jobject self, jint code)
{
	logline(env, "nativeonKeyDown %d", code);
}

JNIEXPORT jstring JNICALL FN(nativegameinit0)(JNIEnv *env, jobject self)
{
	logcall(env, "nativegameinit0");
	return (*env)->NewStringUTF(env, "000");
}

JNIEXPORT jstring JNICALL FN(nativegameinit)(JNIEnv *env, jobject self, jobject game, jclass cls, jlong prio,
		jlong uithread, jint screenw, jint screenh, jint gamew, jint gameh, jstring packname, jint old, jint music)
{
	logline(env, "nativegameinit %dx%d %dx%d music %d", screenw, screenh, gamew, gameh, music);
	return (*env)->NewStringUTF(env, "ok");
}

JNIEXPORT void JNICALL FN(nativegetbmp)(JNIEnv *env, jobject self, jobject bmp, jint formidx, jint picidx)
{
	logline(env, "nativegetbmp %s %d %d", bmp == NULL ? "null" : "bitmap", formidx, picidx);
}

JNIEXPORT void JNICALL FN(nativeGetEdit)(JNIEnv *env, jobject self, jstring txt)
{
	logstr(env, "nativeGetEdit", txt, 0, 0);
}

JNIEXPORT void JNICALL FN(nativethreaddo)(JNIEnv *env, jobject self, jstring data, jint id, jint uithreadid)
{
	logstr(env, "nativethreaddo", data, id, uithreadid);
}

JNIEXPORT void JNICALL FN(nativeOnConneted)(JNIEnv *env, jobject self, jint formidx, jboolean ok)
{
	logline(env, "nativeOnConneted %d %s", formidx, ok ? "true" : "false");
}

JNIEXPORT void JNICALL FN(nativemm1res)(JNIEnv *env, jobject self, jbyteArray data)
{
	logcall(env, "nativemm1res");
}

JNIEXPORT void JNICALL FN(nativedomsg)(JNIEnv *env, jobject self, jstring title, jint formidx, jint eventno)
{
	logstr(env, "nativedomsg", title, formidx, eventno);
}

JNIEXPORT void JNICALL FN(nativedodownfile)(JNIEnv *env, jobject self, jint formidx, jint sign, jint ok)
{
	logline(env, "nativedodownfile %d %d %d", formidx, sign, ok);
}

JNIEXPORT void JNICALL FN(nativeloadsoundover)(JNIEnv *env, jobject self, jint channel)
{
	logline(env, "nativeloadsoundover %d", channel);
}

JNIEXPORT void JNICALL FN(nativetimer)(JNIEnv *env, jobject self, jint v)
{
	logline(env, "nativetimer %d", v);
}

JNIEXPORT void JNICALL FN(NetConnectResult)(JNIEnv *env, jobject self, jint formidx, jint result)
{
	logline(env, "NetConnectResult %d %d", formidx, result);
}
