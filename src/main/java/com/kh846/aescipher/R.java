package com.kh846.aescipher;

/** Application-specific resources. */
public final class R {
  private R() {
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 0x7f0e003c; // com.kh846.aescipher:string/app_name
    public static final int cipher_iv = 0x7f0e0041; // com.kh846.aescipher:string/cipher_iv
    public static final int cipher_key = 0x7f0e0042; // com.kh846.aescipher:string/cipher_key
  }
}
