/*
 * Builds and parses text messages made of a short code and '*'-separated fields. Outgoing messages
 * come from the static create methods: their private constructors collect the non-null field
 * strings into parts and call encode once, which fills bytes with a four-byte header and a payload
 * of one byte per character. Incoming messages use the public constructor: the caller sets code
 * and bytes, then calls decode. decode either keeps a copy of the raw bytes (negative code) or
 * splits the payload into parts for getPart and getPartAsInt. encodeChar and decodeChar map a
 * fixed set of characters to negative byte values and back, and use plain casts for everything
 * else.
 */
import java.util.Vector;

public final class EncodedMessage {
    /**
     * Message code. encode writes it into the first two bytes, and decode treats a negative value
     * as a binary payload instead of text.
     */
    public short code;
    /**
     * Outgoing messages hold the whole frame here, header plus payload. For decode the caller
     * stores only the payload, since decode starts reading at index 0 with no header to skip.
     */
    public byte[] bytes;
    public int marker;
    /**
     * Filled only by decode when code is negative, and returned by getBytes.
     */
    private byte[] rawBytes;
    /**
     * Field strings for encode, or the decoded fields. After decode, element 0 is the code as text
     * and the payload fields follow, so the first payload field is at index 1. Stays null with the
     * public constructor until decode runs.
     */
    private Vector parts;

    /**
     * Leaves bytes and parts null. code and bytes must be set before decode, and getPart needs
     * decode to have run first.
     */
    public EncodedMessage() {
        this.marker = -2;
        this.code = 0;
        this.bytes = null;
    }

    /**
     * With no parts, encode produces only the four-byte header, with a payload length of 0.
     */
    private EncodedMessage(final short code) {
        this.marker = -2;
        this.code = code;
        this.encode();
    }

    private EncodedMessage(final short code, final String text) {
        this(code, new String[] { text });
    }

    /**
     * Null entries are dropped rather than kept as empty fields. create(c, "a", null, "c") encodes
     * "a*c", and every later field moves one place forward for the reader.
     */
    private EncodedMessage(final short code, final String[] texts) {
        this.marker = -2;
        this.code = code;
        this.parts = new Vector();
        if (texts != null) {
            for (int i = 0; i < texts.length; ++i) {
                if (texts[i] != null) {
                    this.parts.addElement(texts[i]);
                }
            }
        }
        this.encode();
    }

    public static EncodedMessage create(final short code) {
        return new EncodedMessage(code);
    }

    /**
     * create(2, 37) yields the payload "37": a 6-byte frame whose length field is 2.
     */
    public static EncodedMessage create(final short code, final int value) {
        return new EncodedMessage(code, Integer.toString(value));
    }

    /**
     * The values are joined by '*'. For example 1, 2, 3 gives "1*2*3", length 5, in a 9-byte
     * frame.
     */
    public static EncodedMessage create(final short code, final int value1, final int value2, final int value3) {
        return new EncodedMessage(code, new String[] { Integer.toString(value1), Integer.toString(value2), Integer.toString(value3) });
    }

    public static EncodedMessage create(final short code, final int value1, final int value2, final int value3, final int value4, final int value5) {
        return new EncodedMessage(code, new String[] { Integer.toString(value1), Integer.toString(value2), Integer.toString(value3), Integer.toString(value4), Integer.toString(value5) });
    }

    public static EncodedMessage create(final short code, final String text1, final String text2, final String text3) {
        return new EncodedMessage(code, new String[] { text1, text2, text3 });
    }

