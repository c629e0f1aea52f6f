/*
 * DEFAULT is the one shared instance provided; the class has no fields.
 */
package obtator.iserver;

/**
 * A host the program is connected to; the launcher has only the default one.
 */
public class ServerHost {

  public static final ServerHost DEFAULT = new ServerHost();
}
