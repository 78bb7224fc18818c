/*
 * Computes the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes. md5Hex pads the bytes
 * into little-endian 32-bit words, then runs each 16-word block through four rounds of sixteen
 * steps; each step goes through a reduceVariable method into calculate, which combines addUnsigned
 * and rotateLeft. The four chaining words are added back after every block and finally written out
 * by toHex. Apart from the constant digit table, no state is kept between calls, so one instance
 * can hash any number of strings.
 */
package src;

public class Md5
{
    /**
     * Lookup table indexed by a 4-bit value 0..15 to get its hex digit.
     */
    String hexDigits = "0123456789abcdef";

    /**
     * 将整数按字节由低到高转换为十六进制字符串
     *
     * @param x 整数
     * @return 十六进制字符串
     */
    private String toHex(int x)
    {
        // Writes the four bytes from least to most significant, each as high nibble then low
        // nibble, so 0x01234567 becomes "67452301"; this byte order gives the digest its usual
        // text form.
        String s = "";
        for (int i = 0; i <= 3; i++)
        {
            // Shifts of i*8+4 and i*8 select the high and low nibble of byte i, and masking with
            // 0x0F keeps sign bits of negative ints out of the index.
            s = s + hexDigits.charAt((x >> (i * 8 + 4)) & 0x0F) + hexDigits.charAt((x >> (i * 8)) & 0x0F);
        }

        return s;
    }

    /**
     * 填充消息
     *
     * @param s 需要处理的字符串
     * @return 填充后的 32 位整数分组
     */
    private int[] padMessage(String s)
    {
        byte[] bytes;
        try
        {
            bytes = s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e)
        {
            throw new RuntimeException(e.toString());
        }
        // Makes room for the data, the 0x80 marker byte and an 8-byte length: 55 bytes gives
        // (63>>6)+1 = 1 block, while 56 bytes gives (64>>6)+1 = 2 blocks because 56+1+8 exceeds
        // 64; an empty string still yields one block of 16 words.
        int nblk = ((bytes.length + 8) >> 6) + 1;
        int[] blks = new int[nblk * 16];
        int i;
        for (i = 0; i < nblk * 16; i++)
        {
            blks[i] = 0x00000000;
        }

        for (i = 0; i < bytes.length; i++)
        {
            // Packs byte i little-endian into word i/4 at bit offset (i%4)*8; masking with 0xFF
            // stops a negative byte from sign-extending over the word's other bytes.
            blks[i >> 2] |= (bytes[i] & 0xFF) << (i % 4) * 8;
        }

        // After the loop i equals the byte count, so the marker lands right after the message; for
        // 3 bytes it goes into word 0 at bits 24..31.
        blks[i >> 2] |= 0x80 << ((i % 4) * 8);
        // The bit length goes in the second-to-last word of the final block and the last word
        // stays zero, so only the low 32 bits of the length are stored.
        blks[nblk * 16 - 2] = bytes.length * 8;
        return blks;
    }

    /**
     * 无符号相加（模 2^32）
     *
     * @param x 第一个无符号整数
     * @param y 第二个无符号整数
     * @return 相加结果
     */
    private int addUnsigned(int x, int y)
    {
        // Adds the low 30 bits of both operands as plain ints, which cannot overflow, then
        // rebuilds bits 30 and 31 from the saved top bits and the carry; the outcome equals x + y
        // modulo 2^32.
        int x4 = (x & 0x80000000);
        int y4 = (y & 0x80000000);
        int x8 = (x & 0x40000000);
        int y8 = (y & 0x40000000);
        int result = (((x & 0x3FFFFFFF) + (y & 0x3FFFFFFF)));

        // Both have bit 30 set, so they carry into bit 31: bit 30 keeps what the low sum gave and
        // bit 31 flips; 0x40000000 + 0x40000000 gives low sum 0 and returns 0x80000000.
        if ((x8 & y8) != 0)
        {
            return result ^ 0x80000000 ^ x4 ^ y4;
        } else if ((x8 | y8) != 0)
        {
            // Exactly one has bit 30 set: if the low sum already carried into bit 30, adding it
            // again clears bit 30 and carries on into bit 31, hence XOR with 0xC0000000.
            if ((result & 0x40000000) != 0)
            {
                return result ^ 0xC0000000 ^ x4 ^ y4;
            } else
            {
                return result ^ 0x40000000 ^ x4 ^ y4;
            }
        } else
        {
            // Neither has bit 30 set: the low sum's carry already sits in bit 30, and XOR adds the
            // two top bits with the carry out of bit 31 dropped.
            return result ^ x4 ^ y4;
        }
    }

    /**
     * 循环左移
     *
     * @param number 整数
     * @param numPlaces 向左移动的位数
     * @return 旋转结果
     */
    private int rotateLeft(int number, int numPlaces)
    {
        // Callers pass shift counts only from 4 to 23, so both shifts stay within 1..31; the
        // unsigned >>> brings the high bits back in at the bottom without sign fill.
        return (number << numPlaces) | (number >>> (32 - numPlaces));
    }

