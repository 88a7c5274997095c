package com.transsion.tsbase.utils

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the values handed to H5 pages: the 16-byte key gives AES-128, ECB with PKCS5 padding,
 * and the cipher text is Base64.
 */
object AESUtil {
    @JvmStatic
    fun encrypt(key: String, plain: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    }
}
