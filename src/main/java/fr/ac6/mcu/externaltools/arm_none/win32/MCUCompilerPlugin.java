package fr.ac6.mcu.externaltools.arm_none.win32;

import fr.ac6.mcu.externaltools.os.IMCUToolsConstants;
import fr.ac6.mcu.externaltools.os.MCUOSToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * OS arm_none compiler tools
 */
public class MCUCompilerPlugin
{
	/**
	 * Get the arm_none compiler directory in the OS tools directory.
	 */
	public static String getCompilerLocation() throws URISyntaxException, IOException
	{
		// Joined with File.separatorChar so the path uses the host's separator; exceptions from
		// locating the tools folder pass through.
		return MCUOSToolsPlugin.getToolsLocation() + File.separatorChar + IMCUToolsConstants.COMPILER_DIRECTORY;
	}
}
