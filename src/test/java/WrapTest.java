import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The rule the cards' text rests on: a wrapped line never runs past the width. */
public class WrapTest {
    @Test
    public void wrapsTheLetterAfterASpaceWithinTheWidth() {
        Phone.start();
        ui.Font font = ui.Display2.start;
        // The first line ends at the space when its next letter overflows; that letter starts the
        // second line, which overflows on the last letter, so three lines.
        ui.TextBlock block = new ui.TextBlock("aaaa aaaaaa", font.stringWidth("aaaa a"), 4);
        assertEquals(3 * font.height(), block.height);
    }
}
