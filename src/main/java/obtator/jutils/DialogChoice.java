package obtator.jutils;

/**
 * What the user chose in a {@link ChoiceDialog}.
 */
public interface DialogChoice {
}
