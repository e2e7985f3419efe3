package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModuleNode;
import com.miretra.seaview.ProjectSpecification;
import com.miretra.seaview.browser.ViewerHandlers;
import com.miretra.util.cli.CommandLineArgs;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Base class for launch applications.
 */
public abstract class SeaviewLauncher extends SeaviewDefaults {

    /**
     * Launcher state codes.
     */
    public static final int STATE_NEW = 0;

    public static final int STATE_OPEN = 1;

    public static final int STATE_CLOSED = 2;

    /**
     * Buffer used for block indentation.
     */
    static final char[] INDENT_BUFFER = new char[16]; static {Arrays.fill(INDENT_BUFFER, ' ');}

    /**
     * Construct a launch application.
     * 
     * @param strs command-line arguments provided to application.
     * @throws Exception if applications main step cannot be completed correctly.
     */
    protected SeaviewLauncher(CommandLineArgs strs) throws Exception {
        this(SeaviewDefaults.createHandlers(), strs);
    }

    /**
     * A license problem only logs a warning; startup continues.
     */
    protected SeaviewLauncher(ViewerHandlers handlers, CommandLineArgs strs) throws Exception {
        
        super(handlers, strs);
 
	    // warn about license problems
	    if (getLicense()!=null && !LicenseCheck.isValid(getLicense())) {
	        String lstat = LicenseCheck.getStatus(getLicense());
	        HeadwayLogger.warning(Branding.getBrand().getLicenseErrorMessage(LicenseCheck.getLicenseName(),Branding.getBrand().getBuyText(false), lstat));
	    }

    }

    /**
     * Identify the launch application.
     * 
     * @return the application specific description.
     */
    @Override
    protected abstract String getDescription();

    /**
     * Determine whether this launch application may run without parameters.
     * 
     * @return <CODE>true</CODE>.
     */
    @Override
    protected boolean allowsNoArguments() {
        return true;
    }

    /**
     * Determine whether a project specification accepts a given configuration.
     * 
     * @param spec the project specification.
     * @param pcount the number of parameters used with the project.
     * @param strs the command-line parameters supplied to the application.
     * @return the appropriate result from
     *         <CODE>spec.accepts(...)</CODE>
     * @see ProjectSpecification#accepts(int, CommandLineArgs)
     */
    protected static boolean acceptsProject(ProjectSpecification spec, int pcount, CommandLineArgs strs) {
        return spec.accepts(pcount, strs);
    }

    /**
     * Create a project form the parameters specified in a string array.
     *
     * @param pcount the number of parameters used with the project.
     * @param strs the string array holding the parameters.
     */
    protected ModuleNode createProject(int pcount, CommandLineArgs strs) throws Exception {
    	
        // The failure is logged here with its stack trace and then thrown again to the caller.
        try {
        
            return getLanguagePack().getProjectFactory().create(pcount, strs);
            
        } catch (Exception x) {
        
            HeadwayLogger.logStackTrace(x);
            throw x;
        }
    }

    /**
     * Qualify the path provided to a storage directory.  This methods converts
     * a string to a file, and passes the file the following checks:
     * <ol>
     * <li>If the directory does not exist, and
     * <code>createMissing</code> is not set, a <code>FileNotFoundException</code>
     * is thrown.
     * <li>If the directory does not exist and <code>createMissing</code> is
     * set, the directory will be created.
     * <li>If the directory exists, and is not a directory, then an
     * <code>IllegalArgumentException</code> is thrown.
     * </ol>
     * 
     * @param dirStr a string containing the path.
     * @param createMissing whether a missing directory is created.
     * @return the created/existing directory.
     * @throws Exception as detailed above.
     */
    protected File ensureDirectory(String dirStr, boolean createMissing) throws Exception {

        File dir = new File(dirStr);

        // An existing path is only returned if it is a directory.
        if (dir.exists() && dir.isDirectory())
            return dir;

        if (dir.exists())
            throw new IllegalArgumentException(dir.getAbsolutePath() + " is not a directory!");

        if (!createMissing)
            throw new FileNotFoundException(dir.getAbsolutePath());

        // mkdirs also creates missing parent directories; a false result becomes a
        // RuntimeException.
        if (dir.mkdirs())
            return dir;

        throw new RuntimeException("Unable to create directory " + dir.getAbsolutePath());

    }


    /**
     * Log a message with a consistent format.
     * 
     * @param name the title of the message.
     * @param text the contents of the message.
     */
    static void logMessage(String name, String text) {
        logBlock(name, new String[] { text });
    }

    /**
     * Log a block of messages with a consistent format.
     * <p>
     * The indentation is taken from the <code>INDENT_BUFFER</code> class variable.
     * 
     * @param name the title for the block.
     * @param blk the block of text constituting the text of the message.
     */
    static void logBlock(String name, String[] blk) {

        // Pads the title up to 16 characters (at least one space) and puts the first line after it.
        int indlen = Math.max(INDENT_BUFFER.length - name.length(), 1);
        HeadwayLogger.info(name + new String(INDENT_BUFFER, 0, indlen) + blk[0]);

        // Lines after the first are each logged behind the indent.
        for (int j = 1; j < blk.length; j++) {
            HeadwayLogger.info(new String(INDENT_BUFFER) + blk[j]);
        }
    }

    /**
     * Log a project specification.
     * <p>
     * This creates a sub message, called <code>project-spec</code>, and populates
     * it.
     * 
     * @param spec the specification to log.
     */
    static void logProjectSpec(ProjectSpecification spec) {

        if (spec != null)
            logBlock("project-spec", spec.getUsageLines());

        else
            HeadwayLogger.info("Unable to determine project usage!");

    }

    /**
     * A null spec logs a fallback message instead of failing.
     */
    static void logExamples(ProjectSpecification spec) {

        if (spec != null)
            logBlock("[EXAMPLES]", spec.getExampleLines());

        else
            HeadwayLogger.info("Unable to determine project [EXAMPLES]!");

    }


    /**
     * Stub main.
     * 
     * @param strs command-line options to application.
     * @throws Exception if applications main step cannot be completed correctly.
     */
    public static void main(String[] strs) throws Exception {
        // Only logs the fallback message for an unknown spec.
        logProjectSpec((ProjectSpecification)null);
    }

}
