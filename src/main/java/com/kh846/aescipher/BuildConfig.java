package com.kh846.aescipher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.kh846.aescipher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.kh846.aescipher";
  public static final String CIPHER_KEY = "YOUR_CIPHER_KEY_";
  public static final String CIPHER_IV = "fedcba9876543210";
}
