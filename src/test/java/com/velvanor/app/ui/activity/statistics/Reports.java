package com.velvanor.app.ui.activity.statistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velvanor.app.R;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.home.ChartSelectActivity;
import com.velvanor.app.ui.fragment.home.HomePageFragmentNewTest;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import java.time.Duration;
import java.time.LocalDate;

/** Helpers of the statistics tests: each works on a farm of its own, so every figure is known. */
final class Reports {
    static final Store S = ApiServer.start().store();

    private Reports() {
    }

    /** A new farm with these many milking cows (lactation 1, 1500 days old) and a user holding just this report. */
    static Store.Farm farm(int cows) {
        return TestUtil.newFarm(0, cows);
    }

    static Store.Cattle cow(Store.Farm f, int i) {
        synchronized (S) {
            return S.herd(f.id).get(i);
        }
    }

    /** Logs in as a new user of the farm holding only this report, taps it in 更多 (ChartSelectActivity) and opens the report. */
    static <T extends Activity> T open(Store.Farm f, String report, Class<T> screen) throws Exception {
        return org.robolectric.Robolectric.buildActivity(screen, intent(f, report, screen)).setup().get();
    }

    /** The same, up to the intent the tap started. */
    static android.content.Intent intent(Store.Farm f, String report, Class<?> screen) throws Exception {
        MainActivity main = TestUtil.login(TestUtil.newUser(f.id, TestUtil.newRole("app_home_page", report)), "pass123");
        HomePageFragmentNewTest.home(main).findViewById(R.id.home_more_chart_tv).performClick();
        ChartSelectActivity picker = TestUtil.next(main, ChartSelectActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView rv = picker.findViewById(R.id.chart_rv);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_checked_rl).performClick();
        android.content.Intent opened = started(picker);
        if (!screen.getName().equals(opened.getComponent().getClassName())) throw new AssertionError(screen + " not opened: " + opened);
        return opened;
    }

    /**
     * Four cows that calved 80 days ago. Three were seen in heat 21 days ago, so a heat reminder fell due today: cow 0's is
     * open, cow 1 was inseminated today, cow 2's was dismissed as "no insemination" by the owner. Cow 3, in heat
     * yesterday, is inseminated today with no reminder due.
     */
    static Store.Farm heatFarm() {
        Store.Farm f = farm(4);
        f.checkStages = 1;
        for (int i = 0; i < 4; i++) {
            event(cow(f, i), "047007", 80);
            event(cow(f, i), "047003", i == 3 ? 1 : 21);
        }
        event(cow(f, 1), "047004", 0, "semenId", "202");
        event(cow(f, 3), "047004", 0);
        Store.Handled h = new Store.Handled();
        h.cattleId = cow(f, 2).id;
        h.kind = "heat";
        h.due = day(0);
        h.status = "3";
        h.userId = 1;
        h.time = day(0) + " 08:00:00";
        synchronized (S) {
            S.handled.add(h);
        }
        return f;
    }

    /** The explicit intent the activity started last (implicit ones, as permission requests, are passed over). */
    static android.content.Intent started(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    /** Stores an event of the cow, by the owner, days ago, with data as key, value pairs. */
    static Store.Event event(Store.Cattle c, String type, int daysAgo, String... data) {
        Store.Event e = TestUtil.addEvent(c, type, daysAgo);
        synchronized (S) {
            for (int i = 0; i < data.length; i += 2) e.data.put(data[i], data[i + 1]);
        }
        return e;
    }

    /** Each category of the bar chart this view was given, as "label=value" (values of several series joined by "/"). */
    static java.util.List<String> bars(Object view, String chartField) {
        Object chart = org.robolectric.util.ReflectionHelpers.getField(view, chartField);
        java.util.List<Object> series = org.robolectric.util.ReflectionHelpers.getField(chart, "mDataSet");
        java.util.List<String> labels = org.robolectric.util.ReflectionHelpers.getField(chart, "mCategories");
        java.util.List<String> bars = new java.util.ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            StringBuilder bar = new StringBuilder(labels.get(i).replace("\n", "") + "=");
            for (Object data : series) {
                java.util.List<Double> values = org.robolectric.util.ReflectionHelpers.getField(data, "mData");
                bar.append(bar.charAt(bar.length() - 1) == '=' ? "" : "/").append(values.get(i).intValue());
            }
            bars.add(bar.toString());
        }
        return bars;
    }

    /** The labels of the line chart of this view with the y values of its first series, as "label=value". */
    static java.util.List<String> points(Object view, String chartField, String format) {
        Object chart = org.robolectric.util.ReflectionHelpers.getField(view, chartField);
        java.util.List<String> labels = org.robolectric.util.ReflectionHelpers.getField(chart, "mCategories");
        java.util.List<Object> all = org.robolectric.util.ReflectionHelpers.getField(chart, "mDataSet");
        if (all.isEmpty()) return new java.util.ArrayList<>();
        Object series = all.get(0);
        java.util.List<Object> values = org.robolectric.util.ReflectionHelpers.getField(series, series.getClass().getSimpleName()
                .equals("SplineData") ? "mPoints" : "mData");
        java.util.List<String> points = new java.util.ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            points.add(labels.get(i) + "=" + String.format(format, v instanceof Double ? (Double) v : ((org.xclcharts.chart.PointD) v).y));
        }
        return points;
    }

    /** Stores a delivered can's lab sheet of the farm: days ago, can, t, fat, protein, freezing point, colonies, somatic cells. */
    static void can(Store.Farm f, int daysAgo, String... v) {
        String[] keys = {"milk_cans_number", "milk_collection_tonnage", "fat", "protein", "freezing_point", "total_number_of_colonies", "somaticCellsTha"};
        java.util.Map<String, String> can = new java.util.HashMap<>();
        can.put("farmId", "" + f.id);
        can.put("date", day(daysAgo));
        for (int i = 0; i < keys.length; i++) can.put(keys[i], v[i]);
        synchronized (S) {
            S.milkCans.add(can);
        }
    }

    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }
}
