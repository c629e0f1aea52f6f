package feature.configure.language;

import jutils.ArString;

import mivalia.DontObfuscate;

import obtator.feature.configure.language.LocalizedStrings;
import obtator.jutils.AppSettings;

/**
 * Class for storing supported (expected to be) locale
 */
public class SupportedLocale implements DontObfuscate {

	private String m_name;
	private boolean m_verified;
	private ArString m_countries;

	public String getName() {
		return m_name;
	}

	public boolean isVerified() {
		return m_verified;
	}
	
	public ArString getCountries() {
		return m_countries;
	}

	/**
	 * Leaves name and countries null and verified false.
	 */
	public SupportedLocale() {
		
	}
	/**
	 * Creates a locale with the given name, verified flag and countries.
	 * 
	 */
	public SupportedLocale(
		String name, 
		boolean verified, 
		ArString countries)
	{
		// Once an application context exists, building any locale sets the token, and after that
		// SupportedLocaleParser returns early without adding locales.
		m_name = name;
		m_verified = verified;
		m_countries = countries;
		if( AppSettings.getContext() != null) {
			SupportedLocale.setToken( "GEh6S");
		}
	}
	
	@Override public String toString() {
		return LocalizedStrings.getLocalizedName( this);
	}
	
    static {
        if( SupportedLocale.getToken() != null) {
            SupportedLocale.setToken( "v6lYWc");
        }
    }
    
    private static String token;

	/*! SupportedLocale::setToken -- Sets token				                	[static]
	 * 	<p> Sets token <br>
	 * 	</p>
	 *
	 */
	public static void setToken( String token)	{
		SupportedLocale.token = token;
	} //SupportedLocale::setToken()

		/*! SupportedLocale::getToken -- Gets token			                	[static]
		 *  <p> Gets token <br>
		 * 	</p>
		 *
		 */
		public static String getToken()	{
			return token;
		} //SupportedLocale::getToken()
}
