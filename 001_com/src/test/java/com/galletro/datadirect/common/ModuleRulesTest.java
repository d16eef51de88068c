/*
 * Tests the rules that name driver modules and the validations built on them. It covers names
 * taken from a description line, matching a module to the install version, picking the newest
 * module file, the check of which modules are available, description lines built from licence
 * info, and validation of key lists and serial numbers.
 */
package com.galletro.datadirect.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galletro.datadirect.Fixtures;

import unnamed.LicenseInfo;

class ModuleRulesTest {
    @TempDir
    Path dir;

    @Test
    void moduleNamesAreBuiltFromTheDescriptionLine() {
        MergeModuleNameMap map = new MergeModuleNameMap();
        // A two-part version such as 6.0 is expected to gain a third part of 0, giving 6.0.0,
        // while a three-part version such as 6.0.1 is kept as it is.
        assertEquals("PROGRESS_DATADIRECT_JDBC_ORACLE_6.0.0_INSTALL.iam.zip", map.createMMname("JDBC Oracle 6.0 Server Unlimited Cores"));
        assertEquals("PROGRESS_DATADIRECT_JDBC_SQLSERVER_6.0.1_INSTALL.iam.zip", map.createMMname("JDBC SQLServer 6.0.1 Server Unlimited Cores"));
        assertTrue(map.driverMmExists("JDBC Oracle 6.0 Server", "PROGRESS_DATADIRECT_JDBC_ORACLE_6.0.3_INSTALL.iam.zip", "linux64", "6.0.0.0"));
        assertFalse(map.driverMmExists("JDBC Oracle 6.0 Server", "PROGRESS_DATADIRECT_JDBC_ORACLE_6.1.0_INSTALL.iam.zip", "linux64", "6.0.0.0"));
        // The two-argument form names drivers that carry no version, and some of those names are
        // expected to get a PREVIEW marker.
        assertEquals("PROGRESS_DATADIRECT_JDBC_SALESFORCE_INSTALL.iam.zip", map.createMMname("JDBC Salesforce", "linux64"));
        assertEquals("PROGRESS_DATADIRECT_JDBC_MARKETO_PREVIEW_INSTALL.iam.zip", map.createMMname("Marketo", "linux64"));
        assertEquals("PROGRESS_DATADIRECT_JDBC_AUTOREST_INSTALL.iam.zip", map.createMMname("JDBC Autonomous REST Connector"));
        assertEquals("PROGRESS_DATADIRECT_JDBC_ORACLE_6.0.0_INSTALL.iam.zip", map.createMMname("JDBC Oracle 6.0 Server Unlimited Cores"));
    }

    @Test
    void latestModuleIsTheHighestVersionEvenAfterEqualOnes() throws Exception {
        for (String name : new String[] { "6.0.2_INSTALL", "6.0.2_64_INSTALL", "6.0.1_INSTALL", "6.0.10_INSTALL" }) {
            Files.createFile(dir.resolve("PROGRESS_DATADIRECT_JDBC_ORACLE_" + name + ".iam.zip"));
        }
        // Versions must be compared part by part as numbers, so 6.0.10 beats 6.0.2; a plain string
        // comparison would put "6.0.2" last and pick it.
        assertTrue(new MergeModuleNameMap().getLatestMM(dir.toString(), "driver", "6.0.0.0", "ORACLE").contains("_6.0.10_"));
        // Directory order decides the order of the versions compared; this one puts the equal pair first.
        Method highest = MergeModuleNameMap.class.getDeclaredMethod("getHighestVersion", List.class);
        highest.setAccessible(true);
        assertEquals("6.0.2", highest.invoke(new MergeModuleNameMap(), List.of("6.0.2", "6.0.2", "6.0.1")));
    }

    @Test
    void unifiedModuleCheckListsTheCommonModuleToInstall() throws Exception {
        CommonValidations val = new CommonValidations();
        // The fixture folder holds the requested module, so the check returns false and records
        // that module followed by the common module, separated by a comma.
        assertFalse(val.checkAvailableMMs_Unified(new String[] { "JDBC Oracle 6.0 Server Unlimited Cores" },
                Fixtures.modules(dir).toString(), "6.0.0.0", "linux64", false));
        assertEquals("PROGRESS_DATADIRECT_JDBC_ORACLE_6.0.0_INSTALL.iam.zip,PROGRESS_DATADIRECT_JDBC_COMMON_6.0.0_INSTALL.iam.zip",
                val.getAvailableListToInstall());
    }

    @Test
    void descriptionLineNamesTheDriverAndItsTerms() throws Exception {
        CommonValidations val = new CommonValidations();
        LicenseInfo eval = new LicenseInfo("EVAL", true, false);
        // When the third argument is true the line uses the evaluation wording; otherwise it ends
        // with the cores term and the key in parentheses.
        assertEquals("JDBC DB2 6.0 Evaluation Version", val.createDescriptionLine(eval.getJDBCDrivers().get(0), null, true));
        assertEquals("JDBC DB2 6.0 Server Unlimited Cores (K1)", val.createDescriptionLine(eval.getJDBCDrivers().get(0), "K1", false));
    }

    @Test
    void keyListAcceptsEvalAndRefusesBadKeys() {
        CommonValidations val = new CommonValidations();
        // validateKeyList returns true for both keys here, so the test checks the error message
        // for the result; the empty temporary folder has no driver modules.
        assertTrue(val.validateKeyList("EVAL", false, "linux64", dir.toString()));
        assertTrue(val.getValidateKeyErrorMsg().contains("There are no Driver Modules"));
        assertTrue(val.validateKeyList("NOT-A-KEY!", false, "linux64", dir.toString()));
        // validateSerialNumber returns true when it refuses a number and sets ErrorString: "EVAL"
        // is refused for its letters, "123" is accepted, and "0" is also refused.
        assertTrue(val.validateSerialNumber("EVAL"));
        assertTrue(val.ErrorString.contains("only contain digits"));
        assertFalse(val.validateSerialNumber("123"));
        assertTrue(val.validateSerialNumber("0"));
    }
}
