/*
 * Checks that the stub's need-SSL answer reaches onNeedsSsl, is not reported as a failed login,
 * and leaves the request unfinished.
 */
package obtator.jauthentication;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NeedSslReplyTest {

    @Test
    void theNeedSslAnswerIsPassedOnAsNeedSslNotAsAFailure() {
        StandInAuth plain = new StandInAuth("ssluser", "secret4");
        plain.request.sendQuery(1, plain, plain, null);
        assertTrue(plain.needsSsl);
        assertFalse(plain.failed);
        assertFalse(plain.request.isFinished());
    }
}
