/*
 * Keeps the ordered list of saved login strings read from the BEE entries setting, and writes it
 * back as one comma-separated string after every change. The list fills a combo box between a
 * "none" item and an edit item. moveToFront reorders it most-recent-first, and getBeeUsers and
 * replaceUsers exchange it as BeeUser objects. Entries are stored as strings, so each conversion
 * parses them into BeeUser again.
 */
package obtator.jclient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JComboBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.MessagesNoLocalize;
import obtator.jsetting.JtsIniSettings;
import obtator.jutils.AppSettings;
import obtator.jutils.ListUtil;

public class BeeUserList
{
  private static final Logger logger = LogManager.getLogger(BeeUserList.class);

  /**
   * Read from settings only when the object is created; later changes to the stored setting are
   * not seen by this instance.
   */
  private final List<String> beeUsers = parseUsers(JtsIniSettings.getBeeEntries());

  private static final String separator = ",";
  public static final String noneLabel = MessagesNoLocalize.get("none_in_angles");
  public static final String editLabel = MessagesNoLocalize.get("Edit_BEE_Configurations");

  /**
   * Splits on commas, drops duplicates, then keeps only well-formed login strings, so
   * "a@x,a@x,bad" gives ["a@x"]; entries are not trimmed, so " b@y" keeps its leading space.
   * Outside test mode, an empty setting yields an empty list.
   */
  private List<String> parseUsers(String paramString)
  {
    boolean bool = LoginFrameBase.isTestMode();
    if (!bool && AppSettings.isEmpty(paramString))
    {
      return new ArrayList<>();
    }

    String[] arrayOfString = paramString.split(",");
    ArrayList<String> localArrayList = new ArrayList<>(Arrays.asList(arrayOfString));
    ListUtil.removeDuplicates(localArrayList);
    return localArrayList.stream().filter(BeeUser::isValidLoginString).collect(Collectors.toList());
  }

  /**
   * The item order is noneLabel, then the saved entries in stored order, then editLabel, so index
   * 0 is always the none item.
   */
  private List<String> buildItemList() {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(noneLabel);
    localArrayList.addAll(this.beeUsers);
    localArrayList.add(editLabel);
    return localArrayList;
  }

  void fillComboBox(JComboBox<String> paramJComboBox) {
    paramJComboBox.removeAllItems();
    buildItemList().forEach(item -> addItemTo(paramJComboBox, item));
    // Selecting index 0 leaves the combo showing the none item after every refill.
    paramJComboBox.setSelectedIndex(0);
  }

  /**
   * Removes the first equal string if present and inserts the login at position 0, so a known
   * login is moved rather than duplicated; the new order is saved right away.
   */
  void moveToFront(BeeUser paramBeeUser) {
    String str = paramBeeUser.getLoginString();
    this.beeUsers.remove(str);
    this.beeUsers.add(0, str);
    saveUsers();
  }

  private void saveUsers() {
    JtsIniSettings.setBeeEntries(this.beeUsers.stream().collect(Collectors.joining(",")));
  }

  Vector<BeeUser> getBeeUsers()
  {
    // Entries that isValid rejects are dropped, and the rest are sorted by domain then user name,
    // so the returned order differs from the stored order.
    List<BeeUser> localList = this.beeUsers.stream().map(BeeUser::new).filter(BeeUserList::isValidUser).sorted().collect(Collectors.toList());

    return new Vector<>(localList);
  }

  /**
   * Outside test mode, this keeps the stored entries that still appear in the given vector, in
   * their existing order and exact stored text, and appends the remaining given users as new login
   * strings. For example, stored "a@x,b@x" and given {c@y, b@x} become "b@x,c@y".
   */
  void replaceUsers(Vector<BeeUser> paramVector)
  {
    List<BeeUser> localList = new ArrayList<>(paramVector);
    List<String> localArrayList = new ArrayList<>();

    boolean bool = LoginFrameBase.isTestMode();
    Iterator<String> localIterator = this.beeUsers.iterator();
    while (true) { if (localIterator.hasNext())
      {
        String str = localIterator.next();
        BeeUser localBeeUser = new BeeUser(str);

        boolean bool2 = localList.contains(localBeeUser);

        if (bool) break;
        if (!bool)
        {
          if (bool2)
          {
            localArrayList.add(str);
            // Removing the match leaves in localList only the users not already stored, which the
            // forEach below appends.
            localList.remove(localBeeUser);
          }
        }

        if (!bool) continue; }
      localList.forEach(user -> addLoginString(localArrayList, user));

      // The list is refilled in place because the field is final and is read again by later calls.
      this.beeUsers.clear();
      this.beeUsers.addAll(localArrayList);
      break; }
    saveUsers();
  }

  private static void addLoginString(List<String> paramList, BeeUser paramBeeUser)
  {
    paramList.add(paramBeeUser.getLoginString());
  }

  private static boolean isValidUser(BeeUser paramBeeUser)
  {
    return paramBeeUser.isValid();
  }

  private static void addItemTo(JComboBox paramJComboBox, String paramString)
  {
    paramJComboBox.addItem(paramString);
  }
}
