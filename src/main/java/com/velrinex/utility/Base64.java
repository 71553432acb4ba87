/*
 * Converts text to and from Base64 with Apache Commons Codec, using UTF-8 for the text side; any
 * failure, including null input, returns an empty string.
 */
package com.velrinex.utility;

public class Base64 {

    public static String encode(String str) {
        try {
            byte[] encodedBytes = org.apache.commons.codec.binary.Base64.encodeBase64(str.getBytes("UTF-8"));
            return new String(encodedBytes).replaceAll("[^\\p{ASCII}]", "");
        } catch(Exception e) {
            return "";
        }       
    }

    public static String decode(String base64str) {
        try {
            // The Base64 input is turned into bytes with the platform default charset before
            // decoding.
            String decodedString = new String(org.apache.commons.codec.binary.Base64.decodeBase64(base64str.getBytes()),"UTF-8");
            return decodedString;
        }catch(Exception e) {
            return "";
        }
    }
}
