package obtator.jtscomponents;

/**
 * The help icon beside a check box of the login form.
 */
public class HelpIconLabel extends HelpLabel {
}
