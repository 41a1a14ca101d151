/*
 * Produces lowercase hex MD5 digests of strings. The digest methods wrap the input in fixed prefix
 * and suffix strings before hashing, once or twice.
 */
package com.norririx.walourseller.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * Returns 32 lowercase hex characters, two for each of the 16 bytes, or "" if MD5 is
     * unavailable. getBytes uses the platform default charset.
     */
    public static String passwordMD5(String ori){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(ori.getBytes());
            byte[] mdBytes = md.digest();
            StringBuilder hexValue = new StringBuilder();
            for (byte mdByte : mdBytes) {
                // The mask turns a signed byte into 0..255, e.g. byte -1 becomes 255 and then
                // "ff". The loop below pads single digits, e.g. 10 becomes "a" and then "0a".
                int val = mdByte & 0xff;
                String hex = Integer.toHexString(val);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexValue.append(hex);
            }
            ori = hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ori = "";
        }


        return ori;
    }
    /**
     * Hashes the wrapped input, then hashes the resulting 32-character hex string again. This
     * gives a different value from passwordDigestOnce for the same input.
     */
    public static String passwordDigest(String ori){
        String passwordS1 = "!@*&^";
        String passwordS2 = "m9876GH";
        String passowordMd5 = passwordMD5(passwordMD5(passwordS1 + ori + passwordS2));
        ori = passowordMd5;
        return ori;
    }

    public static String passwordDigestOnce(String ori){
        String passwordS1 = "!@*&^";
        String passwordS2 = "m9876GH";
        String passowordMd5 = passwordMD5(passwordS1 + ori + passwordS2);
        ori = passowordMd5;
        return ori;
    }


}
