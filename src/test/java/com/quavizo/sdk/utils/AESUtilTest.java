package com.quavizo.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AESUtilTest {

    @Test
    public void decryptGivesBackWhatEncryptTook() {
        String first = AESUtil.encrypt("order=1&amount=6.00");
        String second = AESUtil.encrypt("角色 Lv.10");

        // Different plaintexts must give different ciphertexts; the round trip covers both ASCII
        // and Chinese text.
        assertNotEquals(first, second);
        assertEquals("order=1&amount=6.00", AESUtil.decrypt(first));
        assertEquals("角色 Lv.10", AESUtil.decrypt(second));
    }
}
