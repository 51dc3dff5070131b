/*
 * Starts Equinox once per test class through EquinoxHost, then loads the plug-in class through its
 * bundle and calls its static methods by reflection, so each test sees the plug-in as Equinox
 * loaded it rather than the copy on the test class path. All tests share the one bundle and class
 * held in the static fields.
 */
package fr.ac6.mcu.externaltools.os;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The plug-in's jobs, called on the plug-in class as Equinox loaded it.
 */
public class MCUOSToolsPluginTest
{
	private static Bundle bundle;

	private static Class<?> plugin;

	@BeforeClass
	public static void start() throws Exception
	{
		bundle = EquinoxHost.start();
		plugin = bundle.loadClass(MCUOSToolsPlugin.class.getName());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		EquinoxHost.framework.stop();
	}

	private static Object call(String method, Object... args) throws Exception
	{
		// The method is looked up by the exact runtime classes of the arguments, so each argument
		// must be non-null and of the declared parameter type.
		return plugin.getMethod(method, Stream.of(args).map(Object::getClass).toArray(Class[]::new)).invoke(null, args);
	}

	private static void assertFolder(String folder, String method) throws Exception
	{
		// Resolved against target/classes, the folder EquinoxHost installs by reference.
		final File expected = new File("target/classes", folder).getAbsoluteFile();
		assertEquals(expected.getPath(), call(method));
		assertTrue(expected.isDirectory());
	}

	@Test
	public void startsAndStops() throws Exception
	{
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertTrue(plugin.isInstance(call("getDefault")));
		assertEquals(bundle.getSymbolicName(), call("getUniqueIdentifier"));
		// The bundle is started again afterwards so that tests sharing it still find it active.
		bundle.stop();
		assertNull(call("getDefault"));
		bundle.start();
	}

	@Test
	public void resourcesAndToolsFolders() throws Exception
	{
		assertFolder("resources", "getResourceLocation");
		assertFolder("tools", "getToolsLocation");
		assertFolder("tools/make", "getMakeLocation");
		assertFolder("tools/flasher", "getFlasherLocation");
	}

	@Test
	public void compilerFolder() throws Exception
	{
		assertFolder("tools/compiler", "getCompilerLocation");
	}

	@Test
	public void openOcd() throws Exception
	{
		assertFolder("tools/openocd", "getOpenOcdLocation");
		assertEquals("openocd.exe", call("getOpenOcdBinName"));
		assertNull(call("getOpenOcdEnvp"));
	}

	@Test
	public void roamingFolder() throws Exception
	{
		// If APPDATA is unset, File(null, child) yields the relative path Ac6/SW4STM32.
		assertEquals(new File(System.getenv("APPDATA"), "Ac6/SW4STM32").getPath(), call("getRoamingLocation"));
	}

	@Test
	public void fixFileURL() throws Exception
	{
		final File file = new File("pom.xml").getAbsoluteFile();
		assertEquals(file.toURI(), call("fixFileURL", file.toURI().toURL()));
		// Reflection wraps the thrown exception, so its cause is checked.
		assertTrue(assertThrows(InvocationTargetException.class, () -> call("fixFileURL", URI.create("http://localhost/").toURL()))
				.getCause() instanceof IllegalArgumentException);
	}
}
