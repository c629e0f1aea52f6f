package obtator.feature.welcome;

// Empty marker type without members
final class SplashPollAccess {
}
