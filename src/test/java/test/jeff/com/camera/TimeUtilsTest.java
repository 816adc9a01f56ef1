/*
 * Plain JUnit checks of TimeUtils: long2String turns milliseconds into zero-padded MM:SS, and
 * getCurrentTime gives fourteen digits.
 */
package test.jeff.com.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void long2StringPadsMinutesAndSeconds() {
        // 125000 ms is 125 s, that is 2 minutes and 5 seconds, so 02:05.
        assertEquals("02:05", TimeUtils.long2String(125000));
        assertEquals("02:15", TimeUtils.long2String(135000));
        assertEquals("10:00", TimeUtils.long2String(600000));
        assertEquals("10:15", TimeUtils.long2String(615000));
    }

    @Test
    public void getCurrentTimeGivesFourteenDigits() {
        assertTrue(TimeUtils.getCurrentTime().matches("\\d{14}"));
    }
}
