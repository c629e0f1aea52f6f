/*
 * Serialises the legacy request body: the user id alone, written with AbstractMessage.writeString
 * into a new buffer on each call.
 */
package obtator.jauthentication;

import java.io.ByteArrayOutputStream;

/**
 * Body of the legacy authentication request: the user id.
 */
class AuthRequestBuilder {
    private final String userId;

    AuthRequestBuilder(String userId) {
        this.userId = userId;
    }

    byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AbstractMessage.writeString(out, userId);
        return out.toByteArray();
    }
}
