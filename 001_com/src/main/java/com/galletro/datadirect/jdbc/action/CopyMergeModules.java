/*
 * Installer custom action that copies a comma-separated list of files from one directory to
 * another, with the list and both directories taken from installer variables. install reads
 * AVAILABLE_MM_LIST, MM_DIR_SOURCE and MM_DIR_TARGET, then copies each named file byte for byte;
 * uninstall does nothing.
 */
package com.galletro.datadirect.jdbc.action;

import com.galletro.datadirect.common.CustomCodeLogger;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyMergeModules extends CustomCodeAction {

	private static final boolean OPTION_TRACE_ON = true;

    protected CustomCodeLogger log = new CustomCodeLogger(OPTION_TRACE_ON);
	
	@Override
	public void install(InstallerProxy ip) throws InstallException {

		log.traceln("CopyMergeModules: install(): called.");

		InputStream input=null;
		OutputStream output=null;

		try {

			String availableMMsList = ip.substitute("$AVAILABLE_MM_LIST$");
			String mmDirSource = ip.substitute("$MM_DIR_SOURCE$");
			String mmDirTarget = ip.substitute("$MM_DIR_TARGET$");

			log.traceln("install(): AVAILABLE_MM_LIST: "+availableMMsList);
			log.traceln("install(): MM_DIR_SOURCE: "+mmDirSource);
			log.traceln("install(): MM_DIR_TARGET: "+mmDirTarget);

			// If any of the three variables is empty, nothing is copied; the action only logs and
			// returns.
			if (("".equals(availableMMsList)) ||
					("".equals(mmDirSource)) ||
					("".equals(mmDirTarget))) {

				log.traceln("install(): Error: Required variables not set.");
			}
			else {
				String delim = ",";

				// Names are used exactly as split, without trimming, so "a.msm, b.msm" looks for "
				// b.msm" with a leading space.
				String[] availableMMs=availableMMsList.split(delim);

				for (String mmName:availableMMs) {

					log.traceln("install(): Copying MM Name: "+mmName);

					try {
						
						input = new FileInputStream(mmDirSource+File.separator+mmName);
						// An existing target file is overwritten.
						output = new FileOutputStream(mmDirTarget+File.separator+mmName);

						byte[] buf = new byte[1024];

						int bytesRead;

						// read returns -1 at end of file, which ends the loop.
						while ((bytesRead = input.read(buf)) > 0) {
							output.write(buf, 0, bytesRead);
						}

					} catch (IOException ioe) {
						// A failed file is logged, and the loop moves on to the next name.
						log.traceln("install(): IOException "+ioe.getMessage());
						ioe.printStackTrace();
					}
					finally {
						if (input != null) {
							// An IOException from close is not caught by the inner handler; it
							// reaches the outer catch and stops the remaining copies.
							input.close();
						}
						if (output != null) {
							output.close();
						}
					}
				}

			}
		} catch (Exception e) {
			log.traceln("install(): Exception "+e.getMessage());
			e.printStackTrace();

		}

		log.traceln("install(): returning.");

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

}
