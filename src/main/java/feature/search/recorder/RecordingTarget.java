package feature.search.recorder;

/**
 * A window whose actions can be recorded.
 */
public interface RecordingTarget {
}
