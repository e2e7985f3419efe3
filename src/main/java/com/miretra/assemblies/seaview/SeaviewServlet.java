/*
 * Sets up a servlet with a language pack, a repository directory and a publish key taken from
 * configuration. init first gathers the servlet context's String attributes into a ContextConfig.
 * Only when that reports itself unconfigured does it read a properties file, named by the
 * servlet-properties-file init parameter or defaulting to WEB-INF/servlet.conf. It then
 * instantiates the language pack class by name and checks the repository directory, turning each
 * failure into a ServletException.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LocalRepository;
import com.miretra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public abstract class SeaviewServlet extends HttpServlet {

	/**
	 * Set by init, together with the language pack and publish key, for subclasses to use once
	 * init has completed.
	 */
	protected File repository;
    protected LanguagePack languagePack;
    protected String configSetting;
	
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        
        /*
         * First, look for config params
         */
        Properties config_params = new Properties();
        for(Enumeration e=getServletContext().getAttributeNames(); e.hasMoreElements();) {
        	String paramname = (String)e.nextElement();
        	Object paramvalue = getServletContext().getAttribute(paramname);
        	// Non-String attributes are skipped, since the Properties holds only strings.
        	if (paramvalue instanceof String)
        		config_params.setProperty(paramname, (String)paramvalue);
        }
        ContextConfig context = new ContextConfig(config_params);
        
        /*
         * If no config params are found, use the properties file
         */
        if (!context.isConfigured()) {
            try {
                context = loadServletProperties();
            }
            catch(Exception e) {
                throw new ServletException("["+Branding.getBrand().getAppName()+"Servlet] Error loading servlet properties", e);
            }
        }

        try {
            // The class named by the language-pack setting needs a public no-argument constructor;
            // any failure to load or create it becomes a ServletException.
            languagePack = (LanguagePack) Class.forName(context.getLanguagePack()).newInstance();
        }

        catch(Exception e) {
            throw new ServletException("["+Branding.getBrand().getAppName()+"Servlet] Bad property setting for 'language-pack'", e);
        }

        try {
            repository = new File(context.getRepository());
            // The ServletException thrown here is not a RuntimeException, so it passes the catch
            // below unchanged; only runtime errors, such as the NullPointerException from a null
            // repository path, are rewrapped.
            if (!LocalRepository.isRepository(repository))
                throw new ServletException
                    ("["+Branding.getBrand().getAppName()+"Servlet] Bad property setting for 'repository' (not a valid "+Branding.getBrand().getAppName()+" repository. "
                                           +"Does dir exist? "
                                           +"Does it contain a repository XML file? "
                                           +"If not, create repository via client.)");
        }
        catch(RuntimeException e) {
            throw new ServletException("["+Branding.getBrand().getAppName()+"Servlet] Bad property setting for 'repository'", e);
        }

        configSetting = context.getPublishKey();
        
    }

    private ContextConfig loadServletProperties() throws IOException {
        // look in servlet context 
        String confPath = getServletContext().getInitParameter("servlet-properties-file");

        // or default to WEB-INF/servlet.conf
        if (confPath==null) {
	        // getRealPath returns null when the web application is not deployed as files on disk,
	        // for example when it runs from an unexpanded archive.
	        String webInfDir = getServletContext().getRealPath("WEB-INF");
	        if (webInfDir==null)
	            throw new IllegalStateException
	                ("Unable to discover location of web-inf directory. Please use init parameter 'servlet-properties-file'");
	        confPath = webInfDir+"/servlet.conf";
        }
        
        File pfile = new File(confPath);
        // A missing file stops loading with FileNotFoundException, which init wraps in a
        // ServletException.
        if (!pfile.exists())
            throw new FileNotFoundException(pfile.getAbsolutePath());
        
        return loadPropertiesFile(pfile);
    }

	private ContextConfig loadPropertiesFile(File pfile)throws IOException {
        Properties props = new Properties();
        FileInputStream istr = null;
        
        try {
            istr = new FileInputStream(pfile);
            props.load(istr);
            return new ContextConfig(props);
        }
        finally {
            // Closes the stream whether loading succeeds or fails.
            StreamUtil.close(istr);
        }
	}
}
