/*
 * Holds the HTTP status code and body text of one ad request.
 */
package obtator.feature.welcome.ads;

public class AdResponse {

    private final int statusCode;
    private final String body;

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public AdResponse(String body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }
}
