/*
 * Starts one agent module in its own class loader, then acts as that module's view of the agent
 * runtime. The constructor builds the class path from the jars in lib/extensions, the module's jar
 * under modules/, and each module named in its manifest's Depends attribute. It then calls the
 * static moduleMain of the class named by Module-Main. For domain-dommgr it first loads extended
 * configuration and a SituateContainer. Most public methods forward to the AgentRuntime held in
 * runtime. Extended configuration is one Properties object, read from and rewritten to
 * data/extended-config.properties under the install path.
 */
package com.dallara.situate.agent;

import com.dallara.situate.AnyMap;
import com.dallara.situate.Directory;
import com.dallara.situate.Principal;
import com.dallara.situate.SituateFactory;
import com.dallara.situate.alert.RuleSet;
import com.dallara.situate.di.BootStrapConfig;
import com.dallara.situate.di.BootStrapConfigLoaderImpl;
import com.dallara.situate.di.SituateContainer;
import com.dallara.situate.di.SituateContainerException;
import com.dallara.situate.di.SituateContainerImpl;
import com.dallara.situate.log.LogFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;

public class ModuleClassLoaderImpl extends URLClassLoader
    implements ModuleClassLoader
{
    /**
     * These are the lower-case values that isDebugEnabled and isTraceEnabled compare a situate
     * property against; trace also counts as debug.
     */
    static final String TRACE = "trace";

    static final String DEBUG = "debug";

    private final String moduleName;

    /**
     * Created with each loader and already used by the constructor for the install path and served
     * directory, so a runtime passed later to setRuntime serves only calls made after
     * construction.
     */
    private AgentRuntime runtime = new AgentRuntimeImpl();

    private static final String BOOTSTRAPCONFIG_FILENAME =
        "bootstrapconfig.xml";

    /**
     * SituateContainer instance for attachment of SituateProxies and for
     * injection of the dependencies.
     */
    private SituateContainer situateContainer = null;

    /**
     * Filled at startup only for domain-dommgr; other modules keep it empty unless
     * setExtendedConfigProperty is called. Its monitor serialises updates with saves, and
     * getExtendedConfig hands out this same object.
     */
    private Properties extendedConfig = new Properties();

    private static final Log log =
        LogFactory.getLog(ModuleClassLoader.class);

    /**
     * File in which this plugin's extended configuration
     * is stored.
     */
    public static final String EXTENDED_CONFIG_PROPERTY_FILE_NAME =
        "extended-config.properties";

    /**
     * Loads the specified module into memory, adding the jars it
     * depends on to the class path, and calls its moduleMain.<P>
     *
     */
    public ModuleClassLoaderImpl(final String moduleName,
                                 final Properties serverProperties)
        throws ModuleClassLoaderException
    {
        // Starts with no URLs; each jar is added below with addURL, so the search order is
        // extension jars, the module jar, then its dependencies, with the default parent loader
        // consulted first.
        super(new URL[0]);
        this.moduleName = moduleName;

	// The caller's context loader is saved and this loader installed, so code run during startup,
	// including moduleMain and the container, resolves classes through the module class path; both
	// the success path and the catch block put it back.
	ClassLoader cl = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(this);
        // With an install path of /opt/s and module x, this is /opt/s/modules/x.jar.
        File file =
            new File(getInstallPath() + "/modules/" +
                     moduleName + ".jar");
	
	File extensionsDir = new File(getInstallPath() + "/lib/extensions");
        try
        {
	    // Add any jars in the extensions dir to the classpath.
	    File[] extensions = extensionsDir.listFiles();
	    
	    // listFiles returns null if the extensions directory is missing or unreadable; the module
	    // then starts without extensions.
	    for (int x = 0; extensions != null && x < extensions.length; x++)
	    {
		// Only names ending in exactly .jar or .JAR are added; other entries, including a
		// mixed-case suffix such as .Jar, are skipped.
		if (!extensions[x].getName().endsWith(".jar") &&
		    !extensions[x].getName().endsWith(".JAR"))
		{
		    continue;
		}
		
		URL url = extensions[x].toURI().toURL();
		addURL(url);
	    }

            // Opening the jar throws if the module file is missing or not a jar, which fails the
            // whole start through the catch below.
            JarFile jarFile = new JarFile(file);
            // Load up all the modules dependencies
            Manifest manifest = jarFile.getManifest();
            // The manifest is already in memory, so the jar is closed before anything is loaded
            // from it; the loader later reaches it through its URL.
            jarFile.close();
            if (manifest == null)
            {
                throw new Exception(
                    "No manifest present in .jar");
            }

            Attributes attr = manifest.getMainAttributes();
            if (attr == null)
            {
                throw new Exception(
                    "No main attributes in .jar manifest");
            }
	    
            // Module-Main names the class whose static moduleMain is invoked later; without it the
            // module cannot start.
            String mainClassName = attr.getValue("Module-Main");
            if (mainClassName == null)
            {
                throw new Exception(
                    "No Module-Main .jar manifest");
            }

            // The module jar is added only after the manifest checks pass, and after the extension
            // jars.
            addURL(file.toURI().toURL());

            // Depends is a comma-separated list of module names; for example "a, b" adds
            // modules/a.jar and modules/b.jar. Names are trimmed, but the files are not checked
            // for existence here.
            String dependsStr = attr.getValue("Depends");
            if (dependsStr != null)
            {
                StringTokenizer tkns =
                    new StringTokenizer(dependsStr, ",");
                while (tkns.hasMoreTokens())
                {
                    String dependModule = tkns.nextToken().trim();
                    file =
                        new File(getInstallPath() + "/modules/" +
                                 dependModule
                                 + ".jar");
                    addURL(file.toURI().toURL());
                }
            }
            
            // Only this module gets extended configuration and a SituateContainer. For any other
            // module situateContainer stays null, so getContainer returns null and
            // completeRegistration does nothing.
            if (moduleName.equals("domain-dommgr"))
            {
    			if (log.isDebugEnabled())
    			{
        			log.debug("Loading extended config");
    			}
    
    			// Load extended configuration
    			loadExtendedConfigProperties();
            
                if (log.isDebugEnabled())
                {
                    log.debug(
                        "Initializing SituateContainer and Dependency Injection Framework");
                }
                
    			// The container configuration is read from bootstrapconfig.xml directly under the
    			// install path.
    			File configFile = new File(getInstallPath() + "/" +
    						   BOOTSTRAPCONFIG_FILENAME);
                
    			// A missing configuration file and a container that fails to start both end the
    			// JVM rather than raising ModuleClassLoaderException.
    			try
    			{
    	            	    FileReader reader = new FileReader(configFile);
    	            	    BootStrapConfig config = new BootStrapConfigLoaderImpl().
    	            		load(reader);
    	            	    situateContainer = new SituateContainerImpl(config);
    			}
    			catch (FileNotFoundException e)
    			{
    				log.fatal("No container configuration file found: " +
    						  configFile);
    	                        System.exit(1);
    			}
    			catch (SituateContainerException e)
    			{
    				log.fatal("DI framework failed to start, exiting!",
    						  e);
    				System.exit(1);
    			}
            }
            
            // Initialize the factory.
            SituateFactory.getInstance().setDirectory(runtime.getServesDirectory());

            if (log.isDebugEnabled())
            {
                log.debug("Launching module-main: " + mainClassName);
            }
            
            // Get the module's main class and start it up.
            Class<?> mainClass = findLoadedClass(mainClassName);
            // A class already loaded by this loader is reused; otherwise loadClass resolves it.
            if (mainClass == null)
            	mainClass = loadClass(mainClassName);
            
            if (mainClass == null)
            {
                throw new Exception("No main class in .jar: " +
                                    mainClassName);
            }
            else
            {
                // The one-argument moduleMain(ModuleClassLoader) is preferred. Only if it is
                // absent is moduleMain(ModuleClassLoader, Properties) tried, with the server
                // properties. Both are invoked as static methods. If neither exists, getMethod
                // throws and the outer catch reports the failure. It does the same for an
                // exception thrown inside moduleMain, which reflection delivers wrapped.
                try
                {
                    Method mainMethod =
                        mainClass.getMethod(
                            "moduleMain",
                            new Class[] { ModuleClassLoader.class });
                    mainMethod.invoke(
                        null,
                        new Object[] { this });
                }
                catch (NoSuchMethodException ne)
                {
                    Method mainMethod =
                        mainClass.getMethod(
                            "moduleMain",
                            new Class[] { ModuleClassLoader.class,
                                          Properties.class });

                    if (mainMethod != null)
                    {
                        mainMethod.invoke(null, new Object[]
                        {
                            this, serverProperties
                        });
                    }
                    else
                    {
                        throw new Exception(
                            "No main method in class");
                    }
                }
            }
            // Reached only after moduleMain returns, so the module's own startup work runs with
            // this loader as context loader.
            Thread.currentThread().setContextClassLoader(cl);
        }
        catch (Exception e)
        {
            // Every startup failure is logged and thrown to the caller, with the previous context
            // class loader put back.
            log.fatal("Unexpected exception starting module.", e);
            Thread.currentThread().setContextClassLoader(cl);
            throw new ModuleClassLoaderException("Unable to start module " + moduleName, e);
        }
    }

    public void setPassword(String key, String value,
                            String userEnc)
    {
	runtime.setPassword(key, value, userEnc);
    }

    public String getPassword(String key, String userEnc)
    {
        return (runtime.getPassword(key, userEnc));
    }

    public Class<?> loadClass(String name)
        throws ClassNotFoundException
    {
        return (super.loadClass(name));
    }
    
    
    /**
     * Null unless this loader started domain-dommgr and its container came up.
     */
    public SituateContainer getContainer()
    {
        return (situateContainer);
    }

    public String getInstallPath()
    {
        return (runtime.getInstallPath());
    }

    public void setPassword(String id, String password)
    {
        runtime.setPassword(id, password);
    }

    public String getPassword(String id)
    {
        return (runtime.getPassword(id));
    }

    public String decodePassword(String enc)
    {
        return (runtime.decodePassword(enc));
    }

    public String[] validateLogin(String username,
                                  String password)
    {
        return (runtime.validateLogin(username, password));
    }

    public void addShutdownHandler(ShutdownHandler handler)
    {
        runtime.addShutdownHandler(handler);
    }

    public String[] getNativeGroups(String username)
    {
        return (runtime.getNativeGroups(username));
    }

    public String[] getLocalAuthServices()
    {
        return runtime.getLocalAuthServices();
    }

    public String getServesDomain()
    {
        return runtime.getServesDomain();
    }

    public String getServerMode()
    {
        return runtime.getServerMode();
    }

    public String getAuthenticates()
    {
        return runtime.getAuthenticates();
    }

    public String getLicenseValue(String key)
    {
        return runtime.getLicenseValue(key);
    }

    public String getLicenseKeys()
    {
        return runtime.getLicenseKeys();
    }

    public com.dallara.situate.Attributes getLicense()
    {
        return runtime.getLicense();
    }

    public boolean setLicense(String licenseStr)
    {
        return runtime.setLicense(licenseStr);
    }

    public com.dallara.situate.Attributes getLicenseRequest()
    {
        return runtime.getLicenseRequest();
    }

    public boolean isLicenseExpired()
    {
        return runtime.isLicenseExpired();
    }

    public Principal loginServiceUser(String key)
    {
        return runtime.loginServiceUser(key);
    }

    public Directory getServesDirectory()
    {
        return runtime.getServesDirectory();
    }

    public void addStatRow(int perfmon, int inst, String text,
                           Object[] args)
    {
        runtime.addStatRow(perfmon, inst, text, args);
    }

    public void startStatEntry()
    {
        runtime.startStatEntry();
    }

    public void endStatEntry()
    {
        runtime.endStatEntry();
    }

    public void notifyRuleSetAddOrChange(RuleSet rs,
                                         String[] tags)
    {
        runtime.notifyRuleSetAddOrChange(rs, tags);
    }

    public void notifyRuleSetRemoved(String rsname,
                                     String domain,
                                     String[] tags)
    {
        runtime.notifyRuleSetRemoved(rsname, domain, tags);
    }

    public void registerRuleHelper(RuleHelper m)
    {
        runtime.registerRuleHelper(m);
    }

    public void setReady(boolean b)
    {
        runtime.setReady(b);
    }

    /**
     * Loads the extended-config.properties file found in the agent's
     * data directory.
     *
     * @return Properties   The Properties object containing the extended
     *                      configuration parameters.
     * @throws ModuleClassLoaderException if an unexpected error occurs reading
     *                      the file.  If the file does not exist the
     *                      Properties object is returned unchanged.
     */
    private Properties loadExtendedConfigProperties()
	throws ModuleClassLoaderException
    {
	// The child begins with a separator, and File(parent, child) joins them into
	// <install>/data/extended-config.properties. Properties.load merges into the existing object,
	// so keys already set stay unless the file overrides them; a missing file leaves the object
	// unchanged.
	try (Reader r = new FileReader(
		new File(getInstallPath(),
			 File.separator + "data" +
			 File.separator +
			 EXTENDED_CONFIG_PROPERTY_FILE_NAME)))
	{
	    extendedConfig.load(r);
	}
	catch (FileNotFoundException ex)
	{
	    // Extended config file not found.
	}
	catch (IOException ex)
	{
	    throw new ModuleClassLoaderException(
		"Unable to load extended configuration properties file",
		ex);
	}

	return extendedConfig;
    }

    /**
     * Saves the config properties in file.<P>
     *
     * @throws ModuleClassLoaderException if an unexpected error occurs while
     *                                    storing the Properties.
     */
    protected void saveExtendedConfigProperties()
        throws ModuleClassLoaderException
    {
	String saveMessage =
	    "Updated extended config property file.";
	// An empty set picks the other header text; store writes either message as a comment line at
	// the top of the file.
	if (extendedConfig.size() == 0)
	{
	    // If the extended config is empty then we assume
	    // this call has been made because a new properties
	    // file is being created.
	    saveMessage =
		"Newly created extended config property file";
	}
	// FileWriter truncates the file, so each successful save rewrites it with the full in-memory
	// set.
	try (Writer w = new FileWriter (
		new File(getInstallPath(),
			 File.separator + "data" +
			 File.separator +
			 EXTENDED_CONFIG_PROPERTY_FILE_NAME)))
	{
	    extendedConfig.store(w, saveMessage);
	}
	catch (IOException e)
	{
	    throw new ModuleClassLoaderException(
		"Unable to save extended configuration properties file",
		e.fillInStackTrace());	    
	}
    }

    public void setExtendedConfigProperty(String key, String value)
    {
        // The update and the save happen under one lock, so another caller cannot write the file
        // between this update and its save. A failed save is only logged; the new value stays in
        // memory.
        synchronized (extendedConfig)
        {
    	    extendedConfig.setProperty(key, value);
    	    try
    	    {
        		saveExtendedConfigProperties();
    	    }
    	    catch (ModuleClassLoaderException e)
    	    {
        		log.error("Unable to save extended configuration properties!", e);
    	    }
        }
    }

    /**
     * Returns the live Properties object; changes made through it reach the file only with the
     * next setExtendedConfigProperty.
     */
    public Properties getExtendedConfig()
    {
        return extendedConfig;
    }

    public void setRuntime(AgentRuntime r)
    {
        runtime = r;
    }
    
    public void setLastTick(long tick)
    {
        runtime.setLastTick(tick);
    }

    public String getHostname()
    {
        return (runtime.getHostname());
    }
    
    /**
     * Does nothing when no container was created; otherwise it forwards to the container and lets
     * SituateContainerException through.
     */
    public void completeRegistration()
        throws SituateContainerException
    {
        if (situateContainer != null)
        {
            situateContainer.completeRegistration();
        }
    }

    public String getSituateProperty(String key)
    {
        return (runtime.getSituateProperty(key));
    }

    public void addSituatePropertiesListener(SituatePropertiesListener listener)
    {
        runtime.addSituatePropertiesListener(listener);
    }

    public AnyMap getSituateProperties()
    {
        return runtime.getSituateProperties();
    }

    /**
     * The runtime is told which module is reporting, using the name this loader was created with.
     */
    public void reportStatus(int level)
    {
        runtime.reportStatus(level, moduleName);
    }

    public void setThreadMap(String m)
    {
        runtime.setThreadMap(m);
    }

    
    /**
     * True when the lower-cased property value is exactly debug or trace: "TRACE" and "Debug" both
     * enable debug, while an absent key or a value such as "debug,trace" does not.
     */
    public boolean isDebugEnabled (String key)
    {
        String flags = getSituateProperty(key);
        
        if (flags == null)
        {
    	    return (false);
        }
        
        flags = flags.toLowerCase();
        
        if (flags.equals(DEBUG) || flags.equals(TRACE))
        {
    	    return (true);
        }
        
        return (false);
    }

    /**
     * Only an exact, case-insensitive trace enables it, so "debug" gives true from isDebugEnabled
     * but false here.
     */
    public boolean isTraceEnabled (String key)
    {
        String flags = getSituateProperty(key);
        
        if (flags == null)
        {
    	    return (false);
        }
        
        flags = flags.toLowerCase();

        if (flags.equals(TRACE))
        {
    	    return (true);
        }
        
        return (false);
    }
}
