/*
 * Formats elapsed milliseconds as a zero-padded minutes-and-seconds string and the current time as
 * a yyyyMMddHHmmss stamp.
 */
package test.jeff.com.camera;

import java.text.SimpleDateFormat;

public class TimeUtils {

    public static String long2String(long ms){
        // The cast to int happens before the division. For 125000 ms, time is 125, minute 2 and
        // second 5, which gives "02:05".
        int time = (int) ms/1000;      //单位s
        int minute = time/60;
        int second = time%60;
        if(minute < 10){
            if(second < 10){
               return "0"+minute+":0"+second;
            }
            return "0"+minute+":"+second;
        }else {
            if(second < 10){
                return minute+":0"+second;
            }
            return minute+":"+second;
        }
    }

    public static String getCurrentTime() {
        // SimpleDateFormat uses the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(System.currentTimeMillis());
    }
}
