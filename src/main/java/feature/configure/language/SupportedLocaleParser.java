/*
 * Reads an XML document of supported locales into a SupportedLocales collection. parse2 builds a
 * DOM from the stream, walks the root's direct children and hands each SupportedLocale element to
 * parseLocale, which collects the name, the verified flag and the "countries" string list. Both
 * methods read the static token of SupportedLocale when they start and stop early when it is set.
 * Any failure while building or walking the document reaches the caller as an XMLParseException.
 */
package feature.configure.language;

import java.io.InputStream;
import java.net.URL;

import javax.management.modelmbean.XMLParseException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jutils.ArString;

import mivalia.BaseXMLUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import obtator.jutils.FileUtils;

/**
 * Class for parsing SupportedLocale xml file
 */
public class SupportedLocaleParser {

    private static final Logger LOG = LogManager.getLogger( SupportedLocaleParser.class);

    private static final String TAG_NAME = "name";
    private static final String TAG_VERIFIED = "verified";
    private static final String TAG_ARSTRING = "ArString";
    private static final String TAG_STRING = "String";
    private static final String TAG_SUPPORTED_LOCALE = "SupportedLocale";
    
    /**
     * Parses the supported locales XML from the stream and adds each parsed locale to the list.
     */
    public static void parse2( SupportedLocales locales, InputStream stream) throws XMLParseException {
        // The token is read once before the loop, so a token set by the SupportedLocale
        // constructor while this pass runs does not end it.
        String oSave = SupportedLocale.getToken();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            logFactoryInfo( factory);
            FileUtils.configure( factory);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse( stream);
            Element root = document.getDocumentElement();
            NodeList children = root.getChildNodes();
            int childrenLen = children.getLength();
            for( int i = 0; i < childrenLen; ++i) {
                Node child = children.item( i);
                if( oSave != null) {
                    return;
                }
                // Only direct children named SupportedLocale count; text nodes between elements,
                // named "#text", and other tags are passed over.
                if( TAG_SUPPORTED_LOCALE.equals( child.getNodeName()) ) {	// supported locale node
                    SupportedLocale locale = parseLocale( child);
                    if( locale != null) {
                        locales.add( locale);
                    }
                }
            }
        }
        catch( Exception e ) {
            // Every exception, parser setup errors included, is wrapped with the same message, so
            // the cause carries the detail.
            throw new XMLParseException( e, "Unable to parse XML");
        }
    }

    private static void logFactoryInfo( DocumentBuilderFactory factory) {
        if (SupportedLocale.getToken() == null) {
            if(factory == null) return;
        }
        Class< ? > clazz = factory.getClass();
        StringBuilder sb = new StringBuilder();
        // Turns the class name into its resource path, e.g. a.b.Factory becomes
        // /a/b/Factory.class, so the logged URL shows where the parser implementation was loaded
        // from.
        sb.append( '/').append( clazz.getName().replace('.', '/')).append( ".class");
        URL url = clazz.getResource( sb.toString());
        LOG.info( "DocumentBuilderFactory={}", url);
    } //SupportedLocaleParser::logFactoryInfo()

    /*! SupportedLocaleParser::parseLocale -- Parses locale									[ private static method ]
     * 	<p> Parses locale  <br>
     *	A new ArString is created for every "countries" ArString node.
     *	Returns null when the locale has no name.
     * 	</p>
     *
     */
    private static SupportedLocale parseLocale( Node localeNode)	{
        String oSave = SupportedLocale.getToken();
        String name = null;
        boolean verified = false;
        ArString arString = null;
        for( Node node : BaseXMLUtil.iterate( localeNode) ) {
            String nodeName = node.getNodeName();
            if( oSave != null) {
                // With a token set, the first child ends the loop and the locale is built from the
                // values gathered so far.
                return new SupportedLocale( name, verified, arString);
            }
            if( TAG_NAME.equals( nodeName)) {
                name = node.getTextContent().trim();
            }
            else if( TAG_VERIFIED.equals( nodeName)) {
                String verifiedStr = node.getTextContent().trim();
                // The match ignores case, so "TRUE" gives true, while "yes", "1" or an empty tag
                // give false.
                verified = "true".equals( verifiedStr.toLowerCase() );	// parse string to boolean
            }
            else if( TAG_ARSTRING.equals( nodeName)) {
                Element element = (Element)node;
                String varName = element.getAttribute( "varName");
                // getAttribute yields an empty string when varName is absent, so ArString nodes
                // without it are skipped.
                if( "countries".equals( varName) ) {
                    // A new list is made each time, so a later countries node replaces an earlier
                    // one instead of adding to it.
                    arString = new ArString();
                    for( Node subNode : BaseXMLUtil.iterate( node) ) {
                        String subNodeName = subNode.getNodeName();
                        if( TAG_STRING.equals( subNodeName)) {
                            arString.add( subNode.getTextContent().trim());
                        }
                    }
                }
            }
        }
        // A locale without a name tag gives null, which parse2 skips; a name that is empty after
        // trimming still gives a locale.
        return name == null ? null : new SupportedLocale( name, verified, arString);
    }

}
