/*
 * Stand-in for the phone-controller natives libServer.so (not in the tree): the JNI side of
 * com.lanveria.TVFramework.TVSocket over the loopback TCP server of lanverianet.c
 * (libLanveriaNet.so). The port is the Java system property tvsocket.port (0 or none: any free
 * port); the port bound is published as the system property tvsocket.bound.
 *   exp_Server_Read      blocks for what a phone did next: {"head":19} connected,
 *                        {"head":22} went away, {"read":"<its JSON line>"},
 *                        {"read":"buffer","len":N} for audio, whose bytes exp_Server_ReadBuff gives
 *   exp_Server_Send      sends the text as one line to every phone connected
 *   exp_Server_Close     closes the server and the phones; Read then gives "" every 100 ms until
 *                        the next Open
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "lanverianet.h"

static unsigned char *last_buf = NULL;
static size_t last_len = 0;

static jstring utf8(JNIEnv *env, const char *s, size_t n) {
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
	jbyteArray bytes = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
	return (*env)->NewObject(env, cls, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

static jstring property(JNIEnv *env, const char *name, jstring value) {
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jstring key = (*env)->NewStringUTF(env, name);
	if (value == NULL) {
		jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
		return (*env)->CallStaticObjectMethod(env, sys, get, key);
	}
	jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (*env)->CallStaticObjectMethod(env, sys, set, key, value);
}

JNIEXPORT jstring JNICALL Java_com_lanveria_TVFramework_TVSocket_exp_1Server_1Open(JNIEnv *env, jclass c, jstring config) {
	jstring p = property(env, "tvsocket.port", NULL);
	int port = 0, bound;
	char out[64];
	if (p != NULL) {
		const char *s = (*env)->GetStringUTFChars(env, p, NULL);
		port = atoi(s);
		(*env)->ReleaseStringUTFChars(env, p, s);
	}
	bound = ln_open(port);
	if (bound < 0) return (*env)->NewStringUTF(env, "{\"error\":\"open\"}");
	snprintf(out, sizeof(out), "%d", bound);
	property(env, "tvsocket.bound", (*env)->NewStringUTF(env, out));
	snprintf(out, sizeof(out), "{\"port\":%d}", bound);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_lanveria_TVFramework_TVSocket_exp_1Server_1Read(JNIEnv *env, jclass c) {
	ln_event ev;
	char *out;
	size_t i, n = 0;
	jstring ret;
	if (ln_next(&ev) < 0) {
		usleep(100 * 1000); /* closed: nothing for a while */
		return (*env)->NewStringUTF(env, "");
	}
	if (ev.head) {
		char head[32];
		snprintf(head, sizeof(head), "{\"head\":%d}", ev.head);
		return (*env)->NewStringUTF(env, head);
	}
	if (ev.buf) {
		char msg[64];
		free(last_buf);
		last_buf = ev.buf;
		last_len = ev.len;
		snprintf(msg, sizeof(msg), "{\"read\":\"buffer\",\"len\":%zu}", ev.len);
		return (*env)->NewStringUTF(env, msg);
	}
	/* {"read":"<line as a JSON string>"} */
	out = malloc(ev.len * 6 + 16);
	n += sprintf(out, "{\"read\":\"");
	for (i = 0; i < ev.len; i++) {
		unsigned char ch = ev.text[i];
		if (ch == '"' || ch == '\\') {
			out[n++] = '\\';
			out[n++] = ch;
		} else if (ch < 0x20) {
			n += sprintf(out + n, "\\u%04x", ch);
		} else {
			out[n++] = ch;
		}
	}
	n += sprintf(out + n, "\"}");
	ret = utf8(env, out, n);
	free(out);
	free(ev.text);
	return ret;
}

JNIEXPORT jbyteArray JNICALL Java_com_lanveria_TVFramework_TVSocket_exp_1Server_1ReadBuff(JNIEnv *env, jclass c) {
	jbyteArray a;
	if (last_buf == NULL) return NULL;
	a = (*env)->NewByteArray(env, last_len);
	(*env)->SetByteArrayRegion(env, a, 0, last_len, (const jbyte *) last_buf);
	return a;
}

JNIEXPORT jstring JNICALL Java_com_lanveria_TVFramework_TVSocket_exp_1Server_1Send(JNIEnv *env, jclass c, jstring buff, jint len) {
	jclass cls = (*env)->FindClass(env, "java/lang/String");
	jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (*env)->CallObjectMethod(env, buff, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
	jsize n = (*env)->GetArrayLength(env, bytes);
	jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
	char out[32];
	int sent = ln_send((const char *) b, n);
	(*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
	snprintf(out, sizeof(out), "{\"sent\":%d}", sent);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_lanveria_TVFramework_TVSocket_exp_1Server_1Close(JNIEnv *env, jclass c) {
	ln_close();
	return (*env)->NewStringUTF(env, "{}");
}
