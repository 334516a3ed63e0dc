/*
 * Stand-in for the native video renderer "utilslib" that com.quadavo.sahe.Process loads. It
 * renders nothing: process() copies the scene clip (argv[1]) to the output (argv[11]) in steps,
 * and progress() tells how far it got on the scale ProgressNotifier divides, by 10000 and by the
 * video length (argv[3]), so that the end reads 100.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static volatile long long done;

JNIEXPORT jboolean JNICALL Java_com_quadavo_sahe_Process_set(JNIEnv *env, jobject self) {
    done = 0;
    return JNI_TRUE;
}

/* Nothing is held between jobs. */
JNIEXPORT void JNICALL Java_com_quadavo_sahe_Process_close(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_quadavo_sahe_Process_progress(JNIEnv *env, jobject self) {
    return (jint) done;
}

static char *arg(JNIEnv *env, jobjectArray argv, int index) {
    jstring value = (jstring) (*env)->GetObjectArrayElement(env, argv, index);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

JNIEXPORT jboolean JNICALL Java_com_quadavo_sahe_Process_process(JNIEnv *env, jobject self,
        jobjectArray argv) {
    char *clip = arg(env, argv, 1), *length = arg(env, argv, 3), *output = arg(env, argv, 11);
    long long scale = 100LL * 10000 * atoi(length);
    FILE *in = fopen(clip, "rb");
    FILE *out = in ? fopen(output, "wb") : NULL;
    jboolean ok = out != NULL;
    done = 0;
    if (ok) {
        char buffer[4096];
        size_t read;
        long total, copied = 0;
        fseek(in, 0, SEEK_END);
        total = ftell(in);
        rewind(in);
        while ((read = fread(buffer, 1, sizeof buffer, in)) > 0) {
            fwrite(buffer, 1, read, out);
            copied += read;
            done = scale * copied / total;
        }
        done = scale;
    }
    if (in) fclose(in);
    if (out) fclose(out);
    free(clip);
    free(length);
    free(output);
    return ok;
}
