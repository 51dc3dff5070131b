/*
 * Eclipse UI plugin activator that keeps a static handle to its running instance and turns bundle
 * entries into absolute filesystem paths for the bundled tools. start and stop set and clear that
 * handle, and getUniqueIdentifier falls back to PLUGIN_ID whenever it is unset. The resources and
 * tools getters look up the bundle by that identifier, resolve the named entry with FileLocator
 * and pass the result through fixFileURL. The make and flasher paths append a folder name to the
 * tools path, while the compiler and OpenOCD paths come from two other plugins.
 */
package fr.ac6.mcu.externaltools.os;

import fr.ac6.mcu.externaltools.arm_none.win32.MCUCompilerPlugin;
import fr.ac6.mcu.externaltools.openocd.win32.MCUOpenocdPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class MCUOSToolsPlugin extends AbstractUIPlugin 
{
	/**
	 * OS tools directory 
	 */
	public static final String TOOLS_DIRECTORY = "tools";
	
	/**
	 * OS resources directory 
	 */
	public static final String RESOURCES_DIRECTORY = "resources";
	
	/**
	 * Roaming directory in user profile
	 */
	public static final String ROAMING_DIRECTORY = "Ac6" + File.separatorChar + "SW4STM32";
	
	/**
	 * OS Make tool directory
	 */
	public static final String MAKE_DIRECTORY = "make";
	
	/**
	 * OS arm_none compiler directory 
	 */
	public static final String COMPILER_DIRECTORY = "compiler";
	
	/**
	 * Openocd directory
	 */
	public static final String OPENOCD_DIRECTORY = "openocd";
	
	/**
	 * Flasher directory
	 */
	public static final String FLASHER_DIRECTORY = "flasher";

	/**
	 * OpenOCD binary name
	 */
	public static final String OPENOCD_BIN = "openocd.exe";
	
	/**
	 * Flasher binary name
	 */
	public static final String FLASHER_BIN = "ac6_stm32flash.exe";
	
	/**
	 * Flasher algorithm path
	 */
	public static final String FLASHER_ALGO = "algo";
	
	/**
	 * Plugin ID
	 */
	public static final String PLUGIN_ID = "fr.ac6.mcu.externaltools.win32";
	
	/**
	 * Plugin static instance
	 */
	private static MCUOSToolsPlugin plugin;
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception 
	{
		// The instance is published only after the superclass has started, so callers of
		// getDefault see a bundle that is already active.
		super.start(context);		
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception 
	{
		// Cleared before the superclass stops, so getUniqueIdentifier returns PLUGIN_ID during and
		// after shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Get the plugin default instance.
	 */
	public static MCUOSToolsPlugin getDefault() 
	{
		return plugin;
	}
	
	/**
	 * Gives the running bundle's symbolic name, or PLUGIN_ID when no instance is set, that is
	 * before start or after stop.
	 */
	public static String getUniqueIdentifier() {
		if (getDefault() == null) {
			// If the default instance is not yet initialized,
			// return a static identifier.
			return PLUGIN_ID;
		}
		return getDefault().getBundle().getSymbolicName();
	}
	
	public static String getResourceLocation() throws URISyntaxException, IOException
	{
		// If the resolved URL is not a file: URL, fixFileURL throws IllegalArgumentException
		// instead of a path being returned.
		final Bundle bundle = Platform.getBundle(getUniqueIdentifier());
		final URL fileURL = bundle.getEntry(RESOURCES_DIRECTORY);
		return new File(fixFileURL(FileLocator.resolve(fileURL))).getAbsolutePath();
	}
	
	public static String getToolsLocation() throws URISyntaxException, IOException
	{
		final Bundle bundle = Platform.getBundle(getUniqueIdentifier());
		final URL fileURL = bundle.getEntry(TOOLS_DIRECTORY);
		return new File(fixFileURL(FileLocator.resolve(fileURL))).getAbsolutePath();
	}
	
	public static String getRoamingLocation()
	{
		return System.getenv("APPDATA") + File.separatorChar + ROAMING_DIRECTORY;
	}
	
	public static String getMakeLocation() throws URISyntaxException, IOException
	{
		// Only string concatenation: whether the folder exists is not checked, so a tools path
		// ending in \tools becomes \tools\make.
		return getToolsLocation() + File.separatorChar + MAKE_DIRECTORY;
	}
	
	public static String getCompilerLocation() throws URISyntaxException, IOException
	{
		return MCUCompilerPlugin.getCompilerLocation();
	}
	
	public static String getOpenOcdLocation() throws URISyntaxException, IOException
	{
		return MCUOpenocdPlugin.getOpenOcdLocation();
	}
	
	public static String getOpenOcdBinName()
	{
		return OPENOCD_BIN;
	}
	
	public static String getOpenOcdEnvp()
	{
		// Always null, so callers get no environment string from here.
		return null;
	}
	
	public static String getFlasherLocation() throws URISyntaxException, IOException
	{
		return getToolsLocation() + File.separatorChar + FLASHER_DIRECTORY;
	}
	
	
	public static URI fixFileURL(URL url) 
	{
		// Any protocol other than file, such as jar, is rejected with an IllegalArgumentException
		// that carries no message.
		if(!"file".equals(url.getProtocol()))
			throw new IllegalArgumentException();
		// Building the URI through File encodes characters such as spaces that the resolved URL's
		// path may carry unencoded.
		return new File(url.getFile()).toURI();
	}
}
