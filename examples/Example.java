import java.io.PrintWriter;

import valvadex.agent.logo.Logo;

/**
 * Calls the agent's library entry points, as an application that embeds it would.
 * Run from the repo root: java -cp target/valvadex.jar examples/Example.java
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Logo.printForUtil();
		Logo.print(new PrintWriter(System.out));
	}
}
