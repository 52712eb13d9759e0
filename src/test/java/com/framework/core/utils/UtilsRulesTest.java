/*
 * Pins the behaviour of the string, number, date and JSON helpers that the screens rely on, one
 * group of rules per test.
 */
package com.framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Rules the screens depend on: input checks, date text, number fallbacks, JSON mapping. */
public class UtilsRulesTest {

    @Test
    public void phoneAndIdCardChecks() {
        assertTrue(StringUtils.isMobile("13812345678"));
        // An 11-digit number starting 13 passes; a second digit of 2, ten digits or embedded
        // spaces fail.
        assertFalse(StringUtils.isMobile("12812345678"));
        assertFalse(StringUtils.isMobile("1381234567"));
        assertFalse(StringUtils.isMobile("138 1234 5678"));

        // Eighteen-character numbers pass only with a matching final check character, which may be
        // X in either case, and a real month; the 15-digit form passes while 17 digits fail.
        assertTrue(StringUtils.isIDCard("11010519491231002X"));
        assertTrue(StringUtils.isIDCard("11010519491231002x"));
        assertTrue(StringUtils.isIDCard("440304199001011233"));
        assertFalse("wrong check digit", StringUtils.isIDCard("440304199001011234"));
        assertFalse("no 13th month", StringUtils.isIDCard("440304199013011233"));
        assertTrue(StringUtils.isIDCard("440304900101123"));
        assertFalse(StringUtils.isIDCard("44030419900101123"));
    }

    @Test
    public void emptinessValueOfAndNumberFallbacks() {
        assertTrue(StringUtils.isEmpty(null));
        // Whitespace-only text counts as empty, while a letter between spaces does not.
        assertTrue(StringUtils.isEmpty(" \t\r\n"));
        assertFalse(StringUtils.isEmpty(" a "));
        assertEquals("", StringUtils.valueOf(null));
        assertEquals("7", StringUtils.valueOf(7));

        // Unparsable or null input falls back to 0, or to the given default, as with -1 for 1.5;
        // toLong keeps a value beyond the int range.
        assertEquals(0, StringUtils.toInt("x"));
        assertEquals(1600000000000L, StringUtils.toLong("1600000000000"));
        assertEquals(0L, StringUtils.toLong(null));
        assertEquals(12, NumberUtils.toInt("12"));
        assertEquals(0, NumberUtils.toInt(null));
        assertEquals(-1, NumberUtils.toInt("1.5", -1));
    }

    @Test
    public void dateFormatAndParse() {
        // Calendar months are zero-based, hence Calendar.MARCH; both patterns pad each field to
        // two digits.
        Date date = new GregorianCalendar(2023, Calendar.MARCH, 5, 8, 9, 10).getTime();
        assertEquals("2023-03-05 08:09", DateUtils.formatDate("yyyy-MM-dd HH:mm", date));
        assertEquals("2023年03月05日", DateUtils.formatDate("yyyy年MM月dd日", date));
        // Parsing minute-precision text gives 0 seconds, so the result equals a calendar built
        // without seconds.
        assertEquals(new GregorianCalendar(2023, Calendar.MARCH, 5, 8, 9).getTime(),
                DateUtils.parse("2023-03-05 08:09", "yyyy-MM-dd HH:mm"));
        // Text that does not fit the pattern yields null.
        assertNull(DateUtils.parse("05/03/2023", "yyyy-MM-dd HH:mm"));
        assertTrue(DateUtils.getCurTimeStr().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }

    @Test
    public void jsonMappingAsCallersReadIt() {
        ResponseObj array = JsonUtils.fromJson("{\"code\":\"00000\",\"data\":[{\"id\":1}]}", ResponseObj.class);
        // A JSON array under data is kept as its raw JSON text, and a plain string as the string
        // itself.
        assertEquals("[{\"id\":1}]", array.data);
        assertEquals("plain", JsonUtils.fromJson("{\"data\":\"plain\"}", ResponseObj.class).data);
        assertNull("not JSON", JsonUtils.fromJson("<html>502</html>", ResponseObj.class));
        assertNull("empty body", JsonUtils.fromJson("", ResponseObj.class));
        assertEquals(3, JsonUtils.fromJson("{\"num\":3}", JSONObject.class).getIntValue("num"));

        User user = JsonUtils.fromJson("{\"id\":9,\"memberinfo\":{\"memberCode\":\"M1\"}}", User.class);
        // A numeric id is read as the string 9, a nested object is kept as JSON text, and toJson
        // writes id back as a string.
        assertEquals("9", user.getId());
        assertEquals("M1", JSONObject.parseObject(user.memberinfo).getString("memberCode"));
        assertTrue(JsonUtils.toJson(user).contains("\"id\":\"9\""));
    }
}
