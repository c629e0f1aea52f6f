/*
 * Keeps, in a singleton, comma-joined "display name (id)" labels for a fixed list of time zones,
 * plus an optional selected subset. Static helpers format a zone as "offset seconds (id)" with an
 * optional DST suffix. matchZone maps such text back to a listed zone id. It tries an exact id
 * first, then an equal raw offset with DST as the tiebreak, then the nearest raw offset, and falls
 * back to America/New_York.
 */
package obtator.jutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import obtator.iserver.ServerContext;

public class TimeZoneUtil {
   private static final String GMT_ZERO_ID = "GMT+0:00";
   private static final String GMT_ID = "GMT";
   public static final int MAX_NAMES = 5;
   public static final String ROLLING_LABEL = "(rolling)";
   /**
    * Candidate zones for matchZone; among equal raw offsets or equal distances, an earlier entry
    * wins, so reordering changes results.
    */
   private static String[] ZONE_IDS = new String[]{
      "Pacific/Midway",
      "Pacific/Honolulu",
      "Pacific/Marquesas",
      "America/Anchorage",
      "America/Los_Angeles",
      "America/Denver",
      "America/Chicago",
      "America/New_York",
      "America/Halifax",
      "America/Argentina/Buenos_Aires",
      "America/Sao_Paulo",
      "Atlantic/Cape_Verde",
      "Europe/London",
      "Africa/Casablanca",
      "Europe/Paris",
      "Africa/Tripoli",
      "Africa/Algiers",
      "Europe/Helsinki",
      "Asia/Baghdad",
      "Europe/Moscow",
      "Asia/Karachi",
      "Asia/Almaty",
      "Asia/Bangkok",
      "Asia/Hong_Kong",
      "Asia/Tokyo",
      "Australia/Sydney",
      "Pacific/Noumea",
      "Pacific/Fiji"
   };
   private static final String DST_TOKEN = "DST";
   /**
    * Static fields initialise in text order, so ZONE_IDS is already set when this constructor runs
    * the zoneList initialiser; moving INSTANCE above it would pass null to joinZoneNames.
    */
   private static TimeZoneUtil INSTANCE = new TimeZoneUtil();
   private static final String DEFAULT_ZONE_ID = "America/New_York";
   public static final String DEFAULT_ZONE_LABEL = "EST (America/New_York)";
   private static final String DST_FORMAT = "%d (%s) DST";
   private static final String OFFSET_FORMAT = "%d (%s)";
   /**
    * Built once, using the default locale current at class initialisation.
    */
   private String zoneList = joinZoneNames(ZONE_IDS);
   private String selectedZones;

   public static TimeZoneUtil getInstance() {
      return INSTANCE;
   }

   public String getZoneList() {
      return this.zoneList;
   }

   public String getSelectedZones() {
      return this.selectedZones;
   }

   private TimeZoneUtil() {
   }

   /**
    * For example {"Europe/Paris","Asia/Tokyo"} gives "<name> (Europe/Paris),<name> (Asia/Tokyo)";
    * an empty array gives an empty string.
    */
   public static String joinZoneNames(String[] zoneIds) {
      StringBuilder builder = new StringBuilder();

      for (String zoneId : zoneIds) {
         // An unrecognised id resolves through TimeZone.getTimeZone to GMT, so its label shows the
         // GMT id.
         String label = getZoneLabel(zoneId);
         if (builder.length() > 0) {
            builder.append(',');
         }

         builder.append(label);
      }

      return builder.toString();
   }

   public void setSelectedZones(String[] zoneIds) {
      // A null array keeps the previous selection, while an empty array sets an empty string.
      if (zoneIds != null) {
         this.selectedZones = joinZoneNames(zoneIds);
      }
   }

   public static String getZoneLabel(String zoneId) {
      return describeZone(TimeZone.getTimeZone(zoneId));
   }

   private static String describeZone(TimeZone zone) {
      String id = zone.getID();
      // Style 0 is TimeZone.SHORT and false selects the standard-time name, so the label never
      // shows a daylight name.
      String displayName = zone.getDisplayName(false, 0, Locale.getDefault());
      return displayName + " (" + id + ")";
   }

   // Returns the text between the parentheses, or the whole label if there are none.
   public static String extractZoneId(String label) {
      // 40 and 41 are the char codes of '(' and ')'; for example "EST (America/New_York)" yields
      // "America/New_York".
      int openIndex = label.indexOf(40);
      int closeIndex = label.indexOf(41);
      if (openIndex != -1 && closeIndex != -1) {
         return label.substring(openIndex + 1, closeIndex);
      }

      return label;
   }

   public static String formatOffsetLabel(TimeZone zone) {
      // The raw offset excludes daylight saving and is in ms, so Asia/Tokyo gives "32400
      // (Asia/Tokyo)"; the suffix marks zones that use DST at all, not whether it is in effect
      // now.
      return zone.useDaylightTime()
         ? String.format("%d (%s) DST", zone.getRawOffset() / 1000, zone.getID())
         : String.format("%d (%s)", zone.getRawOffset() / 1000, zone.getID());
   }

   public static String resolveZoneId(String text) {
      // ServerContext decides whether the text is matched against ZONE_IDS or only stripped to its
      // id.
      return matchZone(text, ServerContext.getInstance().matchesKnownTimeZones());
   }

