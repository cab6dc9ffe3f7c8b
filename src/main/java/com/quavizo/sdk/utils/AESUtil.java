package com.quavizo.sdk.utils;

import cn.hutool.crypto.SecureUtil;

import com.quavizo.sdk.utils.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Base64.Decoder;
import java.util.Base64.Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String KEY = "YOUR_AES_KEY"; // 密钥

    /**
     * 获得Cipher实例
     */
    public static Cipher getCipher() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
        } catch (Exception e) {
            Logger.e("getCipher", e);
        }
        return cipher;
    }

    /**
     * AES通用加密
     *
     * @param text 明文
     * @return 密文
     */
    public static String encrypt(String text) {
        try {
            byte[] raw = getKeyBytes(KEY);// 获取密钥
            // 初始化向量,取 sha1 前16位
            byte[] iv = SecureUtil.sha1("timestamp").substring(0, 16).getBytes();
            if (raw == null) {
                throw new AssertionError();
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");// 将密钥生成为要求的格式
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);// 向量影响首段密文
            Cipher cipher = getCipher();// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);// 初始化
            byte[] encrypted = cipher.doFinal((text).getBytes(StandardCharsets.UTF_8));//真正的加密操作,需要处理编码
            Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(encrypted).replace(" ", "");//返回加密数据并去除空格
        } catch (Exception e) {
            Logger.e("encrypt", e);
            return null;
        }
    }

    /**
     * 通过拼接字符串生成Key(取sha1前16位)
     */
    private static byte[] getKeyBytes(String accessSecret) {
        try {
            return SecureUtil.sha1(String.format("%s_%s", KEY, accessSecret)).substring(0, 16).getBytes();
        } catch (Exception e) {
            Logger.e("getKeyBytes", e);
        }
        return null;
    }

    /**
     * AES通用解密
     *
     * @param text 待解密的Base64字符串
     * @return 明文
     */
    public static String decrypt( String text) {
        try {
            byte[] raw = getKeyBytes(KEY); //  获取密钥
            byte[] iv = SecureUtil.sha1("timestamp").substring(0, 16).getBytes();// 初始化向量
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");// 将密钥生成为要求的格式
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);// 向量影响首段密文
            Cipher cipher = getCipher();// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);// 初始化
            Decoder decoder = Base64.getDecoder();
            byte[] bytes = decoder.decode(text);// 先用base64解密
            try {
                byte[] original = cipher.doFinal(bytes);
                return new String(original);
            } catch (Exception e) {
                Logger.e("doFinal", e);
            }
        } catch (Exception e) {
            Logger.e("decrypt", e);
        }
        return null;
    }
}
