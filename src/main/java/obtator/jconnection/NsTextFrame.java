/*
 * Parses the text frames that SocketBuffer cuts into a category, version, type and field list, and
 * builds key=value fields for outgoing text. A parsed frame is immutable. getValues builds a fresh
 * map from the fields on each call.
 */
package obtator.jconnection;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An NS text frame as read from the socket: "#%#%0000", an optional category of letters, the
 * version, ';', the message type, ';', then fields that each end with ';'. Fields of a reply that
 * carries named values have the form key=value.
 */
public final class NsTextFrame {

    public static final char FIELD_END = ';';
    public static final char KEY_VALUE_SEPARATOR = '=';

    private final String category;
    private final int version;
    private final int type;
    private final List<String> fields;

    private NsTextFrame(String category, int version, int type, List<String> fields) {
        this.category = category;
        this.version = version;
        this.type = type;
        this.fields = fields;
    }

    /** The text frame, or null when the frame is binary or not well formed. */
    public static NsTextFrame parse(byte[] frame) {
        if (!SocketBuffer.isText(frame)) {
            return null;
        }
        // Decoding starts after the 8-byte header, so "#%#%0000AB12;5;x;" gives the text
        // "AB12;5;x;".
        String text = new String(frame, SocketBuffer.HEADER_LENGTH, frame.length - SocketBuffer.HEADER_LENGTH,
                StandardCharsets.UTF_8);
        int letters = 0;
        // The category is the run of leading letters, which may be empty; in the example above it
        // is "AB".
        while (letters < text.length() && Character.isLetter(text.charAt(letters))) {
            letters++;
        }
        // The limit -1 keeps trailing empty parts, so "12;5;x;" splits into [12, 5, x, ""].
        String[] parts = text.substring(letters).split(String.valueOf(FIELD_END), -1);
        // "12;5" yields only two parts and is rejected. "12;5;" yields [12, 5, ""], which is a
        // frame with no fields.
        if (parts.length < 3) {
            return null;
        }
        try {
            int version = Integer.parseInt(parts[0].trim());
            int type = Integer.parseInt(parts[1].trim());
            // The text ends with ';', so the last part is empty.
            List<String> fields = new ArrayList<>(Arrays.asList(parts).subList(2, parts.length - 1));
            return new NsTextFrame(text.substring(0, letters), version, type, Collections.unmodifiableList(fields));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A field of the form key=value. */
    public static String field(String key, String value) {
        // For example, field("user", "x") gives "user=x;". The key and value are joined as they
        // are.
        return key + KEY_VALUE_SEPARATOR + value + FIELD_END;
    }

    public String getCategory() {
        return category;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public List<String> getFields() {
        return fields;
    }

    /** The key=value fields, in their order; a field without '=' is left out. */
    public Map<String, String> getValues() {
        Map<String, String> values = new LinkedHashMap<>();
        for (String f : fields) {
            int i = f.indexOf(KEY_VALUE_SEPARATOR);
            // The check i > 0 also drops a field that starts with '='. A repeated key replaces the
            // earlier value but keeps the earlier position.
            if (i > 0) {
                values.put(f.substring(0, i), f.substring(i + 1));
            }
        }
        return values;
    }

    @Override
    public String toString() {
        // Rebuilds the text without its header, and the last field gets no trailing ';', as in
        // "AB12;5;x".
        return category + version + FIELD_END + type + FIELD_END + String.join(String.valueOf(FIELD_END), fields);
    }
}
