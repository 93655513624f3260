package com.renmevex.config.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's pay config, the file CONFIG_FILE packed with the app's classes.
 */
public class ConfigUtils {

	public static final String CONFIG_FILE = "renmevex_config.json";

	/**
	 * @return null where the app ships no config or it can't be read
	 */
	public static ConfigInfo getConfigInfo(Context context) {
		// Looked up through the class loader, so the file must sit among the classpath resources,
		// not in assets.
		InputStream in = context.getClassLoader().getResourceAsStream(CONFIG_FILE);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads 1 KB at a time until -1, so a file of any size is read whole.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoded as UTF-8; surrounding whitespace such as a trailing newline is dropped.
			return new ConfigInfo(out.toString("UTF-8").trim());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
