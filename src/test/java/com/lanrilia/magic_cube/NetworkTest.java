/*
 * Calls NetworkRequestInterface through AppCase.call and checks which of its three callbacks
 * fires. onSuccess yields the reply's data, onAbnormal yields the code and message joined by a
 * space, and onError yields "error".
 */
package com.lanrilia.magic_cube;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

/** NetworkRequestInterface against the server stand-in, as the jobs use it. */
public class NetworkTest extends AppCase {

    @Test
    public void aSuccessHandsOnTheData() throws Exception {
        JSONArray list = (JSONArray) call("/app/resources/getAppMaterialList",
                "appCode", MyApplication.getAppCode(), "scenesAbbreviation", "sijie");
        assertEquals(4, list.length());
        for (int i = 0; i < list.length(); i++) {
            assertEquals("四阶魔方", list.getJSONObject(i).getString("scenesName"));
        }
    }

    @Test
    public void anAbnormalReplyHandsOnTheServersCodeAndMessage() throws Exception {
        assertEquals("500 手机号或密码错误", call("/app/sso/login", "appCode", MyApplication.getAppCode(),
                "phonenumber", "13800000000", "password", "secret"));
    }

    @Test
    public void aServerThatIsDownIsAnError() throws Exception {
        // With the server stopped no reply can arrive, so the request ends in onError.
        server.stop();
        assertEquals("error", call("/app/resources/getSysCustomerService"));
    }
}
