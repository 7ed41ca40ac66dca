package app.util;

import java.io.IOException;
import java.io.OutputStream;

public final class ShellProcess {
	public final OutputStream output;

	/**
	 * If exec throws, the failure is only printed and output is null.
	 */
	public ShellProcess(String command) {
		OutputStream stream = null;
		try {
			stream = Runtime.getRuntime().exec(command).getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		output = stream;
	}
}
