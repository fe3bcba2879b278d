/*
 * Converts between bytes and uppercase two-digit hex text. The connected thread uses bytesToHex
 * followed by hexToBytes to copy a received slice into an array of exact size.
 */
package bluetooth.print;

public class HexUtil {

    public static String byteToHex(Byte b) {
        return String.format("%02X", b).toUpperCase();
    }
    public static String bytesToHex(byte[] bytes, int start, int count) {
        StringBuilder hex = new StringBuilder();
        for (int i = start; i < start + count; i++) {
            hex.append(byteToHex(bytes[i]));
        }
        return hex.toString();
    }

    /**
     * @param hex from 00 to FF
     */
    public static byte hexToByte(String hex) {
        return (byte) Integer.parseInt(hex,16);
    }

    /**
     * An odd-length string gets a leading 0, so "ABC" becomes "0ABC" and yields {0x0A, 0xBC}. Each
     * pair is parsed in base 16 and cast to byte, so "FF" gives -1.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] bytes ;
        if (lowBit(len) == 1) {
            bytes = new byte[(len + 1) / 2];
            hex = "0" + hex;
            len += 1;
        } else {
            bytes = new byte[len / 2];
        }
        int i = 0;
        int j = 0;
        while (i < len) {
            bytes[j] = hexToByte(hex.substring(i, i + 2));
            j++;
            i = i + 2;
        }
        return bytes;
    }

    public static int lowBit(int i) {
        return i & 1;
    }
}
