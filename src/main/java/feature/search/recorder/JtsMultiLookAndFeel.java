package feature.search.recorder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.multi.MultiLookAndFeel;

import mivalia.DontObfuscate;

import obtator.jutils.AppSettings;

/**
 * Multiplexing look and feel whose defaults are a SilentUIDefaults copy, so lookups of missing UI
 * classes print nothing.
 */
public class JtsMultiLookAndFeel extends MultiLookAndFeel implements DontObfuscate {
    static {
        if(JtsMultiLookAndFeel.checkState() == 0) {
            JtsMultiLookAndFeel.setState(2);
        }
    }
    
    /*! JtsMultiLookAndFeel::JtsMultiLookAndFeel -- Creates the multi look and feel									[ public ]
     * 	<p> Copies the original defaults into a UIDefaults that does not write <br>
     *	UI errors to System.err.
     * 	</p>
     *
     */
    public JtsMultiLookAndFeel() {
        int state = getState();
        UIDefaults originalTable = super.getDefaults();
        // m_table is already set here, because field initializers run after super() and before
        // this body.
        m_table.putAll( originalTable);
        // Runs only when state is non-zero.
        if( state != 0) {
            AppSettings.handleArgs( new String[4]);
        }
    } //JtsMultiLookAndFeel::JtsMultiLookAndFeel()

    /*! JtsMultiLookAndFeel::getDefaults -- Gets defaults			                	[ public ]
     * 	<p> Gets defaults  <br>
     * 	</p>
     *
     */
    @Override
    public UIDefaults getDefaults() {
        // Returns the same table on every call, so entries put by callers persist.
        return m_table;
    } //JtsMultiLookAndFeel::getDefaults()

    /*! JtsMultiLookAndFeel::installLookAndFeel -- Install look and feel					        [static]
     * 	<p> Sets look and feel. 
     * 	set swing.plaf.multiplexinglaf to this.	<br>
     * 	If the UIManager is already initialized, its defaults are initialized again.
     * 	</p>
     *
     */
    public static void installLookAndFeel() {
        int combinedState = getState();
        // The value must equal this class's fully qualified name. Moving or renaming the class
        // means updating this string.
        System.setProperty( "swing.plaf.multiplexinglaf", "feature.search.recorder.JtsMultiLookAndFeel");
        try {
            Class< UIManager > clazz = UIManager.class;
            // Calls private UIManager members by reflection. Any failure is caught below and only
            // printed, and by then the property above is already set.
            Method method = clazz.getDeclaredMethod( "getLAFState");
            method.setAccessible( true);
            Object state = method.invoke( null);
            Class clazz1 = state.getClass();
            Field field = clazz1.getDeclaredField( "initialized");
            field.setAccessible( true);
            // with a non-zero state the field stays here and the cast below fails
            Object uiProperties = field;
            // If UIManager is not initialized yet, nothing more is needed: it reads the property
            // on its first initialization.
            if( combinedState == 0) {
                if( !field.getBoolean( state) ) return;

                method = clazz.getDeclaredMethod( "loadSwingProperties");
                method.setAccessible( true);
                uiProperties = method.invoke( null);
            }
            Properties properties = (Properties) uiProperties;

            // Re-runs UIManager's initialization steps with the freshly loaded properties so the
            // already initialized manager uses the new multiplexing class.
            method = clazz.getDeclaredMethod( "initializeSystemDefaults", Properties.class);
            method.setAccessible( true);
            method.invoke( null, properties);

            method = clazz.getDeclaredMethod( "initializeDefaultLAF", Properties.class);
            method.setAccessible( true);
            method.invoke( null, properties);

            method = clazz.getDeclaredMethod( "initializeAuxiliaryLAFs", Properties.class);
            method.setAccessible( true);
            method.invoke( null, properties);

            method = clazz.getDeclaredMethod( "initializeInstalledLAFs", Properties.class);
            method.setAccessible( true);
            method.invoke( null, properties);
        } //try
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    } //JtsMultiLookAndFeel::installLookAndFeel()

    /**
     * The PrivateAccess argument is ignored, so null is accepted.
     */
    private final UIDefaults m_table = new SilentUIDefaults( null);
    
    private static int state;

	/*! JtsMultiLookAndFeel::setState -- Sets state				                	[static]
	 * 	<p> Sets state <br>
	 * 	</p>
	 *
	 */
	public static void setState(int state) {
		JtsMultiLookAndFeel.state = state;
	} //JtsMultiLookAndFeel::setState()

		/*! JtsMultiLookAndFeel::getState -- Gets state			                	[static]
		 *  <p> Gets state <br>
		 * 	</p>
		 *
		 */
		public static int getState() {
			return state;
		} //JtsMultiLookAndFeel::getState()

		/*! JtsMultiLookAndFeel::checkState -- Checks state				[static]
		 * 	<p> Checks state <br>
		 * 	</p>
		 *
		 */
		public static int checkState() {
			// Returns 0 when state is non-zero and 20 when it is zero, e.g. state 2 gives 0.
			if(getState() != 0) return  0;
			return 20;
		} //JtsMultiLookAndFeel::checkState()
}
