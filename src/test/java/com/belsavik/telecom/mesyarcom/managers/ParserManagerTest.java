/*
 * Feeds ParserManager JSON shaped like the server's answers and checks that fields are read back
 * unchanged. A user_data object from a login answer goes through parseUser, and a two-element
 * array goes through parseMesyarMatchArray.
 */
package com.belsavik.telecom.mesyarcom.managers;

import static org.junit.Assert.assertEquals;

import com.belsavik.telecom.mesyarcom.object.MesyarMatchObject;
import com.belsavik.telecom.mesyarcom.object.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParserManagerTest {
    private final ParserManager parser = new ParserManager(RuntimeEnvironment.getApplication());

    @Test
    public void serverAnswersBecomeTheUserAndTheMatches() throws Exception {
        JSONObject login = new JSONObject("{\"result\":{\"user_data\":{\"id\":\"7\",\"username\":\"sara\","
                + "\"email\":\"sara@example.com\",\"gender\":\"f\",\"d_o_b\":\"01-02-1990\",\"country\":\"Jordan\","
                + "\"city\":\"Amman\",\"packages_type\":\"1\",\"active_privacy\":\"1\"}},\"token\":\"t\"}");
        // parseUser takes the inner user_data object, not the whole answer.
        User user = parser.parseUser(login.getJSONObject("result").getJSONObject("user_data"));
        assertEquals("7", user.getId());
        assertEquals("sara", user.getUsername());
        // The date of birth stays the string it came as, "01-02-1990".
        assertEquals("01-02-1990", user.getD_o_b());
        assertEquals("Amman", user.getCity());
        assertEquals("1", user.getPackages_type());

        // The second match has an empty main_image and is still kept, so the size is 2.
        ArrayList<MesyarMatchObject> matches = parser.parseMesyarMatchArray(new JSONArray(
                "[{\"id\":\"3\",\"username\":\"ali\",\"main_image\":\"127.0.0.1:1/photos/a.jpg\",\"interest_type\":\"1\"},"
                        + "{\"id\":\"4\",\"username\":\"omar\",\"main_image\":\"\",\"interest_type\":\"3\"}]"));
        assertEquals(2, matches.size());
        assertEquals("ali", matches.get(0).getUsername());
        assertEquals("3", matches.get(1).getInterest_type());
    }
}
