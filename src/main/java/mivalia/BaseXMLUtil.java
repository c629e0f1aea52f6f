package mivalia;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Some XML related helper methods
 *
 */
public class BaseXMLUtil {
   // ------------------------------------------------------------------------
   // Constants
   // ------------------------------------------------------------------------
	
	private static String key;
	
   public static final String LESS_THAN_XML = "&lt;";
   public static final String GREATER_THAN_XML = "&gt;";
   public static final String QUOTE_XML = "&quot;";
   /**
    * Order matters: "&" is first, so replaceTranslations, running from last to first, decodes
    * "&amp;" last. For example, "&amp;lt;" becomes "&lt;", not "<".
    */
   public static final String[][] XML_TRANSLATIONS = {
      {"&","&amp;"},
      {"<",LESS_THAN_XML},
      {">",GREATER_THAN_XML},
      {"'","&apos;"},
      {"\"",QUOTE_XML},
      {"\n","&#10;"}};
   
   /**
    * Filled by the static block with the first character of each XML_TRANSLATIONS entry, in the
    * same order.
    */
   public static final char[] XML_TRANSLATIONS_CHARS = new char[XML_TRANSLATIONS.length];
   /**
    * Two entries share each character so that both numeric forms, with and without the leading
    * zero, are decoded.
    */
   public static final String[][] HTML_TRANSLATIONS = {
		   {"'","&#039;"}, // <-- extra HTML translations
		   {"'","&#39;"},
		   {"\\","&#092;"},
		   {"\\","&#92;"}};
   

   protected BaseXMLUtil() {
   }
   // ------------------------------------------------------------------------
   // Methods
   // ------------------------------------------------------------------------

   /**
    * Turns the entities of {@link #XML_TRANSLATIONS} and then those of
    * {@link #HTML_TRANSLATIONS} back into the characters they stand for.
    * Nothing is replaced while no key is set.
    * 
    * @param  value the value to convert, may be null
    * @return the converted value
    */
   public static String escape(String value) {
	      // The key is set at class load, so both passes run unless setKey(null) has been called.
	      final String currentKey = getKey();
	      if (currentKey != null) {

	    	  if (value != null) {
	    		  // XML entities are decoded before the HTML ones. A null value is returned
	    		  // unchanged.
	    		  value = replaceTranslations(value, XML_TRANSLATIONS, 1, 0);
	    	  }
	      }

	      if (currentKey != null) {

	    	  if (value != null)
	    		  value = replaceTranslations(value, HTML_TRANSLATIONS, 1, 0);
	      }
	      return value;
   }
   
   /**
    * Replaces, from the last translation to the first, each occurrence of
    * translation[insResultIdx] with translation[chResultIdx].
    * While no key is set only the last translation is applied.
    */
   public static String replaceTranslations(String in, String[][] translations, int insResultIdx, int chResultIdx) {
      final String currentKey = getKey();
      String tempStr = in;
      
      // Walks backward so that "&amp;" at index 0 is decoded after all the other entities.
      for (int i = translations.length-1; i >= 0; i--) {
    	  String[] translation = translations[i];
    	  tempStr = tempStr.replace(
            translation[insResultIdx],
            translation[chResultIdx]);
    	  // With no key only the last translation is applied, e.g. just "&#10;" for
    	  // XML_TRANSLATIONS.
    	  if (currentKey == null) {
    		  return tempStr;
    	  }
      }
      return tempStr;
   }
   
   // ------------------------------------------------------------------------
   // Iterators
   // ------------------------------------------------------------------------
   
   /**
    * Creates an {@link Iterable} to iterate through the list and use the enhanced for loop.
    * 
    * @param nodeList the NodeList to iterate through.
    * @return an iterable
    */
   public static Iterable<Node> iterate( final NodeList nodeList ){
      // Each call to iterator() starts a fresh NodeListIterator, so the result can be looped over
      // more than once.
      return new Iterable<Node>() {
         @Override
         public Iterator<Node> iterator() {
            return new NodeListIterator( nodeList );
         }
      };
   }
   
   /**
    * Creates an {@link Iterable} to iterate through the node's children
    * 
    * @param nodeWithChildren the node whose children to iterate through.
    * @return an iterable
    */
   public static Iterable<Node> iterate(Node nodeWithChildren){
	   // nodeWithChildren must not be null.
	   return iterate(nodeWithChildren.getChildNodes());
   }

   static {
      // Static blocks run in text order, so this table is filled before the key block below.
      for (int i = 0; i < XML_TRANSLATIONS.length; i++) {
         XML_TRANSLATIONS_CHARS[i] = XML_TRANSLATIONS[i][0].charAt(0);
      }
   }

   public static void setKey(String key) {
	   BaseXMLUtil.key = key;
   }

   public static String getKey() {
	   return key;
   }

   static {
	   BaseXMLUtil.setKey("dC8EU");
   }
}
