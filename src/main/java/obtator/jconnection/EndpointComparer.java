package obtator.jconnection;

public class EndpointComparer {

  /** The endpoint that stands for the given one when stored settings are compared. */
  public static ConnectionSettings select(ConnectionSettings endpoint) {
    return endpoint;
  }
}
