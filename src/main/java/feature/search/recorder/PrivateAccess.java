package feature.search.recorder;

/**
 * Marker type for the package-private constructor of SilentUIDefaults.
 */
class PrivateAccess {

}
