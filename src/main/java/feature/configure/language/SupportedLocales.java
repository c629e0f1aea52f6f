package feature.configure.language;

import java.util.ArrayList;

/**
 * The locales listed in locales.xml, in file order.
 */
public class SupportedLocales extends ArrayList<SupportedLocale> {
}
