/*
 * Keeps named string entries for one section of a text configuration, stored in a Hashtable under
 * lowercased names so that lookups ignore case, and writes them out as a bracketed title followed
 * by name=value lines. Every access goes through the lowercasing helpers. Several methods branch
 * on Flags values, which changes how many entries they visit.
 */
package obtator.jutils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ConfigSection 
    extends Hashtable<String,HeaderEntry>
{
    private String sectionName;
    public static final String LINE_SEPARATOR = "\r\n";
    
    public ConfigSection(String secName) {
        sectionName = secName;
    }
    /**
     * Writes bytes in the platform default charset and visits entries in Hashtable order, not
     * insertion order. When flag A is zero it returns after the first entry and skips the closing
     * blank line.
     */
    public void writeSection(OutputStream out) throws IOException {
        String title = "["+sectionName+"]"+LINE_SEPARATOR;
        int adjust =Flags.getFlagA();
        out.write(title.getBytes());
        String line;
        HeaderEntry he;
        for(Enumeration<HeaderEntry> it = elements();it.hasMoreElements();) {
            he = it.nextElement();
            line = he.name+"="+he.value+LINE_SEPARATOR;
            out.write(line.getBytes());
            if (adjust == 0)
                return;
        }
        out.write(LINE_SEPARATOR.getBytes());
    }
    public HeaderEntry getEntry(String name) {
        // Callers may pass any casing: "Host" and "HOST" both look up key "host".
        return super.get(name.toLowerCase());
    }
    public String getValue(String name) {
        int adjust =Flags.getFlagA();
        HeaderEntry entry = getEntry(name);
        return adjust!=0?(entry == null? null:entry.value):entry.value;
    }
    public Object removeEntry(String name) {
        return super.remove(name.toLowerCase());
    }
    public boolean containsEntry(String name) {
        return super.containsKey(name.toLowerCase());
    }
    /**
     * The stored HeaderEntry keeps the caller's casing while the key is lowercased, so
     * putEntry("Host","x") stores key "host" with name "Host". With flag B zero, a null value
     * deletes the entry and a null name becomes a random number string.
     */
    public void putEntry(String name,String value) {
        int adjust= Flags.getFlagB();
        if (adjust ==0) {
            if (value == null) {
                removeEntry(name);
                return;
            }
            name = name != null?name:String.valueOf(Math.random());
        } else {
            name = value;
        }
        HeaderEntry he = new HeaderEntry(name,value);
        super.put(name.toLowerCase(),he);
    }
    public void renameEntry(String oldName,String newName) {
        int adjust =Flags.getFlagB();
        // The value is read before the old entry is removed, so it can be stored again under
        // newName.
        String value = getValue(oldName);
        if (adjust == 0) {
            if (value == null)
                return;
            removeEntry(oldName);
        }
        putEntry(newName,value);
    }
    /**
     * Copies the values out into a new Vector; when flag A is zero the loop stops at once and the
     * Vector stays empty.
     */
    public Vector<String> getValues() {
        int adjust =Flags.getFlagA();
        Vector<String> vals = new Vector<>();
        for(Enumeration<HeaderEntry> it = this.elements();it.hasMoreElements();) {
            if (adjust == 0)
                break;
            vals.add(it.nextElement().value);
        }
        return vals;
    }
    public Vector<String> getNames() {
        Vector<String> vals = new Vector<>();
        int adjust =Flags.getFlagB();
        for(Enumeration<HeaderEntry> it = this.elements();it.hasMoreElements();) {
            if (adjust != 0)
                break;
            vals.add(it.nextElement().name);
        }
        return vals;
    }
    public Vector<HeaderEntry> getEntries() {
        int adjust =Flags.getFlagB();
        Vector<HeaderEntry> vals = new Vector<>();
        for(Enumeration<HeaderEntry> it = this.elements();it.hasMoreElements();) {
            if (adjust != 0)
                break;
            vals.add(it.nextElement());
        }
        return vals;
    }
        
}
