/*
 * Checks, with no emulator or server, three rules: the byte frame EncodedMessage builds and
 * decodes, the capped LimitedTextModel, and the ids appendRoleIds adds only while a component is
 * transitioning.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import ui.ComponentBase;
import ui.LimitedTextModel;

/** The rules the jobs rest on: the wire frame and charset, the capped input line, the mode menu. */
public class RulesTest {
    @Test
    public void framesAndDecodesTextAndBinaryMessages() {
        EncodedMessage out = EncodedMessage.create((short) 1000, "\u0451\u0436 z", "\u0401\u042f", "-1");
        // A four-byte header of two shorts, the code and then the payload length, precedes 10
        // payload bytes: the 8 characters of the three parts plus one byte between each pair.
        assertEquals(4 + 10, out.bytes.length);
        assertEquals(1000, Utils.readShort(out.bytes, 0));
        assertEquals(10, Utils.readShort(out.bytes, 2));
        // The decoder gets only the payload; the header is stripped and its code set by hand.
        EncodedMessage in = new EncodedMessage();
        in.code = 1000;
        in.bytes = new byte[out.bytes.length - 4];
        System.arraycopy(out.bytes, 4, in.bytes, 0, in.bytes.length);
        in.decode();
        assertEquals("\u0401\u0416 Z", in.getPart(1));
        assertEquals("\u0401\u042f", in.getPart(2));
        assertEquals(-1, in.getPartAsInt(3));
        // Parts count from 1, and part 4, beyond the three sent, reads as empty.
        assertEquals("", in.getPart(4));

        // With code -1 the payload stays raw bytes, so the negative byte comes back unchanged.
        EncodedMessage map = new EncodedMessage();
        map.code = -1;
        map.bytes = new byte[]{1, -1, 42};
        map.decode();
        assertEquals(42, map.getBytes()[2]);
        assertEquals(-1, map.getBytes()[1]);
    }

    @Test
    public void capsTheLineAndOverwritesInPlace() {
        LimitedTextModel line = new LimitedTextModel(3);
        line.setText("abcd");
        assertEquals("abc", line.getText());
        assertFalse(line.insert('x', true));
        // After setText the line is full at capacity 3. moveLeft puts the cursor before c, and
        // insert with false overwrites c with y. Backspace then removes b, so after the overwrite
        // the cursor still sat before y.
        line.moveLeft();
        line.insert('y', false);
        assertEquals("aby", line.getText());
        line.backspace();
        assertEquals("ay", line.getText());
    }

    @Test
    public void offersTheOtherTwoInputModesOnlyWhileEditing() {
        int[] ids = new int[4];
        ComponentBase.transitioning = false;
        // When not transitioning, only the one id already counted comes back; with transitionKind
        // 2, ids 71 and 73 follow index 1, making 3.
        assertEquals(1, Utils.appendRoleIds(ids, 1));
        ComponentBase.transitioning = true;
        ComponentBase.transitionKind = 2;
        assertEquals(3, Utils.appendRoleIds(ids, 1));
        assertEquals(71, ids[1]);
        assertEquals(73, ids[2]);
    }
}
