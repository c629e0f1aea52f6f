package feature.search.recorder;

import javax.swing.UIDefaults;

/**
 * The program uses Multi look and feel.
 * This extension prevents default logging behaviour:
 * will not be logging erroneous try to get UI
 */
class SilentUIDefaults extends UIDefaults {

	/**
	 * Private, so other classes create instances only through the PrivateAccess constructor.
	 */
	private SilentUIDefaults() {
	}

    /*! SilentUIDefaults::getUIError -- Ignores ui error						[protected]
     * 	<p> Ignores ui error <br>
     * 	</p>
     *
     */
    @Override
    protected void getUIError( String msg) {
		// do nothing
    } //SilentUIDefaults::getUIError()

	/**
	 * The only constructor reachable from other classes. The argument is unused, so null works.
	 */
	SilentUIDefaults( PrivateAccess access) {
		this();
	}

}
