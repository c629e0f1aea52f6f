package obtator.autorestart;

/**
 * Parameter type that marks the package-private constructor of {@link AutoRestartData}.
 *
 */
class ConstructorMarker {
}
