/*
 * Asserts that R.string.app_name resolves back to its package-qualified resource name under
 * Robolectric, so the R class and the loaded resources agree on ids.
 */
package com.fenrimex.finance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupCheckTest {
	@Test
	public void resourcesKeepTheirIds() {
		assertEquals("com.fenrimex.finance:string/app_name",
				RuntimeEnvironment.getApplication().getResources().getResourceName(R.string.app_name));
	}
}