   // Expects "<offset seconds> (<zone id>) [DST]"; without matchKnownZones the bare zone id is returned.
   static String matchZone(String text, boolean matchKnownZones) {
      if (text != null) {
         StringTokenizer tokenizer = new StringTokenizer(text);
         if (tokenizer.hasMoreTokens()) {
            String offsetToken = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
               String zoneToken = tokenizer.nextToken();
               boolean daylight = false;
               if (tokenizer.hasMoreTokens()) {
                  // Only the third token is read, compared to DST ignoring case; any further
                  // tokens are ignored.
                  daylight = tokenizer.nextToken().equalsIgnoreCase("DST");
               }

               // Strips the first and last characters, taken as parentheses, so "(Asia/Tokyo)"
               // becomes "Asia/Tokyo"; tokens of two characters or fewer stay as they are.
               if (zoneToken.length() > 2) {
                  zoneToken = zoneToken.substring(1, zoneToken.length() - 1);
               }

               if (!matchKnownZones) {
                  return zoneToken;
               }

               // An exact listed id wins before any offset comparison.
               for (String zoneId : ZONE_IDS) {
                  if (zoneId.equals(zoneToken)) {
                     Flags.logInfo(
                        "Timezone "
                           + text
                           + "; matched by id "
                           + zoneId
                     );
                     return zoneId;
                  }
               }

               try {
                  Integer offset = null;

                  try {
                     // Converts seconds to ms, for example "-18000" to -18000000.
                     offset = Integer.parseInt(offsetToken) * 1000;
                  } catch (NumberFormatException parseError) {
                     // With a non-numeric offset token, the zone token supplies both the offset
                     // and the DST flag.
                     TimeZone parsedZone = TimeZone.getTimeZone(zoneToken);
                     // An unknown id resolves to GMT; only accept it when GMT was really meant.
                     if (TimeZone.getTimeZone("GMT").equals(parsedZone)
                        && !"GMT".equals(offsetToken)
                        && !"GMT+0:00".equals(offsetToken)) {
                        Flags.logWarning("Error matching timezone '" + text + "': ");
                        // Only offset tokens "GMT" or "GMT+0:00" let a GMT result through; "EST
                        // (Bad/Zone)" therefore returns the default.
                        return "America/New_York";
                     }

                     offset = parsedZone.getRawOffset();
                     daylight = parsedZone.useDaylightTime();
                  }

                  TimeZone closest = null;
                  List<TimeZone> matches = new ArrayList<>();

                  // A single pass collects zones with an equal raw offset in list order, while a
                  // strict comparison keeps the earliest of equally near zones.
                  for (String zoneId : ZONE_IDS) {
                     TimeZone candidate = TimeZone.getTimeZone(zoneId);
                     int candidateOffset = candidate.getRawOffset();
                     if (offset == candidateOffset) {
                        matches.add(candidate);
                     }

                     if (closest == null) {
                        closest = candidate;
                     } else {
                        int closestOffset = closest.getRawOffset();
                        if (Math.abs(offset - candidateOffset) < Math.abs(offset - closestOffset)) {
                           closest = candidate;
                        }
                     }
                  }

                  // A unique equal offset wins whatever the DST flag; "-18000 (Foo/Bar)" gives
                  // America/New_York, the only listed zone at -5h.
                  if (matches.size() == 1) {
                     TimeZone match = (TimeZone)matches.get(0);
                     Flags.logInfo(
                        "Timezone "
                           + text
                           + "; one matched timezone "
                           + match
                     );
                     return match.getID();
                  } else {
                     if (matches.size() > 1) {
                        // With several equal offsets, the first whose DST use equals the parsed
                        // flag wins; otherwise the first in list order is taken.
                        for (TimeZone match : matches) {
                           if (daylight == match.useDaylightTime()) {
                              Flags.logInfo(
                                 "Timezone "
                                    + text
                                    + "; matched timezone "
                                    + match.getID()
                                    + " offset="
                                    + match.getRawOffset()
                                    + " useDaylight="
                                    + match.useDaylightTime()
                              );
                              return match.getID();
                           }
                        }

                        TimeZone first = (TimeZone)matches.get(0);
                        Flags.logInfo("Timezone " + text + "; no matched by DST timezone, use first " + first);
                        return first.getID();
                     } else {
                        // Example: "19800 (Asia/Kolkata)" has no listed id and no +5:30 zone, so
                        // the nearest is Asia/Karachi at +5:00, which is kept over any later zone
                        // at equal distance.
                        if (closest != null) {
                           Flags.logInfo(
                              "Timezone "
                                 + text
                                 + "; closest timezone "
                                 + closest.getID()
                                 + " offset="
                                 + closest.getRawOffset()
                                 + " useDaylight="
                                 + closest.useDaylightTime()
                           );
                           return closest.getID();
                        }
                     }
                  }
               } catch (Exception error) {
                  // Any exception is logged and then falls through to the default below.
                  Flags.logError("Error matching timezone '" + text + "': " + error, new Object[]{error});
               }
            }
         }
      }

      // Reached for null text, fewer than two tokens, or after a caught exception.
      Flags.logWarning("Timezone not matched: " + text);
      return "America/New_York";
   }
}
