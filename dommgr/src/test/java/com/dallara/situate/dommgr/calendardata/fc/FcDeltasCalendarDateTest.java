/*
 * Checks that FcDeltasCalendarDate writes its date as year, month and day with zero padding, so 5
 * March 2024 gives "20240305". Equality and the hash depend only on the date and the center: the
 * other three strings may differ or be null, and a change of the center or the day breaks
 * equality.
 */
package com.dallara.situate.dommgr.calendardata.fc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.dallara.situate.calendar.CalendarDate;

import org.junit.jupiter.api.Test;

class FcDeltasCalendarDateTest
{
    @Test
    void getDatePadsAndEqualsUsesDateAndCenter()
    {
        FcDeltasCalendarDate date = new FcDeltasCalendarDate(5, 3, 2024, "north", "open", "closed", "x");

        assertEquals("20240305", date.getDate());
        assertEquals("20241231", new FcDeltasCalendarDate(31, 12, 2024).getDate());
        assertEquals(date, new FcDeltasCalendarDate(new CalendarDate(5, 3, 2024), "north", "a", "b", "y"));
        assertEquals(date.hashCode(), new FcDeltasCalendarDate(5, 3, 2024, "north", null, null, null).hashCode());
        assertNotEquals(date, new FcDeltasCalendarDate(5, 3, 2024, "south", "open", "closed", "x"));
        assertNotEquals(date, new FcDeltasCalendarDate(6, 3, 2024, "north", "open", "closed", "x"));
    }
}
