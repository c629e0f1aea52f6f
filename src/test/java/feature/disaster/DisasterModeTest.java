/*
 * Checks that the first mode's text and the fourth mode's tag name read "Disaster mode" followed
 * by the mode's number.
 */
package feature.disaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DisasterModeTest {

    @Test
    void modesShowTheirEnglishLabels() {
        assertEquals("Disaster mode 1", DisasterMode.FIRST.toString());
        assertEquals("Disaster mode 4", DisasterMode.FOURTH.getTagName());
    }
}
