/*
 * Names the folders and executable files of the Windows tool layout: folder names relative to a
 * bundle's tools and resources entries, a per-user roaming path, and flasher, reset and OpenOCD
 * executable names.
 */
package fr.ac6.mcu.externaltools.os;

import java.io.File;

public interface IMCUToolsConstants 
{
	public static final String TOOLS_DIRECTORY   = "tools";
	public static final String RESOURCES_DIRECTORY = "resources";
	/**
	 * File.separatorChar makes this two nested folders, Ac6 then SW4STM32, under whatever base
	 * path it is appended to.
	 */
	public static final String ROAMING_DIRECTORY = "Ac6" + File.separatorChar + "SW4STM32";
	public static final String MAKE_DIRECTORY = "make";
	public static final String COMPILER_DIRECTORY = "compiler";
	public static final String OPENOCD_DIRECTORY = "openocd";
	public static final String FLASHER_DIRECTORY = "flasher";
	public static final String FLASHER_BIN = "ac6_stm32flash.exe";
	public static final String RESET_BIN = "ac6_stm32reset.exe";
	public static final String FLASHER_ALGO = "algo";
	public static final String OPENOCD_BIN = "openocd.exe";
}