    /**
     * 计算单个运算步骤
     *
     * @param funct 非线性函数的结果
     * @param a 被更新的寄存器
     * @param b 下一个寄存器
     * @param x 消息分组
     * @param s 左移位数
     * @param t 常量
     * @return 移位加法的结果
     */
    private int calculate(int funct, int a, int b, int x, int s, int t)
    {
        // One step: rotate (a + funct + x + t) left by s, then add b, every addition modulo 2^32
        // through addUnsigned.
        return addUnsigned(rotateLeft(addUnsigned(addUnsigned(a, funct),
                addUnsigned(x, t)), s), b);
    }

    /**
     * 第一轮运算 (b & c) | (~b & d)
     */
    private int reduceVariable1(int a, int b, int c, int d, int blk, int s, int t)
    {
        return calculate((b & c) | (~b & d), a, b, blk, s, t);
    }

    /**
     * 第二轮运算 (b & d) | (c & ~d)
     */
    private int reduceVariable2(int a, int b, int c, int d, int blk, int s, int t)
    {
        return calculate((b & d) | (c & ~d), a, b, blk, s, t);
    }

    /**
     * 第三轮运算 b ^ c ^ d
     */
    private int reduceVariable3(int a, int b, int c, int d, int blk, int s, int t)
    {
        return calculate(b ^ c ^ d, a, b, blk, s, t);
    }

    /**
     * 第四轮运算 c ^ (b | ~d)
     */
    private int reduceVariable4(int a, int b, int c, int d, int blk, int s, int t)
    {
        return calculate(c ^ (b | ~d), a, b, blk, s, t);
    }

