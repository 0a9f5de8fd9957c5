/*
 * Turns a non-negative long into a base-33 code written with the shuffled ALPHABET, and codeToId
 * turns the code back into the number. A code shorter than MIN_LENGTH gets the TERMINATOR 'O',
 * which is not in ALPHABET, followed by random alphabet characters. Decoding stops at 'O', so the
 * padding is ignored.
 */
package com.zenmemex.hdm.help;

import java.util.Random;

/**
 * 分享码生成工具<br>
 * 功能: 通过唯一ID生成唯一分享码<br>
 * 可解码成原始唯一ID<br>
 * 分享码默认有最小长度:{@link ShareCodeUtil#MIN_LENGTH}<br>
 */
public class ShareCodeUtil {

    // 最小长度
    private static final int MIN_LENGTH = 10;
    // 终止字符
    private static final char TERMINATOR = 'O';
    // 进制字符
    private static final char ALPHABET[] = {
            'F', 'V', 'E', '8', 'A',
            'G', '2', 'D', 'Z', 'W',
            '9', 'C', '7', 'P', '5',
            'K', 'I', '6', 'M', 'J',
            'U', 'Q', 'R', '4', 'X',
            'Y', 'L', 'T', 'N', '3',
            'B',  'S', 'H'};
    // 进制数
    private static final int ALPHABET_SIZE = ALPHABET.length;


    /**
     * The loop writes digits from the least significant end into the back of buf. For example, 34
     * gives index 1 and then 1, so "VV". A negative id gives a negative remainder, which falls
     * outside ALPHABET.
     */
    public static String toSerialCode(long id) {
        char buf[] = new char[32];
        int charPos = 32;

        while ((id / ALPHABET_SIZE) > 0) {
            int ind = (int) (id % ALPHABET_SIZE);
            buf[--charPos] = ALPHABET[ind];
            id /= ALPHABET_SIZE;
        }
        buf[--charPos] = ALPHABET[(int) (id % ALPHABET_SIZE)];
        String shareCode = new String(buf, charPos, (32 - charPos));
        // 长度不足 MIN_LENGTH 拼凑
        if (shareCode.length() < MIN_LENGTH) {
            StringBuilder sb = new StringBuilder();
            // 用终止符号占位,解码时识别
            sb.append(TERMINATOR);
            // Because the padding is random, the same id can give different 10-character codes,
            // and all of them decode to the same id.
            Random rnd = new Random();
            // The loop runs MIN_LENGTH minus the length minus 1 times, so the terminator and the
            // random characters bring the code to exactly MIN_LENGTH.
            for (int i = 1; i < MIN_LENGTH - shareCode.length(); i++) {
                sb.append(ALPHABET[rnd.nextInt(ALPHABET_SIZE)]);
            }
            shareCode += sb.toString();
        }
        return shareCode;
    }

    /**
     *@description 反解
     */
    public static long codeToId(String code) {
        long id = 0;
        // Lowercase input is accepted. A character that is not in ALPHABET keeps index 0, the same
        // value as 'F'.
        char[] chars = code.toUpperCase().toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int index = 0;
            for (int i = 0; i < ALPHABET_SIZE; i++) {
                if (chars[j] == ALPHABET[i]) {
                    index = i;
                    break;
                }
            }
            //遇见终止符号
            if(chars[j]==TERMINATOR){
                break;
            }
            // This folds the digits most-significant first, so "VV" decodes to 1*33+1 = 34.
            if (j > 0) {
                id = id * ALPHABET_SIZE + index;
            } else {
                id = index;
            }
        }
        return id;
    }
}
