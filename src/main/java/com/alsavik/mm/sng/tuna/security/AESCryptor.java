/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using one fixed key whose bytes
 * also form the IV, so output from any instance decrypts with any other. The string methods
 * convert text as UTF-8. The Base64 pair wraps ciphertext in NO_WRAP Base64 text, which is how
 * Preferences stores values. encrypt(String) and decrypt(String) carry raw cipher bytes as
 * ISO-8859-1 characters.
 */
package com.alsavik.mm.sng.tuna.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptor {
	
	private static final String KEY = "PLACEHOLDER_KEY!";
	
	private SecretKey getKey() throws Exception
	{
		SecretKey key = new SecretKeySpec( KEY.getBytes(), "AES" );
		
		return key;
	}
	
	/**
	 * Each call builds a new Cipher, so separate operations never share initialised cipher state.
	 */
	private Cipher getCipher() throws Exception
	{
		Cipher c = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
		
		return c;
	}
	
	public String encrypt( String text ) throws Exception 
	{
		byte[] byteText = encrypt(text.getBytes("UTF8"));
		
		// Raw cipher bytes are usually not valid UTF-8; ISO-8859-1 maps each byte to one char, so
		// decrypt(String) gets the same bytes back.
		String str = new String( byteText, "ISO-8859-1" );
		
		return str;
	}
	
	public byte[] encrypt( byte[] byteText ) throws Exception
	{
		if ( byteText == null )
			return null;
		
		byte[] byteCipherText;
		Cipher c = getCipher();
		
		// Key and IV must match those built in decrypt(byte[]), so both derive from KEY; its byte
		// count must be a valid AES key size and the IV needs 16 bytes, or init throws.
		c.init( Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec( KEY.getBytes() ) );
		// PKCS5 padding rounds output up to a multiple of 16 bytes, e.g. 5 input bytes give 16 and
		// 16 give 32.
		byteCipherText = c.doFinal( byteText );
		
		return byteCipherText;
	}

	public String decrypt( String text ) throws Exception
	{
		byte[] byteText = decrypt( text.getBytes("ISO-8859-1") );
		String str = new String( byteText, "UTF8" );

		return str;
	}

	public byte[] decrypt( byte[] byteText ) throws Exception
	{
		if ( byteText == null )
			return null;
		
		byte[] byteCipherText;
		Cipher c = getCipher();
		
		c.init( Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec( KEY.getBytes() ) );

		byteCipherText = c.doFinal( byteText );
		
		return byteCipherText;
	}

	public byte[] encryptEncodeBase64( byte[] byteText ) throws Exception
	{
		if ( byteText == null || byteText.equals( "" ) )
			return null;
		
		byte[] cipheredText = Base64.encode( encrypt(byteText), Base64.NO_WRAP);
				
		return cipheredText;
	}
	
	public String encryptEncodeBase64( String text ) throws Exception
	{
		if ( text == null || text.equals( "" ) )
			return null;
		
		byte[] cipheredText = Base64.encode( encrypt( text.getBytes("UTF8") ), Base64.NO_WRAP);
		
		return new String( cipheredText );
	}

	public byte[] decryptDecodeBase64( byte[] byteText ) throws Exception
	{
		if ( byteText == null || byteText.equals( "" ))
			return null;
		
		byte[] cipheredText = decrypt( Base64.decode(byteText, Base64.NO_WRAP ) );

		return cipheredText;
	}

	public String decryptDecodeBase64( String text ) throws Exception
	{
		if ( text == null || text.equals( "" ) )
			return null;
	
		// A malformed Base64 string or bad padding after decryption throws to the caller.
		return new String( decrypt( Base64.decode(text, Base64.NO_WRAP  ) ), "UTF8" );
	}
}
