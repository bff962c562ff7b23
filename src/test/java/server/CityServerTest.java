package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cynono.AppTestCase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The server stand-in through the app's own FinalHttp: the session handshake and a stateful round trip. */
public class CityServerTest extends AppTestCase {
	@Test
	public void handshakeKeepsKnownIdsAndReplacesUnknownOnes() throws JSONException {
		String id = post("appAction_index", "").getString("jsessionid");
		assertEquals(id, post("appAction_prosonal", id).getString("jsessionid"));
		assertNotEquals("stale", post("appAction_prosonal", "stale").getString("jsessionid"));
	}

	@Test
	public void registeredUserLogsInAfterwards() throws JSONException {
		String id = post("appAction_index", "").getString("jsessionid");
		assertEquals(200, post("appAction_get_idfcode", id, "phone", "13912345678").getInt("resultcode"));
		assertEquals(100, post("appAction_idf_idfcode", id, "phone", "13912345678", "idfcode", "wrong").getInt("resultcode"));
		post("appAction_idf_idfcode", id, "phone", "13912345678", "idfcode", server.backend.smsCode("13912345678"));
		post("appAction_regsit_two", id, "nickname", "新用户", "password", "pw1", "phone", "13912345678");
		assertEquals(200, post("appAction_exit_no", id).getInt("resultcode"));
		assertEquals(0, post("appAction_prosonal", id).getInt("state"));

		JSONObject login = post("appAction_login", id, "phone", "13912345678", "password", "pw1");
		assertEquals("新用户", login.getString("nickname"));
		assertEquals(1, post("appAction_prosonal", id).getInt("state"));
	}
}
