package app.binary;

import java.util.Calendar;
import java.util.Date;

    /**
     * <p><b>Title:</b>      DateUtils</p>
     * <p><b>Description:</b>
     * A collection of handy static functions for working with dates
     * </p>
     */

public class DateUtils
{
    /**
     * Returns a compact string representation of a specified time in the form
     * yyyymmdd-hhmm
     */
    public static String getDateLabel(Date date)
    {
        // Uses the JVM default time zone and locale, so one Date can give different labels on
        // different machines. The output is yyyymmdd-hhmm, and the year is not padded.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        StringBuffer strBuf = new StringBuffer();
        int datePart;
        int timePart;
        datePart = calendar.get(Calendar.YEAR);
        strBuf.append(datePart);
        // Calendar months are zero-based.
        datePart = 1 + calendar.get(Calendar.MONTH);
        if (datePart < 10)
        {
            strBuf.append('0');
        }
        strBuf.append(datePart);
        datePart = calendar.get(Calendar.DAY_OF_MONTH);
        if (datePart < 10)
        {
            strBuf.append('0');
        }
        strBuf.append(datePart);
        strBuf.append('-');
        timePart = calendar.get(Calendar.HOUR_OF_DAY);
        if (timePart < 10)
        {
            strBuf.append('0');
        }
        strBuf.append(timePart);
        timePart = calendar.get(Calendar.MINUTE);
        if (timePart < 10)
        {
            strBuf.append('0');
        }
        strBuf.append(timePart);
        return(strBuf.toString());
    }
}
