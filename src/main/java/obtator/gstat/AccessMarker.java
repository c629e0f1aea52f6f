package obtator.gstat;

// Empty marker type without members
class AccessMarker {
}
