package com.galletro.datadirect;

import com.zerog.ia.api.pub.InstallerProxy;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Install folders as the installer finds them, made for the tests. */
public final class Fixtures {

    /** The components of the given type inside container, in the order they are laid out. */
    public static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container inner) {
                find(inner, type, found);
            }
        }
        return found;
    }

    /** A module folder under dir with the Oracle, SQL Server and common driver modules. */
    public static Path modules(Path dir) throws IOException {
        Path modules = Files.createDirectories(dir.resolve("mm"));
        for (String module : new String[] { "ORACLE", "SQLSERVER", "COMMON" }) {
            Files.write(modules.resolve("PROGRESS_DATADIRECT_JDBC_" + module + "_6.0.0_INSTALL.iam.zip"), new byte[0]);
        }
        return modules;
    }

    /** The variables of a 6.0.0.0 linux64 install into dir, with the modules of modules(dir). */
    public static void installVariables(InstallerProxy ip, Path dir) throws IOException {
        ip.setVariable("INSTALLER_MM_DIR", modules(dir).toString());
        ip.setVariable("INSTALLER_TAG", "linux64");
        ip.setVariable("VERSION_MAJOR", "6");
        ip.setVariable("VERSION_MINOR", "0");
        ip.setVariable("VERSION_REV", "0");
        ip.setVariable("VERSION_SUBREV", "0");
        ip.setVariable("USER_INSTALL_DIR", dir.toString());
    }

    /** The install registry of product "JDBC 6.0" with Oracle and SQL Server installed for evaluation. */
    public static void registry(Path installDir) throws IOException {
        Files.createDirectories(installDir.resolve("install"));
        Files.writeString(installDir.resolve("install/.psc_dd_inst_reg.xml"), "<progress_datadirect_install_registry><products>"
                + "<product name=\"JDBC 6.0\"><features>"
                + "<feature name=\"Oracle\"><components version=\"6.0.0\"/><details install_type=\"Evaluation\"/></feature>"
                + "<feature name=\"SQLServer\"><components version=\"6.0.0\"/><details install_type=\"Evaluation\"/></feature>"
                + "</features></product></products></progress_datadirect_install_registry>");
    }
}
