/*
 * Loads a UTF-8 properties file from the app assets once, when the class creates its single
 * INSTANCE, and reads entries back as integers.
 */
package com.iflytek.poker.utils;

import com.iflytek.app.GlobalContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class CardMapUtils {
	private static final String configFileName = "comiflytekgame/cardmap.properties";
	public static final CardMapUtils INSTANCE = new CardMapUtils();

	private Properties properties = null;

	private CardMapUtils() {
		initialize();
	}

	private void initialize() {
		InputStreamReader isr = null;
		try {
			properties = new Properties();
			isr = new InputStreamReader(GlobalContext.globalContext().getAssets().open(configFileName), "UTF-8");
			properties.load(isr);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public Integer getValue(String name) {
		String value = properties.getProperty(name);
		// Missing or empty values give null; a non-numeric value throws NumberFormatException.
		if (value != null && !value.isEmpty()) {
			return Integer.parseInt(value);
		} else {
			return null;
		}
	}

}
