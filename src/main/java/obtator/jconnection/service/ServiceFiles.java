/*
 * Keeps the process-wide static paths of the service and SSO exchange files under an install
 * directory, with an optional filename prefix. Each init method builds both paths, deletes any
 * existing files at them and then stores the paths. The static streams array, made non-null when
 * the class loads, decides whether input paths are built from the directory or taken as the bare
 * prefix. The init methods also change shared flags, so calls to them affect each other.
 */
package obtator.jconnection.service;

import java.nio.file.Paths;

import obtator.jutils.AppSettings;
import obtator.jutils.FileUtils;

public class ServiceFiles {
	public static final String SVC_IN_FILE = "svcIn.t";
	public static final String SVC_OUT_FILE = "svcOut.t";
	public static final String SSO_IN_FILE = "ssoIn.t";
	public static final String SSO_OUT_FILE = "ssoOut.t";

	protected static String svcOutputPath;
	protected static String svcInputPath;
	public static String ssoInPath;
	public static String ssoOutPath;

    /**
     * Only whether this is null is checked in this class; the static block makes it non-null when
     * the class loads.
     */
    private static AppSettings[] streams;

    static {
        if (getStreams() == null) {
            setStreams(new AppSettings[1]);
        }
    }

	public static void setSvcOutputPath(String svcOutputPath) {
		ServiceFiles.svcOutputPath = svcOutputPath;
	}

	public static void setSvcInputPath(String svcInputPath) {
		ServiceFiles.svcInputPath = svcInputPath;
	}

	public static void initService(String installDir) {
		initServiceFiles(installDir, null);
	}

	public static void initServiceFiles(String installDir, String prefix) {       
        // Example with streams non-null and prefix "a_": the names "a_svcIn.t" and "a_svcOut.t"
        // are joined to installDir by AppSettings.buildPath. Existing files at both paths are
        // deleted before the paths are stored. A null prefix becomes "" on this branch.
        AppSettings[] streams = getStreams();
        String svcInputPath = prefix;
        
        if (streams != null) {
            if (prefix == null) {
                prefix = "";
            }
		    svcInputPath = AppSettings.buildPath(installDir, prefix + SVC_IN_FILE);
        }
		
		String svcOutputPath = AppSettings.buildPath(installDir, prefix + SVC_OUT_FILE);

        boolean exists = FileUtils.exists(svcInputPath);

        if (streams != null) {
            if (exists) {
		        FileUtils.delete(Paths.get(svcInputPath));
            }
            exists = FileUtils.exists(svcOutputPath);
        }

        if (exists) { 
            FileUtils.delete(Paths.get(svcOutputPath));
        }
        
        setSvcInputPath(svcInputPath);
        setSvcOutputPath(svcOutputPath);
        
        // Replaces streams with a fresh one-element array whenever AppSettings flags are set.
        if (AppSettings.getFlags() != null) {
            setStreams(new AppSettings[1]);
        }
	}

	public static void initSsoFiles(String installDir, String prefix) {
        // Uses the same steps as initServiceFiles for the SSO names, storing the results in the
        // public fields. When streams is null it sets the AppSettings flags instead.
        AppSettings[] streams = getStreams();
        String userSsoInPath = prefix;
        
	    if (streams != null) {
            if (prefix == null) {
                prefix = "";
            }
            userSsoInPath = AppSettings.buildPath(installDir, prefix + SSO_IN_FILE);
        }

		String userSsoOutPath = AppSettings.buildPath(installDir, prefix + SSO_OUT_FILE);

        boolean exists = FileUtils.exists(userSsoInPath);

        if (streams != null) {
            if (exists) {
		        FileUtils.delete(Paths.get(userSsoInPath));
            }
            exists = FileUtils.exists(userSsoOutPath);
        }

        if (exists) {
		    FileUtils.delete(Paths.get(userSsoOutPath));
        }
        
        ssoInPath = userSsoInPath;
        ssoOutPath = userSsoOutPath;

        if (streams == null) {
            AppSettings.setFlags(new String[1]);
        }
	}

    public static void setStreams(AppSettings[] streams) {
        ServiceFiles.streams = streams;
    }

    public static AppSettings[] getStreams() {
        return streams;
    }
}
