/*
 * Runs an embedded Jetty server for one or more web application contexts read from
 * conf/wrapper.conf under a home directory. The constructor checks that the config file and webapp
 * directory exist, reads port, host and numbered context definitions, and prepares HTTPS and login
 * settings; start then builds connectors and handlers from that state. A secure flag starts true
 * and is cleared whenever the keystore or the secure connector cannot be set up, after which start
 * serves plain HTTP without the login constraint. main looks for the home directory in the working
 * directory and up to two parents.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class S101Server {

  private final File configFile;
  private final File webappDir;

  private final int port, sslPort;
  private final String host;

  private final List contexts = new ArrayList();

  private Server server;
  
  private SslContextFactory sslContextFactory = null;
  private HttpConfiguration httpConfig = null;
  private LoginService loginService;  
  private Constraint constraint;
  private boolean secure = true;

  public S101Server(File home, String webapp) throws Exception {
    
    HeadwayLogger.info("["+Branding.getBrand().getAppName()+" Server] Trying home directory: " + home);
    
    /*
     * Step 1: make sure key directories exist
     */
    configFile = new File(home, "conf/wrapper.conf");
    // This FileNotFoundException is what makes main retry one directory higher.
    if (!configFile.exists())
      throw new FileNotFoundException(configFile.getAbsolutePath());

    // A -war path from the command line replaces the default webapp directory under home.
    webappDir = webapp!=null? new File(webapp) : new File(home, "webapp");
    if (!webappDir.exists())
      throw new FileNotFoundException(webappDir.getAbsolutePath());
    
    /*
     * Step 2: get essential config data from wrapper.conf
     */
    Properties props = new Properties();
    FileInputStream in = new FileInputStream(configFile);
    props.load(in);
    in.close();
    
    port = requireIntProperty(props, Branding.getBrand().getAbbrevName()+".port");
    // The HTTPS port is the next port up, so a configured port of 8080 gives 8081 for HTTPS.
    sslPort = port +1;
    host = requireProperty(props, Branding.getBrand().getAbbrevName()+".host");
    
    /*
     * Step 3: locate context definitions
     */
    Set aliases = new HashSet();
    // Contexts are numbered from 1: the first index whose ContextConfig reports itself
    // unconfigured ends the scan, so entries after a missing number are never read.
    int index = 1;
    while (true) {
          
      ContextConfig context = new ContextConfig(props, index);
      if (!context.isConfigured())
        break;
        
      String problem = context.validate(true);
      if (problem==null) {
        // Aliases become context paths, so a repeated alias aborts construction with an exception,
        // while a context that fails validation logs the problem and ends the whole process with
        // status 1.
        if (aliases.contains(context.getAlias()))
          throw new IllegalStateException("Conflict on alias '"+context.getAlias()+"'. Context names must be distinct!");
        else {
          aliases.add(context.getAlias());
          contexts.add(context);
        }
      } else {
        HeadwayLogger.severe("["+Branding.getBrand().getAppName()+" Server] Configuration error: "+problem);
        System.exit(1);
      }
      
      index++;
    }
            
    /*
     * Check contexts availability
     */
    getFirstContext();
          
    /*
     * Step 4: configure ssl and logins
     */
    configureSsl(home,props);
		
  }
  
  private void configureSsl(File home, Properties props) {
	  
	  /*
	   * Jetty server configuration for ssl
	   */
	  
	  httpConfig = new HttpConfiguration();
	  // The HTTP configuration is built before any SSL step can fail because the plain connector
	  // in start uses it too.
	  httpConfig.setSecurePort(sslPort);
	  httpConfig.setSecureScheme("https");
	  httpConfig.addCustomizer(new SecureRequestCustomizer());    
	        
	  try {
		  
		  if (props==null)
			  return;
		  
		  String keyStoreFile = props.getProperty("key.store");
		  sslContextFactory = new SslContextFactory();
		  sslContextFactory.setKeyStorePath(keyStoreFile);
		  String keyStoreType = props.getProperty("key.store.type");
		  if (keyStoreType!=null && keyStoreType.length()>0) {
			  sslContextFactory.setKeyStoreType(keyStoreType);
		  }
		  String keyStorePassword = props.getProperty("key.store.password");
		  String keyManagerPassword = props.getProperty("key.manager.password");
		  
		  // Missing passwords clear secure before any login service or constraint exists, so start
		  // adds neither the HTTPS connector nor authentication.
		  if ((keyStorePassword==null) || (keyManagerPassword==null)) {
				  HeadwayLogger.warning("Cannot configure secure server, keystore password and keymanager password cannot be null." );
				  sslContextFactory = null;
				  secure = false;
		      
		      return;
		  }
		  
		  sslContextFactory.setKeyStorePassword(keyStorePassword);
		  sslContextFactory.setKeyManagerPassword(keyManagerPassword);
		  
		  /*
		   * 	Set up login
		   */    
		  loginService = new HashLoginService(
				  props.getProperty("realm.name")
				  , props.getProperty("realm.file"));
		  
		  // Authentication
		  constraint = new Constraint();
		  constraint.setName("auth");
		  constraint.setAuthenticate( true );
		  constraint.setDataConstraint(Constraint.DC_CONFIDENTIAL);

		  // Roles
		  String rolesProp = props.getProperty("roles");
		  // Roles are a semicolon-separated list, so "user;admin" becomes two roles; with no roles
		  // property the constraint uses user and admin.
		  if (rolesProp!=null)
			 constraint.setRoles(rolesProp.split(";"));
		  else
			 constraint.setRoles(new String[]{"user","admin"});    
		            
	  } catch (Exception e) {
		  // Any exception while applying the keystore settings or building the login service falls
		  // back to plain HTTP the same way.
		  HeadwayLogger.warning("Reverting to simple web server.");
		  sslContextFactory = null;
		  secure = false;
	  }
	  
  }
  
  /**
   * Both helpers turn a missing or non-integer value into IllegalStateException naming the
   * property, so construction stops with a readable message.
   */
  private String requireProperty(Properties props, String name) {
    String value = props.getProperty(name);
    if (value==null)
      throw new IllegalStateException("Mandatory configuration property '"+name+"' not set!");
    return value;
  }
  
  private int requireIntProperty(Properties props, String name) {
    String value = requireProperty(props, name);
    try {
      return Integer.parseInt(value);
    } catch (Exception e) {
      throw new IllegalStateException("Illegal configuration value '"+value+"' for property '"+name+"' (must be an int)");
    }
  }
  
  public void start() throws Exception {

	  // A second start is rejected, and stop exits the process rather than clearing server, so an
	  // instance starts at most once.
	  if (server!=null)
		  throw new IllegalStateException("Server is already running!");

	  server = new Server();

	  HandlerCollection masterHandler = new HandlerCollection();

	  // HTTPS Connector
	  ServerConnector secureConnector = null;
	  // If the secure connector cannot be built, secure is cleared here too and only the plain
	  // connector is registered below.
	  try {
		  secureConnector = new ServerConnector( server, sslContextFactory,
				  new HttpConnectionFactory(httpConfig));
		  secureConnector.setPort( sslPort );
		  secureConnector.setHost(host);
	  } catch (Exception e) {
		  secureConnector = null;
		  secure = false;
	  }

	  // HTTP Connector
	  ServerConnector connector = new ServerConnector( server,
			  new HttpConnectionFactory(httpConfig) );
	  connector.setPort( port );      
	  connector.setHost( host );

	  List connectors = new ArrayList();
	  connectors.add(connector);
	  if (secure) connectors.add(secureConnector);
	  server.setConnectors( (Connector[])connectors.toArray(new Connector[0]));

	  // Webapp context
	  Iterator it = contexts.iterator();
	  List mapping = new ArrayList();
	  while(it.hasNext()) {

		  ContextConfig cc = (ContextConfig)it.next();

		  WebAppContext applicationContext = new WebAppContext();
		  // Each context is mounted at its alias from the same webapp directory, and its
		  // repository, language pack and publish key go in as context attributes under the
		  // ContextConfig prefix.
		  applicationContext.setContextPath("/"+cc.getAlias());
		  applicationContext.setWar(webappDir.getAbsolutePath());
		  applicationContext.setAttribute(ContextConfig.contextPrefix+"."+"repository", cc.getRepository());
		  applicationContext.setAttribute(ContextConfig.contextPrefix+"."+"language-pack", cc.getLanguagePack());
		  applicationContext.setAttribute(ContextConfig.contextPrefix+"."+"publish-key", cc.getPublishKey());

		  masterHandler.addHandler(applicationContext);

		  // Only paths under /alias/tracker/ get a constraint mapping; other paths of the context
		  // have none.
		  if (constraint!=null && secure) {
			  ConstraintMapping cm = new ConstraintMapping();
			  cm.setPathSpec("/"+cc.getAlias()+"/tracker/*");
			  cm.setConstraint(constraint);
			  mapping.add(cm);
		  }
	  }

	  // let's add a handler for the default context
	  masterHandler.addHandler(new RedirectHandler());    

	  // if it is secure, 
	  // then -> ConstraintSecurityHandler
	  // else -> raw master handler
	  if (secure) {
		  // With security on, the constraint handler wraps the whole handler collection, so each
		  // request meets the constraint mappings before reaching a context and mapped paths
		  // require Basic authentication against the login service.
		  server.addBean(loginService);
		  ConstraintSecurityHandler security = new ConstraintSecurityHandler();	      
		  server.setHandler(security);
		  security.setConstraintMappings(mapping);
		  security.setAuthenticator(new BasicAuthenticator());
		  security.setLoginService(loginService);      
		  security.setHandler(masterHandler);
	  } else {
		  server.setHandler(masterHandler);
	  }

	  // Start things up!
	  server.start();
	
  }
  
  public void stop() throws Exception {
    
    if(server!=null)
      server.stop();
    
    // The process exits with status 0 after stopping, even when start was never called.
    System.exit(0);
    
  }
  
  public int getNumContexts() {
    return contexts.size();
  }
  
  public ContextConfig getContextAt(int index) {
    return (ContextConfig)contexts.get(index);
  }
  
  public ContextConfig getFirstContext() {
    /*
     * Returns the first available context.
     */
    try {
      // An empty context list surfaces as IllegalStateException; the constructor calls this after
      // the scan so a configuration without contexts fails at startup.
      return getContextAt(0);
    } catch (Exception e) {
      throw new IllegalStateException("First context not available");
    }
  }
  
  private class RedirectHandler extends ContextHandler {
    
    RedirectHandler() {
      super.setContextPath("/");
    }
    
    public void doHandle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
      
      Request r = (Request)request;
      // HandlerCollection passes each request to every handler, so only requests no context
      // handled are redirected to the first context's home page; for alias demo the target is the
      // relative path demo/tracker/home.html.
      if (!r.isHandled()) {
        
        ContextConfig context = getFirstContext();
        response.sendRedirect(context.getAlias()+"/tracker/home.html");
        
        r.setHandled(true);
      }
        
    }
    
  }

  
  /**
   * Main method
   */
  public static void main(String[] args) throws Exception {
    
    File startDir = new File(System.getProperty("user.dir"));
    
    String war = null;
    // The loop stops one short of the end so "-war" is always followed by a value; a trailing
    // "-war" is ignored and the last pair wins.
    for (int i=0; i<args.length-1; i++)
      if ("-war".equals(args[i]))
        war = args[i+1];
    
    S101Server server;
    
    // Each failed attempt moves one directory up, trying the working directory, its parent and its
    // grandparent; other exceptions, such as a missing property, are not retried.
    try {
      server = new S101Server(startDir, war);
    } catch (FileNotFoundException e) {
      try {
        server = new S101Server(startDir.getParentFile(), war);
      } catch (FileNotFoundException e2) {
        try {
          server = new S101Server(startDir.getParentFile().getParentFile(), war);
        } catch (FileNotFoundException e3) {
          HeadwayLogger.severe("Unable to locate server configuration file conf/wrapper.conf and/or webapp");
          throw e3;
        }
      }
    }
    
    server.start();

  }
  
}
