// Stand-in for Material's MaterialCalendar (selector: 1 day, 2 year).
package com.google.android.material.datepicker;

public class m_2 {
    public int Y = 1;

    public void S(int selector) {
        Y = selector;
    }
}
