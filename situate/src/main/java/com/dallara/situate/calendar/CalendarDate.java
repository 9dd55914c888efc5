/*
 * Immutable day, month and year with value equality.
 */
package com.dallara.situate.calendar;

import java.io.Serializable;

/**
 * A day of a calendar; equal to another of the same class on the same date.
 */
public class CalendarDate implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int day;
    private final int month;
    private final int year;

    public CalendarDate(int day, int month, int year)
    {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public int getDay()
    {
        return day;
    }

    public int getMonth()
    {
        return month;
    }

    public int getYear()
    {
        return year;
    }

    public int hashCode()
    {
        // Packs the date into one int, leaving room for 13 months and 32 days; 5 March 2024 gives
        // (2024*13+3)*32+5 = 842085.
        return (year * 13 + month) * 32 + day;
    }

    public boolean equals(Object o)
    {
        // Requires the same class, so an instance of a subclass never equals a plain CalendarDate
        // of the same day.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        CalendarDate c = (CalendarDate) o;

        return day == c.day && month == c.month && year == c.year;
    }
}
