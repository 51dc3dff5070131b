package fr.ac6.mcu.externaltools.openocd.win32;

import fr.ac6.mcu.externaltools.os.IMCUToolsConstants;
import fr.ac6.mcu.externaltools.os.MCUOSToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * OS Openocd tools
 */
public class MCUOpenocdPlugin
{
	/**
	 * Get the Openocd directory in the OS tools directory.
	 */
	public static String getOpenOcdLocation() throws URISyntaxException, IOException
	{
		// Plain concatenation, so a tools location already ending in a separator would give a
		// doubled one.
		return MCUOSToolsPlugin.getToolsLocation() + File.separatorChar + IMCUToolsConstants.OPENOCD_DIRECTORY;
	}
}
