/*
 * Draws a month grid of the user's appointments and opens a day's details when a day is tapped.
 * showMonth rebuilds the cells and the title from shownMonth and the shared busyDays. onCreate
 * shows the current month before any download, so no day is marked yet. Each onResume downloads
 * the calendar, and calendarDownloaded refills busyDays from GlobalClass.getCalendar() and
 * redraws. The previous and next buttons shift shownMonth by one month and redraw with the same
 * busyDays. firstDayCell ties a grid position to a date for both drawing and clicks.
 */
package com.belvalio.belvalio;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalio.belvalio.Services.AsyncCalendarResponse;
import com.belvalio.belvalio.Services.GetCalendarAppointmentsService;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month view of the user's appointments: days that hold one are marked. Tapping a day opens
 * CalendarDateDetails with that day's timeline.
 */
public class CalendarActivity extends TopBarActivity implements AsyncCalendarResponse,
        AdapterView.OnItemClickListener {
    protected DrawerLayout drawerLayout;
    public ListView menuListView;
    private GridView gridview;
    private TextView monthTitle;
    /**
     * First day of the month shown.
     */
    private Calendar shownMonth;
    /**
     * Days with appointments, as yyyy-MM-dd.
     */
    private Set<String> busyDays = new HashSet<String>();
    /**
     * The grid's cells: 7 weekday names, blanks up to the month's first weekday, then the days.
     */
    private ArrayList<String> cells = new ArrayList<String>();
    /**
     * The index of day 1's cell, set by showMonth. Day d sits at position firstDayCell + d - 1.
     */
    private int firstDayCell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar);

        monthTitle = (TextView) findViewById(R.id.calendar_month_title);
        gridview = (GridView) findViewById(R.id.calendar_gridview);
        gridview.setOnItemClickListener(this);

        shownMonth = Calendar.getInstance();
        // Pinning the date to day 1 makes DAY_OF_WEEK the weekday of the 1st, which the blank
        // count needs. It also keeps month steps from clamping a 31st into a shorter month.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayoutCalendar);
        addMenuList();
    }

    @Override
    protected void onResume() {
        if (gridview != null) {
            GetCalendarAppointmentsService task = new GetCalendarAppointmentsService(this, GlobalClass.getUserID(this));
            task.delegate = this;
            task.execute("");
        }
        super.onResume();
    }

    @Override
    public void calendarDownloaded() {
        // scheduled_for is "yyyy-MM-dd HH:mm:ss", so its first 10 characters are the day
        busyDays.clear();
        for (String scheduledFor : GlobalClass.getCalendar()) {
            // Null or too-short entries are skipped.
            if (scheduledFor != null && scheduledFor.length() >= 10) {
                busyDays.add(scheduledFor.substring(0, 10));
            }
        }
        // Redrawn so the new busy days show in the month on screen.
        showMonth();
    }

    private void showMonth() {
        // setTheLanguage leaves the locale null when no language is stored
        Locale locale = getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy", locale).format(shownMonth.getTime()));

        cells.clear();
        // This array is indexed by Calendar.SUNDAY (1) through SATURDAY (7). Index 0 is unused.
        String[] weekdays = new DateFormatSymbols(locale).getShortWeekdays();
        // Weeks start on Monday
        for (int i = 0; i < 7; i++) {
            // i = 0 gives (1 % 7) + 1 = 2, Monday. i = 5 gives 7, Saturday. i = 6 gives (7 % 7) +
            // 1 = 1, Sunday.
            cells.add(weekdays[(i + 1) % 7 + 1]);
        }
        // Blanks before a Monday-first week. A Monday 1st (2) gives 7 % 7 = 0 blanks, and a Sunday
        // 1st (1) gives 6 % 7 = 6.
        int blanks = (shownMonth.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) {
            cells.add("");
        }
        firstDayCell = cells.size();
        // getActualMaximum gives the real length of the shown month, 28 to 31.
        for (int day = 1; day <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(Integer.toString(day));
        }

        // A new adapter on every redraw. Its getView reads busyDays and firstDayCell at draw time.
        gridview.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_calendar_day, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                // Header and blank cells are never marked busy.
                boolean busy = position >= firstDayCell && busyDays.contains(dateOfCell(position));
                cell.setBackgroundResource(busy ? R.color.added_calendar_busy_day : android.R.color.transparent);
                // The weekday headers (positions 0 to 6) are bold too.
                cell.setTypeface(null, busy || position < 7 ? Typeface.BOLD : Typeface.NORMAL);
                return cell;
            }
        });
    }

    /**
     * The yyyy-MM-dd date of a day cell.
     */
    private String dateOfCell(int position) {
        // Locale.US keeps ASCII digits, so the string matches the keys built from scheduled_for.
        // MONTH is zero-based, hence the + 1. For example, with firstDayCell 9 (7 headers and 2
        // blanks), position 12 is day 4.
        return String.format(Locale.US, "%04d-%02d-%02d", shownMonth.get(Calendar.YEAR),
                shownMonth.get(Calendar.MONTH) + 1, position - firstDayCell + 1);
    }

    public void previousMonthTapped(View view) {
        // Calendar.add carries into the year, so going back from January reaches December of the
        // previous year.
        shownMonth.add(Calendar.MONTH, -1);
        showMonth();
    }

    public void nextMonthTapped(View view) {
        shownMonth.add(Calendar.MONTH, 1);
        showMonth();
    }

    public void addMenuList() {
        menuListView = (ListView) findViewById(R.id.navListCalendar);
        super.addRightList(menuListView);
    }

    @Override
    public void openSideView() {
        super.openRightSide(this.drawerLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The right drawer list shares this listener, so the source view decides who handles the
        // tap.
        if (parent.getId() == R.id.calendar_gridview) {
            // Weekday names and blanks are not days
            if (position >= firstDayCell) {
                Intent details = new Intent(this, CalendarDateDetails.class);
                details.putExtra("selected_date", dateOfCell(position));
                startActivity(details);
            }
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }
}
