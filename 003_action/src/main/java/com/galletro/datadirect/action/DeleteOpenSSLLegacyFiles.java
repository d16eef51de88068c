/*
 * Deletes files whose names contain "tls" from the installed product. On Windows it deletes them
 * from the drivers folder under $USER_INSTALL_DIR$, and otherwise from its lib folder. install
 * stores the proxy in a static field before calling deleteOpenSSL, which reads it from there.
 */
package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.nio.file.Files;

public class DeleteOpenSSLLegacyFiles extends CustomCodeAction {

	private static InstallerProxy uip;
	private String prodLocation;

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		uip = ip;
		deleteOpenSSL();
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	private void deleteOpenSSL() {
		System.out.println("Inside deleteOpenSSL.");
		prodLocation = uip.substitute("$USER_INSTALL_DIR$");
		String osName = uip.substitute("$prop.os.name$");
		String driversFolderPath = prodLocation + File.separator + "drivers";
		File folder = new File(driversFolderPath);
		// listFiles returns null when the folder is missing or is not a directory.
		File[] listOfFiles = folder.listFiles();
		String libFolderPath = prodLocation + File.separator + "lib";
		File libFolder = new File(libFolderPath);
		File[] listOfFilesInLibFolder = libFolder.listFiles();
		try {
			// On Windows, a null drivers list makes this test fail, so the lib branch runs
			// instead.
			if (osName.toLowerCase().contains("windows") && listOfFiles != null) {
				for (File f : listOfFiles) {
					// The match is case-sensitive and covers the whole name, so libtls.so matches
					// and TLS.dll does not.
					if (f.getName().matches(".*tls.*")) {
						Files.delete(f.toPath());
						System.out.println("Deleted file:" + f.toString());
					}
				}
			} else if (listOfFilesInLibFolder != null) {
				for (File f : listOfFilesInLibFolder) {
					if (f.getName().matches(".*tls.*")) {
						Files.delete(f.toPath());
						System.out.println("Deleted file:" + f.toString());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
