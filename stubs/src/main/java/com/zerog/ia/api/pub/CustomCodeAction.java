/*
 * STAND-IN for the installer host API (com.zerog.ia.api.pub). Written from the calls the custom
 * code in this repository makes; it is not the host product. See README.md, "Stand-ins".
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
