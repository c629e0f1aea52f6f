/*
 * An empty interface declaring no methods; implementing it adds only a type.
 */
package trader.common;

public interface Token {

}
