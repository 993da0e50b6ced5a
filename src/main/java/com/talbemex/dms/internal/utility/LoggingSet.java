/*
 * Keeps an ordered list of labelled float accumulators, each addressed by the index that addLogger
 * returned when it was registered. Registration and the two list methods lock the list. listNames
 * and listValues render every label or every value as one comma-separated string, in registration
 * order. The per-index methods clear, add to, overwrite or read one entry.
 */
package com.talbemex.dms.internal.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoggingSet
{
    /**
     * One named accumulator; mTime starts at 0 and changes only through the owning set's index
     * methods.
     */
    class LogData
    {
        float mTime;
        String mLabel;

        LogData(String label)
        {
            mLabel = label;
        }

        void clearTime()
        {
            mTime = 0;
        }

        void addToTime(float t)
        {
            mTime += t;
        }
    }

    private final List<LogData> mEntries = new ArrayList<>();

    public int addLogger(String label)
    {
        synchronized (mEntries)
        {
            // The index equals the current size, so the new entry is appended. No shown method
            // removes entries, so a returned index keeps pointing at the same logger.
            int index = mEntries.size();
            mEntries.add(index, new LogData(label));
            return index;
        }
    }

    public String listNames()
    {
        StringBuilder outList = new StringBuilder();
        synchronized (mEntries)
        {
            for (LogData current : mEntries)
            {
                if (outList.length() != 0)
                {
                    outList.append(",");
                }
                outList.append(current.mLabel);
            }
        }
        return outList.toString();
    }

    public String listValues()
    {
        StringBuilder outList = new StringBuilder();
        synchronized (mEntries)
        {
            for (LogData current : mEntries)
            {
                if (outList.length()!=0)
                {
                    outList.append(",");
                }
                // Locale.US keeps a dot as the decimal separator, so the commas between entries
                // stay unambiguous; for example 1.5f renders as "1.50".
                outList.append( String.format(Locale.US,"%.2f", current.mTime));
            }
        }
        return outList.toString();
    }

    public void clearValue(int index)
    {
        // List.get throws IndexOutOfBoundsException for an index that addLogger never returned;
        // the same holds in the other index methods.
        LogData current = mEntries.get(index);
        if (current != null)
        {
            current.clearTime();
        }

    }

    public void addToValue(int index, float value)
    {
        LogData current = mEntries.get(index);
        if (current != null)
        {
            current.addToTime(value);
        }
    }

    public void setValue(int index, float value)
    {
        LogData current = mEntries.get(index);
        if (current != null)
        {
            current.mTime = value;
        }
    }

    public float getValue(int index)
    {
        LogData current = mEntries.get(index);
        if (current != null) {
            return current.mTime;
        }
        else {
            return 0;
        }
    }
}
