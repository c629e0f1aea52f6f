/*
 * Checks that messages survive an encode and decode round trip with their class, id and fields
 * intact, that strings take padded space, and that an unknown type id decodes to null.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class MessageCodingTest {

    @Test
    void messagesComeBackAsWritten() throws Exception {
        ResponseMessage query = new ResponseMessage(3);
        query.setUserName("abc12");
        AbstractMessage decoded = new MessageDecoder().decode(query.toBytes());
        assertEquals(ResponseMessage.class, decoded.getClass());
        assertEquals(3, decoded.getMsgId());
        // toString lists the fields separated by pipes, with a trailing pipe after the last field.
        assertEquals("0001|3|abc12|", decoded.toString());

        TokenAuthMessage2 sms = new TokenAuthMessage2(4, "7");
        TokenAuthMessage2.setDeliveryMethodOpcode(sms, TokenAuthMessage2.DeliveryMethod.SMS.code());
        // Setting the delivery method to SMS must round-trip as opcode 1, and the decoded message
        // must report base version 20.
        TokenAuthMessage2 back = (TokenAuthMessage2) new MessageDecoder().decode(sms.toBytes());
        assertEquals(20, back.getBaseVersion());
        assertEquals(1, TokenAuthMessage2.getDeliveryMethodOpcode(back));
    }

    @Test
    void stringsArePaddedAndUnknownTypesGiveNull() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AbstractMessage.writeString(out, "abcde");
        // Five characters take 12 bytes, so the encoding adds more than the raw text.
        assertEquals(12, out.size());
        // The first four bytes are a type id that the decoder has no class for, so it returns null
        // rather than throwing.
        assertNull(new MessageDecoder().decode(new byte[] {0, 0, 3, (byte) 0xe7, 0, 0, 0, 1}));
    }
}
