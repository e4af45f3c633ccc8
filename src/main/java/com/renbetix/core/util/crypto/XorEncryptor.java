package com.renbetix.core.util.crypto;

/**
 * The Encryptor CryptoHelper falls back to.
 */
public class XorEncryptor implements Encryptor {
}
