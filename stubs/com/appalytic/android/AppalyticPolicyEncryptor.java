/*
 * Stand-in for the Appalytic SDK's policy encryptor choice (com.appalytic.android).
 */
package com.appalytic.android;

public enum AppalyticPolicyEncryptor {
    AES
}
