/*
 * Runs as an installer custom action that replaces installer variables in every line of each file
 * named in a manifest. install() turns on console tracing from the TRACE_ON system property,
 * resolves the manifest and log paths, opens the shared log writer and hands the manifest to
 * replaceIaVariables(). That method writes each file's substituted text to a ".tmp" sibling,
 * deletes the original and renames the copy into place. On non-Windows systems it reads the
 * original permission bits with "ls -l" and reapplies them with chmod. writeToLog uses bwLog, so
 * it works only after install() has opened the log.
 */
package com.galletro.installer.ia.action.tailorfiles;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class TailorFilesAction extends CustomCodeAction {
	/**
	 * Set only when TRACE_ON is "true" or "yes", in any letter case; traceln prints nothing while
	 * it is false.
	 */
	private boolean OPTION_TRACE_ON = false;

	private InstallerProxy ip;

	BufferedReader brFileToTailor = null;
	BufferedReader brManifest = null;

	BufferedWriter bwTmpTailoredFile = null;
	/**
	 * Opened and closed by install(); every writeToLog call in replaceIaVariables goes through it.
	 */
	BufferedWriter bwLog = null;

	boolean tailoringCompleted = false;

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		String traceOnProp = System.getProperty("TRACE_ON");
		if (traceOnProp != null
				&& (traceOnProp.equalsIgnoreCase("true") || traceOnProp
						.equalsIgnoreCase("yes"))) {
			OPTION_TRACE_ON = true;
		}

		traceln("install(): called.");
		this.ip = ip;

		String manifestFileLoc = ip.substitute("$PSC_TAILORFILES_MANIFEST_LOC$");
		// An empty substitution means the variable is unset; this and a missing manifest only
		// trace, so install() returns normally with nothing tailored.
		if (manifestFileLoc.equals("")) {
			traceln("install(): Error: Required variable $PSC_TAILORFILES_MANIFEST_LOC$ not set.");
		} else {
			File manifestFile = new File(manifestFileLoc);
			if (!manifestFile.exists()) {
				traceln("install(): Error: Manifest file " + manifestFileLoc
						+ " not found.");
			} else {
				try {
					String logFilePath = ip.substitute("$PSC_TAILORFILES_LOG$");
					if (logFilePath.equals("")) {
						// Fallback is tailored_files.log in the user's home directory, joined with
						// the installer's $/$ separator variable.
						logFilePath = ip.substitute("$prop.user.home$$/$tailored_files.log");
					}
					
					traceln("install(): logfile: " + logFilePath);

					File logFile = new File(logFilePath);
					// If the log already exists, createNewFile leaves it, and the FileWriter below
					// truncates it, so each run replaces the previous log.
					logFile.createNewFile();

					bwLog = new BufferedWriter(new FileWriter(logFile));

					replaceIaVariables(manifestFileLoc);
					bwLog.close();
				} catch (IOException ioe) {
					traceln("install(): Error: " + ioe.getMessage());
					throw new NonfatalInstallException("Files were not tailored: " + ioe.getMessage());
				}
			}
		}
		
		traceln("install(): returning.");
	}

	public void replaceIaVariables(String manifestFileLoc) {
		traceln("replaceIaVariables(" + manifestFileLoc + "): called.");
		
		String fileFromManifest = null;

		try {
			writeToLog("Replacing IA variables in files listed in " + manifestFileLoc + "...");
			brManifest = new BufferedReader(new FileReader(manifestFileLoc));

			while ((fileFromManifest = brManifest.readLine()) != null) {
				// Manifest lines are substituted too, so each line is one path that may itself
				// contain installer variables.
				String sFileToTailor = ip.substitute(fileFromManifest);
				writeToLog("Tailoring file " + sFileToTailor + "...");
				traceln("replaceIaVariables: Tailoring file " + sFileToTailor + "...");

				File fileToTailor = new File(sFileToTailor);

				if (!fileToTailor.exists()) {
					writeToLog("--> Warning: File not found");
					traceln("replaceIaVariables: --> Warning: File not found");
				} else {
					try {
						brFileToTailor = new BufferedReader(new FileReader(
								sFileToTailor));

						// The ".tmp" suffix keeps the copy in the original's directory, so the
						// later rename stays within that directory.
						File tmpTailoredFile = new File(ip.substitute(sFileToTailor + ".tmp"));

						tmpTailoredFile.createNewFile();
						
						bwTmpTailoredFile = new BufferedWriter(new FileWriter(
								tmpTailoredFile));

						String untailoredLine = null;
						String line = null;
						String permissions = null;
						int[] chmod = { 0, 0, 0 };
						
						// Rewriting line by line ends every line with the platform line separator,
						// including a last line that had none.
						while ((untailoredLine = brFileToTailor.readLine()) != null) {
							String tailoredLine = ip.substitute(untailoredLine);

							bwTmpTailoredFile.write(tailoredLine);
							bwTmpTailoredFile.newLine();
							bwTmpTailoredFile.flush();
						}

						brFileToTailor.close();
						bwTmpTailoredFile.close();
						// Both streams are closed before listing, deleting and renaming the
						// original.
						if(!System.getProperty("os.name").startsWith("Windows")) {
							// Read the original permission bits so they can be restored on the replaced file
							Process pr = Runtime.getRuntime().exec(new String[] { "ls", "-l", fileToTailor.getPath() });
							BufferedReader br = new BufferedReader(new InputStreamReader(pr.getInputStream()));
							

							while ((line = br.readLine()) != null) {
								// Only the last output line is kept; characters 1 to 9 skip the
								// file-type character, e.g. "-rw-r--r--" gives "rw-r--r--".
								permissions = line.substring(1, 10);
							}
							String owner = permissions.substring(0, 3);
							String group = permissions.substring(3, 6);
							String others = permissions.substring(6, 9);
							String[] access = {owner, group, others};
							// Each triplet is summed as r=4, w=2, x=1: "rw-","r--","r--" gives
							// 6,4,4, so chmod receives "644". A triplet like "rws" has no 'x' and
							// counts 6.
							for(int i = 0; i < access.length; i++){
								if(access[i].contains("r")) {
									chmod[i]+=4;
								}
								if(access[i].contains("w")) {
									chmod[i]+=2;
								}
								if(access[i].contains("x")) {
									chmod[i]+=1;
								}
							}
							
						}
						// If the delete fails the original stays and the .tmp copy is left beside
						// it; if the rename fails the original is already gone.
						if (fileToTailor.delete()) {
							if (tmpTailoredFile
									.renameTo(new File(sFileToTailor))) {
								
								if(!System.getProperty("os.name").startsWith("Windows")) {
									// The three digits are concatenated into a mode string; the
									// chmod process is started and not waited on.
									Runtime.getRuntime().exec(new String[] { "chmod", chmod[0]+""+chmod[1]+""+chmod[2], sFileToTailor });
								}
								writeToLog("--> Success");
							} else {
								writeToLog("--> Warning: Could not rename tmp file to original file");
								// could not rename tmp file
							}
						} else {
							writeToLog("--> Warning: Could not delete original file");
							// could not delete original file
						}

					} catch (IOException exception) {
						// A failure on one file is logged and the loop moves on to the next
						// manifest line.
						writeToLog("--> Warning: " + exception.getMessage());
					}
 
				}
			}
			brManifest.close();
		} catch (IOException exception) {
			writeToLog("--> Warning: Could not read manifest: " + exception.getMessage());
		}
		
		traceln("replaceIaVariables(): returning.");
	}
	
	public void writeToLog(String line) {
		try {
			// An IOException here is dropped, so a failing log never stops tailoring.
			bwLog.write(line);
			bwLog.newLine();
			bwLog.flush();
		} catch (IOException ioe) {
		}
	}
	
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * Uninstall does nothing; tailored files keep their substituted contents.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
		return;
	}
	
	private String getTimeStamp() {
		Date now = new Date(System.currentTimeMillis());
		return now.toString();
	}

	private String getTrace(String trace) {
		String thisClassFullName = this.getClass().getName();
		// Takes the text after the last dot, e.g. "TailorFilesAction".
		String thisClassShortName = thisClassFullName.substring(thisClassFullName.lastIndexOf(".") + 1, thisClassFullName.length());
		return getTimeStamp() + ": " + thisClassShortName + ": " + trace;
	}

	private void traceln(String trace) {
		if (OPTION_TRACE_ON)
			System.out.println(getTrace(trace));
	}
}
