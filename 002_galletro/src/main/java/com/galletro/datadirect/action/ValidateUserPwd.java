/*
 * Reads four installer variables (OP_USER, OP_PASSWORD, PROXY_USER, PROXY_PASSWORD) into fields,
 * escapes each one, and writes them back under the same names. The escaping runs in three passes
 * over all four values. The first pass doubles quotes, the second doubles backslashes, and the
 * third puts a backslash before each comma. Each value goes through getValues, install and
 * setValues in that order, through the stored proxy.
 */
package com.galletro.datadirect.action;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This class makes sure the entered user names and passwords have proper
 * encoding for the Java properties file.
 * 
 * The special chars need a escape character in case manually changed.
 * 
 * Quotes " are doubled.
 * 
 * Slash \ needs another slash.
 * 
 * Comma , is an indication of more keys, so needs a \ before it.
 */
public class ValidateUserPwd extends CustomCodeAction {
	/**
	 * Set by install before getValues and setValues run, since both reach the installer only
	 * through this field.
	 */
	InstallerProxy ip;
	String userName = "";
	String password = "";
	String proxyuser = "";
	String proxypassword = "";

	public void install(InstallerProxy ip) throws InstallException {
		this.ip = ip;
		getValues();
		if (userName.contains("\"")) {
			userName = userName.replace("\"", "\"\"");
		}
		if (password.contains("\"")) {
			password = password.replace("\"", "\"\"");
		}
		if (proxyuser.contains("\"")) {
			proxyuser = proxyuser.replace("\"", "\"\"");
		}
		if (proxypassword.contains("\"")) {
			proxypassword = proxypassword.replace("\"", "\"\"");
		}

		// Runs after the quote pass, which adds no backslashes, and before the comma pass, so the
		// backslash put before a comma is not doubled; e.g. a"\, becomes a""\\\, overall.
		if (userName.contains("\\")) {
			userName = userName.replace("\\", "\\\\");
		}
		if (password.contains("\\")) {
			password = password.replace("\\", "\\\\");
		}
		if (proxyuser.contains("\\")) {
			proxyuser = proxyuser.replace("\\", "\\\\");
		}
		if (proxypassword.contains("\\")) {
			proxypassword = proxypassword.replace("\\", "\\\\");
		}

		if (userName.contains(",")) {
			userName = userName.replace(",", "\\,");
		}
		if (password.contains(",")) {
			password = password.replace(",", "\\,");
		}
		if (proxyuser.contains(",")) {
			proxyuser = proxyuser.replace(",", "\\,");
		}
		if (proxypassword.contains(",")) {
			proxypassword = proxypassword.replace(",", "\\,");
		}
		// The same variables are overwritten, so a second install call would escape the already
		// escaped values again.
		setValues();
	}

	private void setValues() {
		ip.setVariable("$OP_USER$", userName);
		ip.setVariable("$OP_PASSWORD$", password);
		ip.setVariable("$PROXY_USER$", proxyuser);
		ip.setVariable("$PROXY_PASSWORD$", proxypassword);

	}

	private void getValues() {
		userName = ip.substitute("$OP_USER$");
		password = ip.substitute("$OP_PASSWORD$");
		proxyuser = ip.substitute("$PROXY_USER$");
		proxypassword = ip.substitute("$PROXY_PASSWORD$");
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	public void uninstall(UninstallerProxy up) throws InstallException {

	}

	public static void main(String[] arg) throws InstallException {
		System.out.println("Hi! main starting");
		ValidateUserPwd v = new ValidateUserPwd();
		v.userName = "pd e,m\"o1";
		v.password = "snf\\kj";
		v.proxyuser = "l,k";
		v.proxypassword = "\"";
		v.install(null);
	}

}
