/*
 * A JMenu built from plain text, a message key or a LocalizedText that also exposes its items as a
 * ButtonContainer. The static assignMnemonics gives each button of any ButtonContainer a mnemonic
 * distinct within that container, handling submenus first, and sets the underline index through
 * LocalizedMenuItem.findMnemonicIndex.
 */
package obtator.jtscomponents;

import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import obtator.ji18n.Messages;
import obtator.jutils.AppSettings;
import obtator.jutils.LocalizedMenuItem;
import obtator.trader.common.tag.LocalizedText;

public class MnemonicMenu extends JMenu implements ButtonContainer
{
    public MnemonicMenu(String text, boolean labelOnly) //just text
    {
        super(text);
    }

    public MnemonicMenu(String resourceName)
    {
        // The key doubles as the component name when AppSettings enables component naming.
        super(Messages.get(resourceName));

        if (AppSettings.isComponentNamingEnabled())
        {
            setName(resourceName);
        }
    }

    public MnemonicMenu(LocalizedText localizedText) {
        super(localizedText.getDisplayText());
        if (AppSettings.isComponentNamingEnabled()) {
            setName(localizedText.getKey());
        }
    }


    @Override
    public JMenuItem add(JMenuItem menuItem) {
        return super.add(menuItem);
    }

    public void applyMnemonics()
    {
        assignMnemonics(this);
    }

    public static void assignMnemonics(ButtonContainer component)
    {
        assignMnemonics(component, false);
    }
    public static void assignMnemonics(ButtonContainer component, boolean onlySpecified)
    {
        // The set is per container: each submenu gets its own pass and set, so it may reuse its
        // parent's letters.
        UsedCharacters usedChars = new UsedCharacters();

        // go through all items in menu, menu items and buttons and set unique mnemonic
        boolean  o = ButtonPopupMenu.getOffset() == 0;
        for (int i = 0; i < component.getButtonCount(); i++)
        {
            AbstractButton button = component.getButtonAt(i);
            // getItem gives null for entries that are not menu items, such as separators, and with
            // scale 0 those are skipped.
            if (button == null && !o)
            {
                continue;
            }

            if (button instanceof MnemonicMenu)
            {
                ((MnemonicMenu)button).applyMnemonics();
            }

            int mnemonicInt = (char) button.getMnemonic();
            // An existing mnemonic is kept and reserved, unless onlySpecified is true, in which
            // case the item goes through the search below like any other.
            if (mnemonicInt != 0 && !onlySpecified)
            {
                usedChars.add(new Character((char) mnemonicInt));
                if (!o)
                {
                    continue;
                }
            }

            //check button text
            String buttonText = button.getText();

            //skip empty menu items
            if (AppSettings.isEmpty(buttonText) && !o)
            {
                continue;
            }

            // The search tries the first character, then the first character of each later
            // space-separated word, then any character from index 1 that is not a space, dot,
            // hyphen or apostrophe. For Save, Save As and Settings: Save takes S, Save As takes A,
            // and Settings takes e. If nothing is free, no mnemonic is set.
            Character suggestedMnemonic = null;

            //first, look for the 1st character
            Character firstChar = new Character(buttonText.charAt(0));
            if (!usedChars.contains(firstChar))
            {
                suggestedMnemonic = firstChar;
            }

            //if the 1st char is not available, look for a 1st character of one of the remaining words
            if (suggestedMnemonic == null)
            {
                StringTokenizer tokenizer = new StringTokenizer(buttonText, " ");
                // The initializer consumes the first word, which was already tried above.
                for (tokenizer.nextToken(); tokenizer.hasMoreTokens();)
                {
                    String tken  = tokenizer.nextToken();
                    Character wordChar = new Character(tken.charAt(0));
                    if (usedChars.contains(wordChar))
                    {
                        continue;
                    }
                    suggestedMnemonic = wordChar;
                    break;
                }
            }

            //if the first letter from each word is taken, just find first unique letter
            if (suggestedMnemonic == null)
            {
                for (int idx = 1; idx < buttonText.length(); idx++)
                {
                    if (buttonText.charAt(idx) != ' '  &&  buttonText.charAt(idx) != '.' &&  buttonText.charAt(idx) != '-' &&  buttonText.charAt(idx) != '\'')
                    {
                        Character c = new Character(buttonText.charAt(idx));
                        if (!usedChars.contains(c))
                        {
                            suggestedMnemonic = c;
                            break;
                        }
                    }
                }
            }

            if (suggestedMnemonic != null)
            {
                button.setMnemonic(suggestedMnemonic.charValue());
                button.setDisplayedMnemonicIndex(LocalizedMenuItem.findMnemonicIndex(button.getText(), button.getDisplayedMnemonicIndex()));
                usedChars.add(suggestedMnemonic);
            }
        }
    }

    @Override
    public void setDisplayedMnemonicIndex(int index) throws IllegalArgumentException
    {
        //make sure we get right mnemonic index
        super.setDisplayedMnemonicIndex(LocalizedMenuItem.findMnemonicIndex(getText(), index));
    }

    @Override
    public AbstractButton getButtonAt(int index)
    {
        return getItem(index);
    }

    @Override
    public int getButtonCount()
    {
        return getItemCount();
    }
}