    // Layout: code (2 bytes), payload length (2 bytes), then the '*'-joined parts in the single-byte charset.
    private void encode() {
        // The separator goes before every part except the first, so n parts give n - 1 stars. The
        // payload length is the character count, which equals the byte count because each
        // character becomes exactly one byte.
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; this.parts != null && i < this.parts.size(); ++i) {
            if (i > 0) {
                sb.append('*');
            }
            sb.append(this.parts.elementAt(i));
        }
        final int length;
        // Allocates the frame at 4 + length bytes and writes code at offset 0 in the same
        // expression. The payload starts at offset 4, after the length written next.
        Utils.writeShort(this.bytes = new byte[(length = sb.length()) + 4], 0, this.code);
        Utils.writeShort(this.bytes, 2, length);
        // Characters outside encodeChar's table keep only their low eight bits, so a character
        // above 255 that is not in the table comes back as a different character after decode.
        for (int j = 0; j < length; ++j) {
            this.bytes[j + 4] = encodeChar(sb.charAt(j));
        }
    }

    public final void decode() {
        // A negative code marks a binary payload. It is copied whole into rawBytes and parts stays
        // unset, so only getBytes applies.
        if (this.code < 0) {
            System.arraycopy(this.bytes, 0, this.rawBytes = new byte[this.bytes.length], 0, this.bytes.length);
        } else {
            this.parts = new Vector();
            // The code goes in first so that payload fields start at index 1.
            this.parts.addElement(String.valueOf(this.code));
            StringBuffer sb = new StringBuffer();
            int i = 0;
            int j;
            // a byte of -1 ends the payload
            while (i < this.bytes.length && (j = decodeChar(this.bytes[i])) != '\uffff') {
                // Character 42 is '*', the field separator. It closes the current field and starts
                // a new one, so "a**b" yields an empty middle field.
                if (j == 42) {
                    this.parts.addElement(sb);
                    sb = new StringBuffer();
                }
                else {
                    sb.append((char) j);
                }
                ++i;
            }
            // The last field is always added, even when empty, so an empty payload still gives two
            // parts: the code and one empty field.
            this.parts.addElement(sb);
        }
    }

    /**
     * Parts may be StringBuffers from decode or Strings from the constructors, hence toString. The
     * result is upper-cased, and an index past the end gives "" instead of an exception.
     */
    public final String getPart(final int index) {
        if (index >= this.parts.size()) {
            return "";
        }
        return this.parts.elementAt(index).toString().toUpperCase();
    }

    /**
     * Any part that is not a valid decimal int gives 0, including the "" returned for a missing
     * index. So a field holding 0 cannot be told apart from a missing one.
     */
    public final int getPartAsInt(final int index) {
        try {
            return Integer.parseInt(this.getPart(index));
        }
        catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Returns an empty array rather than null when no raw payload was kept, for example after
     * decode with a non-negative code.
     */
    public final byte[] getBytes() {
        if (this.rawBytes == null) {
            return new byte[0];
        }
        return this.rawBytes;
    }

    /**
     * Maps each character in the table to one negative byte. decodeChar holds the reverse mapping
     * for the same pairs, so those characters round-trip. Any other character is cast to byte and
     * keeps its low eight bits.
     */
    private static byte encodeChar(final char c) {
        switch (c) {
            case 1025: {
                return -86;
            }
            case 1040: {
                return -92;
            }
            case 1041: {
                return -91;
            }
            case 1042: {
                return -90;
            }
            case 1043: {
                return -89;
            }
            case 1044: {
                return -88;
            }
            case 1045: {
                return -87;
            }
            case 1046: {
                return -85;
            }
            case 1047: {
                return -84;
            }
            case 1048: {
                return -83;
            }
            case 1049: {
                return -82;
            }
            case 1050: {
                return -81;
            }
            case 1051: {
                return -80;
            }
            case 1052: {
                return -79;
            }
            case 1053: {
                return -78;
            }
            case 1054: {
                return -77;
            }
            case 1055: {
                return -76;
            }
            case 1056: {
                return -75;
            }
            case 1057: {
                return -74;
            }
            case 1058: {
                return -73;
            }
            case 1059: {
                return -72;
            }
            case 1060: {
                return -71;
            }
            case 1061: {
                return -70;
            }
            case 1062: {
                return -69;
            }
            case 1063: {
                return -68;
            }
            case 1064: {
                return -67;
            }
            case 1065: {
                return -66;
            }
            case 1066: {
                return -65;
            }
            case 1067: {
                return -64;
            }
            case 1068: {
                return -63;
            }
            case 1069: {
                return -62;
            }
            case 1070: {
                return -61;
            }
            case 1071: {
                return -60;
            }
            case 1072: {
                return -125;
            }
            case 1073: {
                return -124;
            }
            case 1074: {
                return -123;
            }
            case 1075: {
                return -122;
            }
            case 1076: {
                return -121;
            }
            case 1077: {
                return -120;
            }
            case 1078: {
                return -118;
            }
            case 1079: {
                return -117;
            }
            case 1080: {
                return -116;
            }
            case 1081: {
                return -115;
            }
            case 1082: {
                return -114;
            }
            case 1083: {
                return -113;
            }
            case 1084: {
                return -112;
            }
            case 1085: {
                return -111;
            }
            case 1086: {
                return -110;
            }
            case 1087: {
                return -109;
            }
            case 1088: {
                return -108;
            }
            case 1089: {
                return -107;
            }
            case 1090: {
                return -106;
            }
            case 1091: {
                return -105;
            }
            case 1092: {
                return -104;
            }
            case 1093: {
                return -103;
            }
            case 1094: {
                return -102;
            }
            case 1095: {
                return -101;
            }
            case 1096: {
                return -100;
            }
            case 1097: {
                return -99;
            }
            case 1098: {
                return -98;
            }
            case 1099: {
                return -97;
            }
            case 1100: {
                return -96;
            }
            case 1101: {
                return -95;
            }
            case 1102: {
                return -94;
            }
            case 1103: {
                return -93;
            }
            case 1105: {
                return -119;
            }
            default: {
                return (byte) c;
            }
        }
    }

    private static char decodeChar(final byte b) {
        switch (b) {
            case -125: {
                return '\u0430';
            }
            case -124: {
                return '\u0431';
            }
            case -123: {
                return '\u0432';
            }
            case -122: {
                return '\u0433';
            }
            case -121: {
                return '\u0434';
            }
            case -120: {
                return '\u0435';
            }
            case -119: {
                return '\u0451';
            }
            case -118: {
                return '\u0436';
            }
            case -117: {
                return '\u0437';
            }
            case -116: {
                return '\u0438';
            }
            case -115: {
                return '\u0439';
            }
            case -114: {
                return '\u043a';
            }
            case -113: {
                return '\u043b';
            }
            case -112: {
                return '\u043c';
            }
            case -111: {
                return '\u043d';
            }
            case -110: {
                return '\u043e';
            }
            case -109: {
                return '\u043f';
            }
            case -108: {
                return '\u0440';
            }
            case -107: {
                return '\u0441';
            }
            case -106: {
                return '\u0442';
            }
            case -105: {
                return '\u0443';
            }
            case -104: {
                return '\u0444';
            }
            case -103: {
                return '\u0445';
            }
            case -102: {
                return '\u0446';
            }
            case -101: {
                return '\u0447';
            }
            case -100: {
                return '\u0448';
            }
            case -99: {
                return '\u0449';
            }
            case -98: {
                return '\u044a';
            }
            case -97: {
                return '\u044b';
            }
            case -96: {
                return '\u044c';
            }
            case -95: {
                return '\u044d';
            }
            case -94: {
                return '\u044e';
            }
            case -93: {
                return '\u044f';
            }
            case -92: {
                return '\u0410';
            }
            case -91: {
                return '\u0411';
            }
            case -90: {
                return '\u0412';
            }
            case -89: {
                return '\u0413';
            }
            case -88: {
                return '\u0414';
            }
            case -87: {
                return '\u0415';
            }
            case -86: {
                return '\u0401';
            }
            case -85: {
                return '\u0416';
            }
            case -84: {
                return '\u0417';
            }
            case -83: {
                return '\u0418';
            }
            case -82: {
                return '\u0419';
            }
            case -81: {
                return '\u041a';
            }
            case -80: {
                return '\u041b';
            }
            case -79: {
                return '\u041c';
            }
            case -78: {
                return '\u041d';
            }
            case -77: {
                return '\u041e';
            }
            case -76: {
                return '\u041f';
            }
            case -75: {
                return '\u0420';
            }
            case -74: {
                return '\u0421';
            }
            case -73: {
                return '\u0422';
            }
            case -72: {
                return '\u0423';
            }
            case -71: {
                return '\u0424';
            }
            case -70: {
                return '\u0425';
            }
            case -69: {
                return '\u0426';
            }
            case -68: {
                return '\u0427';
            }
            case -67: {
                return '\u0428';
            }
            case -66: {
                return '\u0429';
            }
            case -65: {
                return '\u042a';
            }
            case -64: {
                return '\u042b';
            }
            case -63: {
                return '\u042c';
            }
            case -62: {
                return '\u042d';
            }
            case -61: {
                return '\u042e';
            }
            case -60: {
                return '\u042f';
            }
            default: {
                return (char) b;
            }
        }
    }
}
