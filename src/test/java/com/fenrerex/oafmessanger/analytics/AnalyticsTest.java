/*
 * Robolectric tests of the analytics screen. Rows are written straight into the four local report
 * tables with only their date set; the screen is then opened and, each time its chart gets new
 * data, the test checks three views of the per-report counts. These are the summary table in the
 * scroll view, the chart's bars read back through the x-axis formatter, and the text actually
 * drawn on a recording canvas. The default range covers today; picking the From and To dates
 * reloads the counts, and intent extras can open the screen on a saved range.
 */
package com.fenrerex.oafmessanger.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrerex.oafmessanger.R;
import com.fenrerex.oafmessanger.Testsupport;
import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final List<String> NAMES =
            Arrays.asList("Mpesa requests", "Distance tracker", "Fuel receipts", "Issues raised");

    /** Adds n rows dated date to each of the four report tables, n taken in table order. */
    private static void addRows(String date, int... n) {
        SQLiteDatabase db = new Dbcluzz(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String[][] tables = {{"mpesatrck", "mpesatrckdate"}, {"distracktbl", "distrackdate"},
                {"fuelrecptbl", "fuelrecpdate"}, {"tpndishtbl", "tpndishdate"}};
        for (int t = 0; t < 4; t++) {
            for (int i = 0; i < n[t]; i++) {
                // Only the date column is set.
                db.execSQL("INSERT INTO " + tables[t][0] + " (" + tables[t][1] + ") VALUES (?)", new Object[]{date});
            }
        }
    }

    private static BarData awaitNewChart(Analytics screen, BarData previous) {
        BarChart chart = screen.findViewById(R.id.genCharta);
        // Each load sets a new BarData, so a load is seen when the data object differs from the
        // previous one by reference; passing null waits for the first load.
        Testsupport.idleUntil(() -> chart.getData() != null && chart.getData() != previous, 10000);
        return chart.getData();
    }

    /** Table rows as "name=count", the chart's bars the same way, and the labels it draws. */
    private static void assertShows(Analytics screen, String... expected) {
        // The table's rows are the children of the scroll view's single child, each with the name
        // and the count as its first two texts.
        ViewGroup rows = (ViewGroup) ((ScrollView) screen.findViewById(R.id.liticsscrollview)).getChildAt(0);
        List<String> table = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            table.add(((TextView) row.getChildAt(0)).getText() + "=" + ((TextView) row.getChildAt(1)).getText());
        }
        assertEquals(Arrays.asList(expected), table);

        BarChart chart = screen.findViewById(R.id.genCharta);
        List<String> bars = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            // The bar's x index goes through the axis formatter to get its label, and y is cast to
            // int, so 3.0 reads as 3.
            bars.add(chart.getXAxis().getValueFormatter().getFormattedValue(e.getX()) + "=" + (int) e.getY());
        }
        assertEquals(Arrays.asList(expected), bars);

        List<String> drawn = new ArrayList<>();
        // Only the four-argument String drawText is recorded, and every other drawing call runs as
        // usual; the list must equal the four names in order, so that call draws nothing else.
        Canvas recorder = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        chart.draw(recorder);
        assertEquals(NAMES, drawn);
    }

    @Test
    public void countsEachReportInDefaultAndPickedRangeInTableAndChart() {
        Testsupport.storeUser(RuntimeEnvironment.getApplication(), "USR-1", "Admin");
        // Today's rows use yyyy-MM-dd, the same form as the fixed dates below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        addRows(today, 3, 1, 2, 0);
        addRows("2000-01-01", 1, 0, 0, 2);
        addRows("2000-01-31", 0, 2, 0, 2);
        // With the range set to 1 to 31 January 2000, both end days count and 1 February does not:
        // mpesa 1+0=1, distance 0+2=2, fuel 0, issues 2+2=4.
        addRows("2000-02-01", 5, 5, 5, 5);

        Analytics screen = Testsupport.openFromHome(R.id.btnhmsrcd, Analytics.class);
        BarData first = awaitNewChart(screen, null);
        // The default range counts only today's rows.
        assertShows(screen, "Mpesa requests=3", "Distance tracker=1", "Fuel receipts=2", "Issues raised=0");

        // Month 0 is January. Each pick reloads, so the second pick waits for a chart newer than
        // the one the first pick produced.
        Testsupport.pickDate(screen.findViewById(R.id.liticsFrodta), 2000, 0, 1);
        BarData second = awaitNewChart(screen, first);
        Testsupport.pickDate(screen.findViewById(R.id.liticsTodta), 2000, 0, 31);
        awaitNewChart(screen, second);
        // The picked dates show on the buttons as dd-MMM-yyyy.
        assertEquals("01-Jan-2000", ((Button) screen.findViewById(R.id.liticsFrodta)).getText().toString());
        assertEquals("31-Jan-2000", ((Button) screen.findViewById(R.id.liticsTodta)).getText().toString());
        assertShows(screen, "Mpesa requests=1", "Distance tracker=2", "Fuel receipts=0", "Issues raised=4");

        // The back button finishes the screen.
        screen.findViewById(R.id.analyticsBck).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startedWithNoExtrasOrWithSavedDatesShowsThatRange() {
        addRows(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1, 0, 0, 0);
        addRows("2000-01-15", 0, 0, 2, 0);
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), Analytics.class);
        // With no extras and no stored user, the screen still loads today's range.
        Analytics screen = Robolectric.buildActivity(Analytics.class, bare).setup().get();
        awaitNewChart(screen, null);
        assertShows(screen, "Mpesa requests=1", "Distance tracker=0", "Fuel receipts=0", "Issues raised=0");

        // With determstata set to nada and the two date extras, the screen opens on that range,
        // where the only rows are the two fuel rows of 15 January.
        Intent saved = new Intent(bare).putExtra("determstata", "nada").putExtra("frodta", "2000-01-01").putExtra("todta", "2000-01-31");
        Analytics restarted = Robolectric.buildActivity(Analytics.class, saved).setup().get();
        awaitNewChart(restarted, null);
        assertEquals("01-Jan-2000", ((Button) restarted.findViewById(R.id.liticsFrodta)).getText().toString());
        assertEquals("31-Jan-2000", ((Button) restarted.findViewById(R.id.liticsTodta)).getText().toString());
        assertShows(restarted, "Mpesa requests=0", "Distance tracker=0", "Fuel receipts=2", "Issues raised=0");
    }
}
