/*
 * Hands out an Encryptor, by default asking for a class named "xor". A class found by that name is
 * instantiated and returned without being stored. When lookup or creation fails, a new
 * XorEncryptor is stored and returned. Once a value is stored, each later call stores and returns
 * another new XorEncryptor.
 */
package com.renbetix.core.util;

import com.renbetix.core.util.crypto.Encryptor;
import com.renbetix.core.util.crypto.XorEncryptor;

public class CryptoHelper {
    private static Encryptor instance = null;

    public synchronized static Encryptor getEncryptor() {
	return getEncryptorByName("xor");
    }

    public synchronized static Encryptor getEncryptorByName(String name) {

	if (instance == null) {
	    try {
		Class clazz = Class.forName(name);
		return (Encryptor) clazz.newInstance();
	    } catch (ClassNotFoundException e) {
		instance = new XorEncryptor();
	    } catch (InstantiationException e) {
		e.printStackTrace();
		instance = new XorEncryptor();
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
		instance = new XorEncryptor();
	    }
	} else {
	    instance = new XorEncryptor();
	}

	return instance;
    }

}
