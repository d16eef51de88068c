/*
 * TestNG test that parses a fixed key with JDBCLicenseAPI.parsekey. It fails with the library's
 * last error when the result is null or empty; otherwise it prints each driver's description,
 * numbered from 1.
 */
package unnamed;

import com.galletro.ellefen.common.JDBCLicenseAPI;
import com.galletro.ellefen.ipekey.common.Driver;

import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

public class ParseKeyTest {

	@Test
	public void testParsekey() {
		String key = "EF2B2CF7-CF818732-FA63B9A2-0AD183B9-0220E0A2E6B41C56";

		System.out.println("Testing prevalidatation with parseKey");
		
		List <Driver> result = JDBCLicenseAPI.parsekey(key);

		if (result == null || result.size() == 0) {
			System.out.println (" Result: !!ERROR!!");
			Assert.fail("Error! " + JDBCLicenseAPI.getLastError ());
		} else {
			System.out.println (" Result: SUCCESS. Found " + result.size() +
				" drivers.");
			int i=1;
			for (Driver d:result) {
				System.out.println (i++ + ": " + d.getDescription());
			}
		}
	}

}
