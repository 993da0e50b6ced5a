/*
 * Builds and reads encrypted share links. An event's share token, creation time and duration are
 * joined with semicolons, encrypted with AES-GCM, Base64 URL-safe encoded and placed in a token
 * query parameter; the reverse path decrypts the token and splits it back into fields. Both the
 * key and the IV come from the MD5 of SECRET_KEY: the key is the 16 digest bytes, and the IV is
 * those bytes reversed and bit-inverted. Encrypt and decrypt each repeat that derivation, so
 * tokens round-trip only while SECRET_KEY stays the same.
 */
package com.hp.impulse.sprocket.gsf.security;

import android.util.Base64;

import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.util.AESHelper;
import com.hp.impulse.sprocket.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UrlParser {
    /**
     * Source of both the AES key and the IV, so changing it makes every token issued earlier
     * undecryptable.
     */
    public static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";
    private static final String SHARE_LINK = "https://share.example"; //Prod environment
    /**
     * Field separator inside the clear token. String.split treats it as a regex, and a single
     * semicolon matches literally. Fields must not themselves contain it, or the split count
     * changes.
     */
    private static final String TOKENIZER = ";";
    private static final String SECRET_KEY_PROD = "SECRET_KEY_PLACEHOLDER"; //Prod environment
    private static final String SECRET_KEY_DEV = "SECRET_KEY_PLACEHOLDER";//Development is using same environment
    private static final String SHARE_LINK_PROD = "https://share.example";//Prod environment
    private static final String SHARE_LINK_DEV = "https://share.example";//Development is using same environment
    /**
     * GCM appends an authentication tag, so decrypt throws instead of returning garbage when a
     * token has been altered, and it then yields null.
     */
    private static final String ENCRIPTION_ALGORITHM = "AES/GCM/NoPadding";

    /**
     * Returns null for a null event. Otherwise, for example, share token "abc", creation 1600 and
     * duration 3600 give the clear text "abc;1600;3600", which is encrypted and appended after
     * SHARE_LINK + "/?token=".
     */
    public static String createShareUrl(InternalEvent internalEvent) {
        if (internalEvent ==null) return null;
        String token = internalEvent.getShareToken()+TOKENIZER
                +Long.toString(internalEvent.getCreationDateUnixTime())+TOKENIZER
                +Long.toString(internalEvent.getDurationDateUnixTime());

        StringBuilder builder = new StringBuilder(SHARE_LINK);
        builder.append("/?token=");
        builder.append(encrypt(token));
        Log.d("SPROCKET_LOG", "UrlParser:createShareUrl:58 ");
        return builder.toString();
    }

    /**
     * Decrypts and splits on TOKENIZER, so a link from createShareUrl yields [shareToken,
     * creation, duration]. Returns null when decrypt fails. Split drops trailing empty fields, so
     * callers should check the array length before indexing.
     */
    public static String[] getStringArrayFromToken(String encryptedToken){
        String clearToken = decrypt(encryptedToken);
        String[] splitString = null;
        if (clearToken!=null){
            splitString = clearToken.split(TOKENIZER);
            Log.d("SPROCKET_LOG", "UrlParser:getInternalEventFromToken:77 "+splitString.length);
        } else{
            Log.e("SPROCKET_LOG", "UrlParser:getInternalEventFromToken:77 ");
        }
        return splitString;
    }


    /**
     * Derives the 16-byte IV from the same digest as the key. The byte order is reversed first,
     * then every bit is flipped, so digest bytes 01 02 ... 0F 10 become EF F0 ... FD FE.
     */
    public static byte[] getInvertedKey() {
        byte[] invertedKeyByte = convertHexToByte(getMD5Hex(SECRET_KEY));
        //Invert array
        for (int i = 0; i < invertedKeyByte.length / 2; i++) {
            byte temp = invertedKeyByte[i];
            invertedKeyByte[i] = invertedKeyByte[invertedKeyByte.length - i - 1];
            invertedKeyByte[invertedKeyByte.length - i - 1] = temp;
        }
        //Invert bits
        for (int i = 0; i < invertedKeyByte.length; i++) {
            // Bitwise complement, e.g. 0x12 becomes 0xED; the 0xFF mask does not change the byte
            // after the cast.
            invertedKeyByte[i] = (byte)(0xFF & (~invertedKeyByte[i]));
        }
        return invertedKeyByte;
    }

    /**
     * The AES key itself: 16 MD5 bytes, hence AES-128. Encrypt and decrypt each recompute it
     * rather than sharing state.
     */
    private static byte[] getOriginaldKey() {
        return convertHexToByte(getMD5Hex(SECRET_KEY));
    }


    /**
     * Inverse of encrypt: Base64 URL-safe decode, AES-GCM decrypt with the same key and IV, then
     * UTF-8 decode. Returns null for null input or any failure, including bad Base64, a wrong key
     * or a tag mismatch, because every exception is caught and only logged.
     */
    public static String decrypt(String cryptedMessage) {
        String outputString = null;

        if (cryptedMessage == null) return outputString;

        try {
            byte[] keyByte = getOriginaldKey();
            byte[] ivByte = getInvertedKey();

            IvParameterSpec ivSpec = new IvParameterSpec(ivByte);
            SecretKeySpec newKey = new SecretKeySpec(keyByte, ENCRIPTION_ALGORITHM);

            Cipher aesCipherForDecryption = Cipher.getInstance(ENCRIPTION_ALGORITHM);
            aesCipherForDecryption.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

            // Decode base64 to get bytes
            byte[] decrypted = aesCipherForDecryption.doFinal(Base64.decode(cryptedMessage, Base64.URL_SAFE | Base64.NO_WRAP));

            outputString = new String(decrypted, 0, decrypted.length, StandardCharsets.UTF_8);
            Log.d("SPROCKET_LOG", "UrlParser:decrypt:100 ");
        }catch (Exception e) {
            Log.e("SPROCKET_LOG", e.getMessage());
        }

        return outputString;
    }

    /**
     * Encrypt string using AES GCM without padding
     *
     * @param inputMessage string to be encrypted
     * @return encrypted string, or null if it could not be encrypted
     */
    public static String encrypt(String inputMessage) {
        String cryptedString = null;

        if (inputMessage == null) return cryptedString;

        try {
            byte[] keyByte = getOriginaldKey();
            byte[] ivByte = getInvertedKey();

            IvParameterSpec ivSpec = new IvParameterSpec(ivByte);
            SecretKeySpec newKey = new SecretKeySpec(keyByte, ENCRIPTION_ALGORITHM);

            Cipher cipher = Cipher.getInstance(ENCRIPTION_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            // The bytes returned by doFinal end with the GCM authentication tag, so the output is
            // longer than the input.
            byte[] cipherText = cipher.doFinal(inputMessage.getBytes(AESHelper.ENCODING_TYPE_UTF8));

            //Base64 String Encoder (URL_SAFE, NO_WRAP)
            cryptedString = Base64.encodeToString(cipherText, Base64.URL_SAFE|Base64.NO_WRAP);

        } catch (Exception e) {
            Log.e("SPROCKET_LOG", e.getMessage());
        }
        return cryptedString;
    }

    /**
     * Parses pairs of hex digits into bytes, e.g. "a3" gives (10 << 4) + 3 = 163, stored as byte
     * -93. Expects an even-length string of valid hex digits; getMD5Hex yields 32 such characters.
     */
    private static byte[] convertHexToByte(String hex) {
        int len = hex.length();
        byte[] decodedBytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            decodedBytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return decodedBytes;
    }

    /**
     * Get MD5 of a string
     *
     * @param inputString a String to impletement the MD5
     * @return MD5 of a string
     */
    private static String getMD5Hex(final String inputString) {
        String output = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.d("SPROCKET_LOG", "AESHelper:getMD5Hex:32 " + e.getMessage());
        }
        md.update(inputString.getBytes());
        byte[] digest = md.digest();
        output = convertByteToHex(digest);

        return output;
    }

    /**
     * Convet byteData to String
     *
     * @param byteData byte[] of data to be converted
     * @return a String containing the converted data
     */
    private static String convertByteToHex(byte[] byteData) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits, so dropping the first leaves a zero-padded
            // pair: 0x0A gives "10a" and then "0a", and byte -1 gives 255 + 256 = "1ff" and then
            // "ff".
            hexString.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }


}
