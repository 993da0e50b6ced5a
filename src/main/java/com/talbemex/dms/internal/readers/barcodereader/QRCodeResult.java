/*
 * Wraps QR code text and reports whether any of its characters take more than one byte in UTF-8,
 * checking one character at a time.
 */
package com.talbemex.dms.internal.readers.barcodereader;

import com.talbemex.dms.imported.utils.QRCodeResolver;

import java.io.UnsupportedEncodingException;

public class QRCodeResult extends QRCodeResolver {

	private final String mCode;

	public boolean containsMultiByte() {

		// Stays false for an empty code.
		boolean bResult = false;
		
		for (char c : mCode.toCharArray()) {
	
			try {
				// isMultiByte returns true for a one-byte character, so bResult becomes true at
				// the first character that needs two or more bytes.
				bResult = !isMultiByte(c);
				if (bResult)
				{
					break;
				}
			} catch (UnsupportedEncodingException e) {
				// On an encoding error the loop stops and returns the current value of bResult.
				break;
			}
		}

		return bResult;
	}
	
	public String getCode() { 
		return mCode; 
	}
	
	QRCodeResult(String content) {
		super(content);
		mCode = content;
	}

	private boolean isMultiByte(char c) throws UnsupportedEncodingException {
	    byte[] bytes = Character.toString(c).getBytes("UTF-8");
	    return bytes.length == 1;
	}

}
