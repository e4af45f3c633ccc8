package com.renbetix.core.util.crypto;

/**
 * What CryptoHelper hands out.
 */
public interface Encryptor {
}
