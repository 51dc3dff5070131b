package fr.ac6.mcu.externaltools.os;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Test host playing Eclipse's part: starts Equinox with the bundles of the
 * class path and the built plug-in folder, as Eclipse would start them.
 */
public class EquinoxHost
{
	/**
	 * The running Equinox framework
	 */
	public static Framework framework;

	/**
	 * Start Equinox, org.eclipse.core.runtime and the plug-in; get the plug-in's bundle.
	 */
	public static Bundle start() throws Exception
	{
		// Takes the first FrameworkFactory found, so Equinox must be on the class path; a fresh
		// temporary storage folder keeps runs from reusing cached bundles.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("equinox").toString()));
		framework.start();
		final BundleContext context = framework.getBundleContext();
		// Surefire passes the test class path in this property; outside Maven the JVM class path
		// is used instead.
		for (String path : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator))
		{
			final String name = new File(path).getName();
			if (name.startsWith("batik-css-"))
			{
				// Maven Central's batik-css has no OSGi headers: give it the bundle name Eclipse requires
				final String manifest = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: "
						+ name.replaceAll("batik-css-|\\.jar", "") + "\n";
				final ByteArrayOutputStream jar = new ByteArrayOutputStream();
				// An empty jar holding only the manifest, installed under the real jar's path as
				// its location.
				new JarOutputStream(jar, new Manifest(new ByteArrayInputStream(manifest.getBytes()))).close();
				context.installBundle(path, new ByteArrayInputStream(jar.toByteArray()));
			}
			else if (name.endsWith(".jar") && !name.startsWith("org.eclipse.osgi-"))
				context.installBundle(new File(path).toURI().toString());
		}
		// Only the runtime is started explicitly, before the plug-in is installed, so it is up
		// when the plug-in activates.
		for (Bundle bundle : context.getBundles())
			if ("org.eclipse.core.runtime".equals(bundle.getSymbolicName()))
				bundle.start();
		// The reference: prefix installs target/classes in place, so freshly built classes run
		// without packaging a jar.
		final Bundle plugin = context.installBundle("reference:" + new File("target/classes").toURI());
		plugin.start();
		return plugin;
	}

	/**
	 * Start the plug-in, print its state and every location it offers, then stop.
	 */
	public static void main(String[] args) throws Exception
	{
		try
		{
			final Bundle bundle = start();
			System.out.println("state: " + (bundle.getState() == Bundle.ACTIVE ? "ACTIVE" : bundle.getState()));
			final Class<?> plugin = bundle.loadClass("fr.ac6.mcu.externaltools.os.MCUOSToolsPlugin");
			for (Method method : plugin.getDeclaredMethods())
				if (method.getParameterCount() == 0 && !method.getName().equals("getDefault"))
					System.out.println(method.getName() + ": " + method.invoke(null));
			bundle.stop();
		}
		finally
		{
			// Runs even when starting or a call fails, so the framework is not left running.
			framework.stop();
		}
	}
}
