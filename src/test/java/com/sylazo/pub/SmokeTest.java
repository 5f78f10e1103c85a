/*
 * Starts the login screen from an empty Intent and checks that its title bar reads 登录.
 */
package com.sylazo.pub;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class SmokeTest extends AppTestBase {

	@Test
	public void loginScreenOpens() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		assertEquals("登录", text(login, R.id.content_title));
	}
}
