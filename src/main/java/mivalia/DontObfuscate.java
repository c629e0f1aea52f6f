package mivalia;

/**
 * Marker for classes whose names must survive obfuscation (they are looked up by name).
 */
public interface DontObfuscate {
}
