/*
 * Stand-in for the LittleCMS colour engine library the app loads in cn.zenvano.colormanager.ColorSpaceManagerImpl
 * (System.loadLibrary(StringDecoder.decode("CxwGHwACAB4RDxYY")) -> libCxwGHwACAB4RDxYY.so), a device-side native
 * library that can't be had. It holds the native methods of ColorSpaceManagerImpl, LittleCMSProfile,
 * LittleCMSTransform and CmykColorMapHelper. A profile is read from its ICC header only (signature, colour space,
 * profile ID); transforms use no profile data: RGB to RGB and soft proofing keep the colours, RGB to CMYK and back
 * use the plain device formulas (k = 1 - max(r, g, b)). CMYK floats are percentages (0..100), as in LittleCMS.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <stdint.h>

typedef struct { int cmyk; unsigned char id[16]; } Profile;
typedef struct { int cmykIn; int cmykOut; } Transform;

#define F(cls, name) Java_cn_zenvano_colormanager_##cls##_##name

JNIEXPORT jlong JNICALL F(ColorSpaceManagerImpl, createLCMSProfileInner)(JNIEnv *env, jobject o, jbyteArray data, jint len) {
    if (len < 128 || (*env)->GetArrayLength(env, data) < len) return 0;
    unsigned char h[128];
    (*env)->GetByteArrayRegion(env, data, 0, 128, (jbyte *) h);
    if (memcmp(h + 36, "acsp", 4) != 0) return 0;
    Profile *p = calloc(1, sizeof(Profile));
    p->cmyk = memcmp(h + 16, "CMYK", 4) == 0;
    memcpy(p->id, h + 84, 16);
    return (jlong) (intptr_t) p;
}

static jlong newTransform(jlong in, jlong out, int cmykIn) {
    if (!in || !out || ((Profile *) (intptr_t) in)->cmyk != cmykIn) return 0;
    Transform *t = malloc(sizeof(Transform));
    t->cmykIn = cmykIn;
    t->cmykOut = ((Profile *) (intptr_t) out)->cmyk;
    return (jlong) (intptr_t) t;
}

JNIEXPORT jlong JNICALL F(ColorSpaceManagerImpl, createCmsTransformRGBInner)(JNIEnv *env, jobject o, jlong in, jlong out) {
    return newTransform(in, out, 0);
}

JNIEXPORT jlong JNICALL F(ColorSpaceManagerImpl, createCmsTransformCMYKInner)(JNIEnv *env, jobject o, jlong in, jlong out) {
    return newTransform(in, out, 1);
}

JNIEXPORT void JNICALL F(LittleCMSProfile, clearInner)(JNIEnv *env, jobject o, jlong h) {
    free((void *) (intptr_t) h);
}

JNIEXPORT jstring JNICALL F(LittleCMSProfile, getProfileIDInner)(JNIEnv *env, jobject o, jlong h) {
    if (!h) return NULL;
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", ((Profile *) (intptr_t) h)->id[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT void JNICALL F(LittleCMSTransform, clearInner)(JNIEnv *env, jobject o, jlong h) {
    free((void *) (intptr_t) h);
}

/* ARGB pixels to the transform's output: the same ARGB, or CMYK bytes (0..255) for a CMYK output. */
static jbyteArray mapPixels(JNIEnv *env, jlong h, jbyteArray src) {
    if (!h || ((Transform *) (intptr_t) h)->cmykIn) return NULL;
    jsize n = (*env)->GetArrayLength(env, src);
    jbyte *b = (*env)->GetByteArrayElements(env, src, NULL);
    if (((Transform *) (intptr_t) h)->cmykOut) {
        for (jsize i = 0; i + 3 < n; i += 4) {
            int r = (unsigned char) b[i + 1], g = (unsigned char) b[i + 2], bl = (unsigned char) b[i + 3];
            int max = r > g ? (r > bl ? r : bl) : (g > bl ? g : bl), k = 255 - max;
            b[i] = (jbyte) (max ? (max - r) * 255 / max : 0);
            b[i + 1] = (jbyte) (max ? (max - g) * 255 / max : 0);
            b[i + 2] = (jbyte) (max ? (max - bl) * 255 / max : 0);
            b[i + 3] = (jbyte) k;
        }
    }
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, src, b, JNI_ABORT);
    return out;
}

JNIEXPORT jbyteArray JNICALL F(LittleCMSTransform, transformARGBInner)(JNIEnv *env, jobject o, jlong h, jbyteArray argb) {
    return mapPixels(env, h, argb);
}

JNIEXPORT jbyteArray JNICALL F(LittleCMSTransform, transformARGBsInner)(JNIEnv *env, jobject o, jlong h, jbyteArray argbs) {
    return mapPixels(env, h, argbs);
}

/* CMYK percentages (4 a colour) to RGB in 0..1 (3 a colour). */
JNIEXPORT jfloatArray JNICALL F(LittleCMSTransform, transformCMYKInner)(JNIEnv *env, jobject o, jlong h, jfloatArray cmyk) {
    if (!h || !((Transform *) (intptr_t) h)->cmykIn) return NULL;
    jsize n = (*env)->GetArrayLength(env, cmyk) / 4;
    jfloat *c = (*env)->GetFloatArrayElements(env, cmyk, NULL);
    jfloat *rgb = malloc(sizeof(jfloat) * (n * 3 + 1));
    for (jsize i = 0; i < n; i++) {
        float k = 1 - c[4 * i + 3] / 100;
        for (int j = 0; j < 3; j++) rgb[3 * i + j] = (1 - c[4 * i + j] / 100) * k;
    }
    (*env)->ReleaseFloatArrayElements(env, cmyk, c, JNI_ABORT);
    jfloatArray out = (*env)->NewFloatArray(env, n * 3);
    (*env)->SetFloatArrayRegion(env, out, 0, n * 3, rgb);
    free(rgb);
    return out;
}

/* Soft proofing of ARGB pixels through the print profile: without profile data the colours stay as they are. */
JNIEXPORT jbyteArray JNICALL F(CmykColorMapHelper, transform)(JNIEnv *env, jobject o, jlong from, jlong to, jbyteArray argbs) {
    if (!from || !to) return NULL;
    jsize n = (*env)->GetArrayLength(env, argbs);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *b = (*env)->GetByteArrayElements(env, argbs, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, n, b);
    (*env)->ReleaseByteArrayElements(env, argbs, b, JNI_ABORT);
    return out;
}
