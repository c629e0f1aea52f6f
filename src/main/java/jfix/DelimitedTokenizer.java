package jfix;

import obtator.jutils.AppSettings;

public class DelimitedTokenizer
{
    private final String source;
    private final char[] delimiters;
    private int position = -1;
    private static boolean debugMode;

    static
    {
        if (isDebugMode())
        {
            setDebugMode(true);
        }
    }

    public DelimitedTokenizer(String source, String delimiters)
    {
        this.source = source;
        this.delimiters = delimiters.toCharArray();
    }

    public boolean hasMoreTokens()
    {
        // outside debug mode: true if a next delimiter can be found;
        // in debug mode the low bit of the next position decides.
        boolean notDebug = isNotDebugMode();
        int nextDelim = findNextDelimiter();
        if (notDebug)
        {
            // Outside debug mode any found position becomes 1 and -1 becomes 0, so only the low
            // bit below matters.
            nextDelim = nextDelim != -1 ? 1 : 0;
        }
        return (nextDelim & 1) != 0;
    }

    private int findNextDelimiter()
    {
        boolean debug = isDebugMode();
        int startAt = this.position;

        if (!debug)
        {
            // Returns -1 once position equals the source length, which happens after the final
            // token has been read.
            if (startAt == this.source.length())
            {
                // already at the end of the source.
                return -1;
            }
            // Delimiters are always scanned from the first one, whatever the current position.
            startAt = 0;
        }

        // loop through each delimiter char, returning the nearest one found.
        int nearest = -1;
        for (int j = startAt; j < this.delimiters.length; ++j)
        {
            // Searches just after the current position.
            int nextDelim = this.source.indexOf(this.delimiters[j], this.position + 1);
            if (debug)
            {
                break;
            }
            if (nextDelim != -1 && (nearest == -1 || nextDelim < nearest))
            {
                nearest = nextDelim;
            }
        }
        if (nearest != -1)
        {
            return nearest;
        }

        // no delimiter found: the token runs to the end of the source.
        return this.source.length();
    }

    public String nextToken()
    {
        int tokenStartPos = this.position + 1;
        boolean debug = isDebugMode();
        this.position = findNextDelimiter();
        if (!debug && this.position == -1)
        {
            // no more tokens.
            return null;
        }

        // read string between oldPos and currPos
        String nextToken = this.source.substring(tokenStartPos, this.position);

        // Any debug setting present toggles debug mode for every instance, since the flag is
        // static.
        if (AppSettings.getDebugSetting() != null)
        {
            setDebugMode(!debug);
        }

        return nextToken;
    }

    public char nextChar()
    {
        int oldPos = this.position + 1;
        boolean debug = isDebugMode();
        this.position = findNextDelimiter();

        int next = this.position;
        if (!debug)
        {
            if (next == -1 || oldPos >= this.source.length())
            {
                // U+FFFF signals exhaustion, since no character could be read.
                return '\uffff';
            }
            // Returns the character right after the previous boundary, not the delimiter itself.
            next = this.source.charAt(oldPos);
        }

        if (debug)
        {
            AppSettings.logDebug(new String[1]);
        }

        return (char)next;
    }

    public static void setDebugMode(boolean debugMode)
    {
        DelimitedTokenizer.debugMode = debugMode;
    }

    public static boolean isDebugMode()
    {
        return debugMode;
    }

    public static boolean isNotDebugMode()
    {
        return !isDebugMode();
    }
}