    /**
     * 转化为 MD5 字符串
     *
     * @param s 需要转换的字符串
     * @return MD5 字符串
     */
    public String md5Hex(String s)
    {
        // Padding makes the array length a multiple of 16, so blks[k + 15] below stays in range
        // for every block.
        int[] blks = padMessage(s);
        // The standard MD5 starting words; each block's result is added into them and they finally
        // form the digest.
        int a = 0x67452301;
        int b = 0xefcdab89;
        int c = 0x98badcfe;
        int d = 0x10325476;
        int x, x2, x3, x4;
        int olda, oldb, oldc, oldd;
        // Each iteration consumes one 16-word block; the steps rotate which of a, b, c, d is
        // updated, always passing the word just updated as b of the next step.
        for (int k = 0; k < blks.length; k += 16)
        {
            olda = a;
            oldb = b;
            oldc = c;
            oldd = d;

            /* 第一轮 */
            x = reduceVariable1(a, b, c, d, blks[k + 0], 7, -680876936); /* 1 */
            // x holds step 1's new value of a; a is only overwritten at step 5, which reads x, so
            // the result matches updating a in place.
            d = reduceVariable1(d, x, b, c, blks[k + 1], 12, -389564586); /* 2 */
            c = reduceVariable1(c, d, x, b, blks[k + 2], 17, 606105819); /* 3 */
            b = reduceVariable1(b, c, d, x, blks[k + 3], 22, -1044525330); /* 4 */
            a = reduceVariable1(x, b, c, d, blks[k + 4], 7, -176418897); /* 5 */
            d = reduceVariable1(d, a, b, c, blks[k + 5], 12, 1200080426); /* 6 */
            c = reduceVariable1(c, d, a, b, blks[k + 6], 17, -1473231341); /* 7 */
            b = reduceVariable1(b, c, d, a, blks[k + 7], 22, -45705983); /* 8 */
            a = reduceVariable1(a, b, c, d, blks[k + 8], 7, 1770035416); /* 9 */
            d = reduceVariable1(d, a, b, c, blks[k + 9], 12, -1958414417); /* 10 */
            c = reduceVariable1(c, d, a, b, blks[k + 10], 17, -42063); /* 11 */
            b = reduceVariable1(b, c, d, a, blks[k + 11], 22, -1990404162); /* 12 */
            a = reduceVariable1(a, b, c, d, blks[k + 12], 7, 1804603682); /* 13 */
            d = reduceVariable1(d, a, b, c, blks[k + 13], 12, -40341101); /* 14 */
            c = reduceVariable1(c, d, a, b, blks[k + 14], 17, -1502002290); /* 15 */
            b = reduceVariable1(b, c, d, a, blks[k + 15], 22, 1236535329); /* 16 */

            /* 第二轮 */
            x2 = reduceVariable2(a, b, c, d, blks[k + 1], 5, -165796510); /* 17 */
            // x2, x3 and x4 play the same role for the first step of rounds 2, 3 and 4.
            d = reduceVariable2(d, x2, b, c, blks[k + 6], 9, -1069501632); /* 18 */
            // Round 2 reads words (1 + 5i) mod 16 for step i, round 3 (5 + 3i) mod 16 and round 4
            // 7i mod 16, while round 1 reads them in order.
            c = reduceVariable2(c, d, x2, b, blks[k + 11], 14, 643717713); /* 19 */
            b = reduceVariable2(b, c, d, x2, blks[k + 0], 20, -373897302); /* 20 */
            a = reduceVariable2(x2, b, c, d, blks[k + 5], 5, -701558691); /* 21 */
            d = reduceVariable2(d, a, b, c, blks[k + 10], 9, 38016083); /* 22 */
            c = reduceVariable2(c, d, a, b, blks[k + 15], 14, -660478335); /* 23 */
            b = reduceVariable2(b, c, d, a, blks[k + 4], 20, -405537848); /* 24 */
            a = reduceVariable2(a, b, c, d, blks[k + 9], 5, 568446438); /* 25 */
            d = reduceVariable2(d, a, b, c, blks[k + 14], 9, -1019803690); /* 26 */
            c = reduceVariable2(c, d, a, b, blks[k + 3], 14, -187363961); /* 27 */
            b = reduceVariable2(b, c, d, a, blks[k + 8], 20, 1163531501); /* 28 */
            a = reduceVariable2(a, b, c, d, blks[k + 13], 5, -1444681467); /* 29 */
            d = reduceVariable2(d, a, b, c, blks[k + 2], 9, -51403784); /* 30 */
            c = reduceVariable2(c, d, a, b, blks[k + 7], 14, 1735328473); /* 31 */
            b = reduceVariable2(b, c, d, a, blks[k + 12], 20, -1926607734); /* 32 */

            /* 第三轮 */
            x3 = reduceVariable3(a, b, c, d, blks[k + 5], 4, -378558); /* 33 */
            d = reduceVariable3(d, x3, b, c, blks[k + 8], 11, -2022574463); /* 34 */
            c = reduceVariable3(c, d, x3, b, blks[k + 11], 16, 1839030562); /* 35 */
            b = reduceVariable3(b, c, d, x3, blks[k + 14], 23, -35309556); /* 36 */
            a = reduceVariable3(x3, b, c, d, blks[k + 1], 4, -1530992060); /* 37 */
            d = reduceVariable3(d, a, b, c, blks[k + 4], 11, 1272893353); /* 38 */
            c = reduceVariable3(c, d, a, b, blks[k + 7], 16, -155497632); /* 39 */
            b = reduceVariable3(b, c, d, a, blks[k + 10], 23, -1094730640); /* 40 */
            a = reduceVariable3(a, b, c, d, blks[k + 13], 4, 681279174); /* 41 */
            d = reduceVariable3(d, a, b, c, blks[k + 0], 11, -358537222); /* 42 */
            c = reduceVariable3(c, d, a, b, blks[k + 3], 16, -722521979); /* 43 */
            b = reduceVariable3(b, c, d, a, blks[k + 6], 23, 76029189); /* 44 */
            a = reduceVariable3(a, b, c, d, blks[k + 9], 4, -640364487); /* 45 */
            d = reduceVariable3(d, a, b, c, blks[k + 12], 11, -421815835); /* 46 */
            c = reduceVariable3(c, d, a, b, blks[k + 15], 16, 530742520); /* 47 */
            b = reduceVariable3(b, c, d, a, blks[k + 2], 23, -995338651); /* 48 */

            /* 第四轮 */
            x4 = reduceVariable4(a, b, c, d, blks[k + 0], 6, -198630844); /* 49 */
            d = reduceVariable4(d, x4, b, c, blks[k + 7], 10, 1126891415); /* 50 */
            c = reduceVariable4(c, d, x4, b, blks[k + 14], 15, -1416354905); /* 51 */
            b = reduceVariable4(b, c, d, x4, blks[k + 5], 21, -57434055); /* 52 */
            a = reduceVariable4(x4, b, c, d, blks[k + 12], 6, 1700485571); /* 53 */
            d = reduceVariable4(d, a, b, c, blks[k + 3], 10, -1894986606); /* 54 */
            c = reduceVariable4(c, d, a, b, blks[k + 10], 15, -1051523); /* 55 */
            b = reduceVariable4(b, c, d, a, blks[k + 1], 21, -2054922799); /* 56 */
            a = reduceVariable4(a, b, c, d, blks[k + 8], 6, 1873313359); /* 57 */
            d = reduceVariable4(d, a, b, c, blks[k + 15], 10, -30611744); /* 58 */
            c = reduceVariable4(c, d, a, b, blks[k + 6], 15, -1560198380); /* 59 */
            b = reduceVariable4(b, c, d, a, blks[k + 13], 21, 1309151649); /* 60 */
            a = reduceVariable4(a, b, c, d, blks[k + 4], 6, -145523070); /* 61 */
            d = reduceVariable4(d, a, b, c, blks[k + 11], 10, -1120210379); /* 62 */
            c = reduceVariable4(c, d, a, b, blks[k + 2], 15, 718787259); /* 63 */
            b = reduceVariable4(b, c, d, a, blks[k + 9], 21, -343485551); /* 64 */

            // Feed-forward: each block's output is added to the chaining words from before it, so
            // every block builds on all earlier ones.
            a = addUnsigned(a, olda);
            b = addUnsigned(b, oldb);
            c = addUnsigned(c, oldc);
            d = addUnsigned(d, oldd);
        }

        // Concatenates a, b, c and d as 8 hex digits each in low-to-high byte order, giving 32
        // lowercase characters.
        return toHex(a) + toHex(b) + toHex(c) + toHex(d);
    }
}
