/*
 * Prints a text banner read from a classpath resource, followed by version details, either to
 * stdout with ANSI colour codes or to a caller-supplied PrintWriter. All three methods find the
 * resource the same way: the system property valvadex.logo, defaulting to "valvadex.logo",
 * resolved relative to this class's package. Each returns without output when the resource is
 * absent and closes the stream through FileUtil.close in a finally block.
 */
package valvadex.agent.logo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import valvadex.Version;
import valvadex.agent.Configure;
import valvadex.util.FileUtil;
import valvadex.util.ParamText;

public class Logo {
	
	/**
	 * Loads the resource named by the system property valvadex.logo (default "valvadex.logo") relative
	 * to this class's package and prints it in ANSI colour to stdout, then the version, PCODE and
	 * property file. Prints nothing if the resource is missing, and swallows every error.
	 */
	public static void print() {
	    InputStream in = null;

	    try {
		final String valvadex_logo = System.getProperty("valvadex.logo", "valvadex.logo");
		in = Logo.class.getResourceAsStream(valvadex_logo);
		if(in==null) return;

		System.out.print("\033[33m");
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = reader.readLine();
		while (line != null) {
		    System.out.println(line);
		    line = reader.readLine();
		}
		// Resets the yellow used for the banner before switching to green for the version line.
		System.out.print("\033[0m");
		System.out.print("\033[32m");
		System.out.println("ValvaDex v" + Version.getFullVersion() + " PCODE(" + Configure.PCODE + ")");
		System.out.print("\033[0m");
		
		System.out.println(Configure.getInstance().getPropertyFile());
		System.out.println();
	    }
	    catch (Throwable e) {
	    }
	    finally {
		FileUtil.close(in);
	    }
	}
	
	/**
	 * Unlike print(), each banner line passes through ParamText with the full version, and the
	 * whole banner is green. Exceptions are printed as stack traces rather than swallowed, and the
	 * property file is not shown; println on the escape codes also adds a blank line before and
	 * after the banner.
	 */
	public static void printForUtil(){
	    InputStream in = null;
	    try{
			
		final String valvadex_logo = System.getProperty("valvadex.logo", "valvadex.logo");
		in = Logo.class.getResourceAsStream(valvadex_logo);
		if(in == null) return;
		
		System.out.println("\033[32m");
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = reader.readLine();
		while(line != null){
			line = new ParamText(line).getText(Version.getFullVersion());
			System.out.println(line);
			line = reader.readLine();
		}
		System.out.println("\033[0m");
			
	    }catch(Exception e){
	    	e.printStackTrace();
	    }finally{
	    	FileUtil.close(in);
	    }
	}

	/**
	 * Writes no ANSI codes and substitutes the full version into each line, then the property file
	 * path. The writer is flushed but not closed, so the caller keeps ownership of it.
	 */
	public static void print(PrintWriter w) {
	    InputStream in = null;

	    try {
		final String valvadex_logo = System.getProperty("valvadex.logo", "valvadex.logo");
		in = Logo.class.getResourceAsStream(valvadex_logo);
		if(in==null) return;

		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = reader.readLine();
		while (line != null) {
		    w.println(new ParamText(line).getText(Version.getFullVersion()));
		    line = reader.readLine();
		}
		w.println(Configure.getInstance().getPropertyFile());
		w.flush();
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    finally {
		FileUtil.close(in);
	    }
	}

	
}
