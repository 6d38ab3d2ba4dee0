package com.melsabex.dsharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsabex.dsharesdk.a.ShareException;
import com.zalnolia.screenshot.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue #9 job 5: getPlatform rejects an unknown platform and an unconfigured one. */
public class DShareSdkTest extends AppTest {

	private String rejection(String platformName) {
		try {
			DShareSdk.getInstance(RuntimeEnvironment.getApplication()).getPlatform(platformName);
			fail(platformName + " was not rejected");
		} catch (ShareException e) {
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void getPlatformRejectsUnknownPlatform() {
		assertEquals("The platform[facebook] not support", rejection("facebook"));
	}

	@Test
	public void getPlatformRejectsUnconfiguredPlatform() {
		assertEquals("sina not config share info.Please config it by call 'DShareSdk.putShareInfo' method",
				rejection("sina"));
	}
}
