/*
 * Stores string values in the private shared-preferences file "pref", encrypting each value with
 * AESCryptor and Base64 before writing and reversing both steps on read. Instances come either
 * from one lazily created shared instance bound to Tuna.APP_CONTEXT or, given an explicit context,
 * from a fresh instance per call. Either way the constructor opens the file and its editor.
 */
package com.alsavik.mm.sng.tuna.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavik.mm.sng.tuna.Tuna;
import com.alsavik.mm.sng.tuna.security.AESCryptor;

public class Preferences
{
	private SharedPreferences pref;
	private SharedPreferences.Editor prefEditor;
	/**
	 * Created on the first getInstance() call and reused afterwards; getInstance(Context) never
	 * reads or sets it.
	 */
	private static Preferences itsMe;

	public static Preferences getInstance() {
		if ( itsMe == null )
			itsMe = new Preferences();
		
		return itsMe;
	}

	public static Preferences getInstance( Context context ) {
		return new Preferences( context );
	}
	
	public Preferences()
	{
		setPrefrences();
	}
	
	public Preferences( Context context )
	{
		setPrefrences( context );
	}
	
	public void setPrefrences()
	{
		pref = Tuna.APP_CONTEXT.getSharedPreferences( "pref" , Context.MODE_PRIVATE );
		prefEditor = pref.edit();
	}
	
	public void setPrefrences( Context context )
	{
		pref = context.getSharedPreferences( "pref", Context.MODE_PRIVATE );
		prefEditor = pref.edit();
	}

	/**
	 * 값을 가져온다.
	 */
	public String getValue( String key ) {
		if ( pref == null )
			setPrefrences();
		
		if ( pref == null )
			return "";
		
		// Any failure to decode or decrypt the stored text is logged and read as an empty string.
		try {
			// A missing key and a stored empty string both return "" without attempting
			// decryption.
			String result = pref.getString( key, "" );
			
			if ( result.equals( "" ) )
				return "";

			return new AESCryptor().decryptDecodeBase64( result );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * 값을 셋팅한다.
	 */
	public void setValue( String key, String value ) {
		if ( prefEditor == null )
			setPrefrences();
		
		if ( prefEditor != null ) {
			try {
				value = new AESCryptor().encryptEncodeBase64( value );

				prefEditor.putString( key, value );
				// commit() writes synchronously before returning; its boolean result is not
				// checked.
				prefEditor.commit();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 값을 지운다.
	 */
	public Preferences remove( String key ) {
		try {
			prefEditor.remove( key );
			prefEditor.commit();
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return this;
	}
}
