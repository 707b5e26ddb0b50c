#include <jni.h>

/* The passphrase that the question file's texts are encrypted under (AES-128, 16 characters). */
JNIEXPORT jstring JNICALL
Java_com_garvavel_millionaire_trivia_utility_Helper_stringFromJNI33(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Gq7vR2mXw9LtZk4P");
}
