package com.telnono.util.security;

/**
 * Encrypts and decrypts strings.
 */
public interface Securer {
    String encrypt(String plainText);

    String decrypt(String encryptedText);
}
