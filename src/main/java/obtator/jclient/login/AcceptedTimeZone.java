/*
 * Exposes the accepted zone only as its id string.
 */
package obtator.jclient.login;

/**
 * A time zone the user accepted.
 */
public interface AcceptedTimeZone {

  String getZoneId();
}
