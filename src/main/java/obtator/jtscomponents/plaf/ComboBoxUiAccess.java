package obtator.jtscomponents.plaf;

/**
 * Access token handed to the actions LauncherComboBoxUI installs; it declares no members.
 */
class ComboBoxUiAccess {}
