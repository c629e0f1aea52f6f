/*
 * Contract for a settings-upload switch that can be blocked, enabled or disabled.
 */
package obtator.feature.configupload;

/**
 * The switch that lets the settings be uploaded.
 */
public interface ConfigUpload {

  boolean isBlocked();

  boolean isEnabled();

  void setEnabled(boolean enabled);
}
