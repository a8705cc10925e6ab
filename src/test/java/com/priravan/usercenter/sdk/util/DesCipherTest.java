/*
 * Checks DesCipher's string round trip under a 24-character secret. The cipher text hides the
 * plain text, decodes to whole 8-byte blocks and decrypts back to the same text. The same input
 * always gives the same output. A wrong secret, or one too short to be a 3DES key, gives null
 * rather than an exception.
 */
package com.priravan.usercenter.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {
	/** A game's 24-character secret, the 3DES key of the requests and replies. */
	static final String SECRET = "a1a2w3u0p4u0t9o7u2h3e0v0";
	/**
	 * The login name holds characters beyond ASCII, so the round trip also covers multi-byte text
	 * and not only plain ASCII.
	 */
	static final String JSON = "{\"loginname\":\"玩家01\",\"password\":\"p@ss\"}";

	@Test
	public void encryptedTextDecryptsWithTheSameSecret() throws Exception {
		String cipherText = DesCipher.encryptString(JSON, SECRET);
		// Base64 text of whole 8-byte 3DES blocks, not the plain text
		assertFalse(cipherText.contains("loginname"));
		// ByteCodec.decode turns the Base64 back into the raw cipher bytes, so this counts real
		// bytes and not Base64 characters.
		assertEquals(0, ByteCodec.decode(cipherText).length % 8);
		assertEquals(JSON, DesCipher.decryptString(cipherText, SECRET));
		// the same text and secret give the same cipher text (the server decrypts with the secret alone)
		assertEquals(cipherText, DesCipher.encryptString(JSON, SECRET));
	}

	@Test
	public void wrongSecretGivesNoText() {
		String cipherText = DesCipher.encryptString(JSON, SECRET);
		// The wrong secret here also has 24 characters, so it is a valid key. Decryption runs and
		// must still end in null rather than garbled text or a thrown exception.
		assertNull(DesCipher.decryptString(cipherText, "z9y8x7w6v5u4t3s2r1q0p9o8"));
		// a secret that is no 3DES key encrypts nothing
		assertNull(DesCipher.encryptString(JSON, "short"));
	}
}
