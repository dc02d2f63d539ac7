/*
 * Log source factory for watchdog log files: it rates a file by its name and path and creates a
 * WDogStdLogSource from it.
 */
package de.pellerio.mst.libs.framework.mstapp.logging.gui;

import java.io.File;
import java.io.IOException;

class WDogLogSF extends File_LogSourceFactory {
	@Override
	public ALogSource createLogSource(File file) throws IOException {
		return WDogStdLogSource.create(file);
	}

	@Override
	String getName() {
		return "WDog Log Factory";
	}

	@Override
	int scoreByFileName(String sFileName) {
		// Matching is case-sensitive: wdog1.log scores 20, app.log and WDOG.log score 4, and
		// wdog1.txt scores 0.
		final int score;
		if (sFileName.startsWith("wdog") && sFileName.endsWith(".log")) {
			score = 20;
		} else if (sFileName.endsWith(".log")) {
			score = 2 * 2;
		} else {
			score = 0;
		}
		return score;
	}

	@Override
	int scoreByFilePath(String sFileName, String sFilePath) {
		int score = 0;
		// Adds pathPartBonus points for the path parts log and controls.
		score += pathPartBonus("log", 3, 0, sFilePath);
		score += pathPartBonus("controls", 3, 0, sFilePath);
		return score;
	}
}
