/*
 * Checks the bound AIDL entry of obvaNexAppService. A caller encrypts a session JSON, passes it
 * through the IturnToChildAppService interface, and the service must then start LoginActivity
 * carrying the session fields as extras. encrypt builds that ciphertext the way a calling app
 * would.
 */
package com.obvanex.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.fenrimex.finance.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class obvaNexAppServiceTest {

	// 调用方的加密:与服务解密同一办法(密钥串的 MD5 作 AES 密钥,Base64 文本)
	static String encrypt(String text, String key) throws Exception {
		// The 16-byte MD5 digest of the key string serves as an AES-128 key; ECB mode, PKCS5
		// padding and Base64.DEFAULT, which breaks lines, must all match the decrypting side.
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
	}

	// 另一个应用绑定服务并交来加密的会话:没有业务参数时打开财务登录页并带上会话
	@Test
	public void boundCallerHandsSessionToLogin() throws Exception {
		JSONObject params = new JSONObject().put("businessparams", "").put("userid", "zhangsan")
				.put("sessionToken", "tok-1").put("sessionRandom", "r-2").put("devicesn", "dev-3");
		// The fields sit under a params object; businessparams is empty, which is the case that
		// opens the login page.
		String session = new JSONObject().put("params", params).toString();

		Intent bind = new Intent("com.obvanex.finance.IturnToChildAppService");
		// Within one process, asInterface returns the service's own binder object, so obvaNexApps
		// runs synchronously and the activity has already been started when the next lines read
		// it.
		IturnToChildAppService service = IturnToChildAppService.Stub.asInterface(
				Robolectric.buildService(obvaNexAppService.class, bind).create().get().onBind(bind));
		service.obvaNexApps(encrypt(session, "DECRYPT_KEY_PLACEHOLDER"));

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("zhangsan", started.getStringExtra("useid"));
		assertEquals("tok-1", started.getStringExtra("sessionToken"));
		assertEquals("r-2", started.getStringExtra("sessionRandom"));
		assertEquals("dev-3", started.getStringExtra("devicesn"));
	}
}
