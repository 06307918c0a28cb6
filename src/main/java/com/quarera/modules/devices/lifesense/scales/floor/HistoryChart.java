/*
 * Draws a line chart of averaged body-measurement values for the last week, the last four weeks or
 * the last twelve months. On each refresh, records are loaded from the database, grouped into
 * date-keyed buckets and averaged for the selected metric. refresh then walks the time slots from
 * oldest to newest, building points, labels and per-point circle colors that showGraphic hands to
 * the chart. The two setters change the period or the metric and call refresh. getAverageMap
 * leaves the highest average in a shared field that showGraphic reads afterwards, so within
 * refresh they must run in that order.
 */
package com.quarera.modules.devices.lifesense.scales.floor;

import android.content.Context;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;
import com.quarera.R;
import com.quarera.db.DataBaseHelper;
import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;
import com.quarera.modules.devices.lifesense.scales.floor.model.FloorScalesGoal;
import com.quarera.network.AccountGeneral;
import com.quarera.network.model.UserData;
import com.quarera.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class HistoryChart {

    private LineChart mLineChart;
    private Context mContext;
    private static final float TEXT_SIZE = 8.0f;

    private GRAPHIC_TYPE_PERIOD currentPeriodType = GRAPHIC_TYPE_PERIOD.WEEK;
    private GRAPHIC_TYPE_CONTENT currentTypeContent = GRAPHIC_TYPE_CONTENT.MASS;
    private UserData mUserData;
    /**
     * Holds the highest bucket average from the latest getAverageMap call and is used only to
     * decide whether the goal line needs a raised axis maximum.
     */
    private float mMaxWeight;

    public HistoryChart(Context context, LineChart lineChart) {
        mContext = context;
        mLineChart = lineChart;

        // The chart is styled once: labels only on the bottom X axis, no grid, no left-axis labels
        // and no right axis.
        mLineChart.getXAxis().setTextSize(TEXT_SIZE);
        mLineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        mLineChart.setTouchEnabled(true);

        mLineChart.setDescription("");
        mLineChart.setDrawGridBackground(false);

        mLineChart.getAxisLeft().setDrawLabels(false);
        mLineChart.getAxisLeft().setDrawGridLines(false);
        mLineChart.getAxisLeft().setDrawAxisLine(false);

        mLineChart.getXAxis().setDrawGridLines(false);

        mLineChart.getAxisRight().setEnabled(false);

        // Selecting a point only logs its value and X index; nothing on screen changes.
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                Log.e("news", "val = " + e.getVal() + " index = " + e.getXIndex());
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // This is cached for the user's height, which decides circle colors. sortHistoryForPeriod
        // fetches its own copy for the records.
        mUserData = AccountGeneral.getUserData(context);
    }

    public void setGraphicTypePeriod(GRAPHIC_TYPE_PERIOD graphicType) {
        currentPeriodType = graphicType;
        refresh();
    }

    public void setGraphicTypeContent(GRAPHIC_TYPE_CONTENT graphicTypeContent) {
        currentTypeContent = graphicTypeContent;
        refresh();
    }

    /**
     * The whole chart is recomputed from the database on each call. The period sets dayCount (days
     * loaded), count (slots drawn), timeOnePeriod (slot spacing) and the key format that buckets
     * and slots must share.
     */
    public void refresh() {
        long currentTime = System.currentTimeMillis();
        HashMap<String, ArrayList<FitnessHistory>> historyMap;

        int count = 1;
        long timeOneDay = 24 * 60 * 60 * 1000;
        long timeOnePeriod = 0;
        int dayCount = 1;

        SimpleDateFormat dateFormat = null;

        switch (currentPeriodType) {

            case WEEK:
                dayCount = 7;
                count = dayCount;
                timeOnePeriod = timeOneDay;
                // This gives seven daily slots keyed by day and month.
                dateFormat = new SimpleDateFormat("dd.MM");
                break;
            case MONTH:
                // This gives twenty-eight daily slots, meaning four weeks rather than a calendar
                // month.
                dayCount = 7 * 4;
                count = dayCount;
                timeOnePeriod = timeOneDay;
                dateFormat = new SimpleDateFormat("dd.MM");
                break;
            // Twelve calendar-month slots keyed "MM.yy", read from 360 days of records bucketed by
            // calendar month.
            case YEAR:
                dayCount = 30 * 12;
                count = 12;
                timeOnePeriod = 30 * (timeOneDay);
                dateFormat = new SimpleDateFormat("MM.yy");
                break;
        }


        ArrayList<FitnessHistory> lastHistory = DataBaseHelper.getInstance(mContext).getHistoryFromLastPeriod(dayCount);

        // With no records the method returns early, and the chart keeps whatever it showed before.
        if (lastHistory.isEmpty())
            return;


        // Sorting only changes the order inside each bucket; the averages do not depend on it.
        Collections.sort(lastHistory, FitnessHistory.DATE_REVERSE_COMPARATOR);

        historyMap = sortHistoryForPeriod(lastHistory, dateFormat);

        HashMap<String, Float> averageMap = getAverageMap(historyMap);


        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> circleColors = new ArrayList<>();


        Date tempDate;
        String tempKey;
        Float val;

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM");

        // Slot i lies (count - i) periods before now, so i = 1 is the oldest and i = count is the
        // current day. With count 7, slot 1 is six days ago.
        for (int i = 1; i <= count; i++) {

            tempDate = new Date(currentTime - ((count - i) * timeOnePeriod));
            // Month slots step back by calendar months from the first of the current month, so
            // with count 12 slot 1 is eleven months back. The 30-day estimate above is replaced.
            if (currentPeriodType == GRAPHIC_TYPE_PERIOD.YEAR) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(currentTime);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -(count - i));
                tempDate = calendar.getTime();
            }

            // The key uses the same formatter as the buckets, so a slot finds its bucket only when
            // both format to the same string.
            tempKey = dateFormat.format(tempDate);

            if (currentPeriodType != GRAPHIC_TYPE_PERIOD.MONTH) {
                labels.add(tempKey);
            } else {
                // MONTH labels come from a separate dd.MM formatter, which here has the same
                // pattern as the key.
                labels.add(sdf.format(tempDate));
            }

            val = averageMap.get(tempKey);

            // A slot with no records or a zero average gets no point but keeps its label. Each
            // point's X index is its slot number, so gaps stay in place.
            if (val != null && val != 0) {
                values.add(new Entry((float) val, i));

                // The circle color follows the mass type for the user's height and the slot
                // average. Adding here keeps circleColors index-aligned with values.
                int colorCircleResId = FitnessHistory.getMassType(mUserData.height, val).getResIdColor();
                circleColors.add(mContext.getResources().getColor(colorCircleResId));
            }

        }

        // Both ends are padded with an empty label and copies of the first and last values at X 0
        // and count + 1. They get color 0, which is fully transparent, so the line reaches the
        // chart edges without visible circles. A week gives 9 labels spanning X 0 to 8.
        if(!values.isEmpty()){
            labels.add(0,"");
            values.add(0, new Entry(values.get(0).getVal(),0));
            circleColors.add(0,0);

            labels.add("");
            values.add(new Entry(values.get(values.size() - 1).getVal(), count +1));
            circleColors.add(0);

            showGraphic(values, labels, circleColors);
        }
    }

    /**
     * Records are grouped by their formatted date, so each day (or month for YEAR) becomes one
     * list. The account's user data is attached to every record before any metric is read from it.
     */
    private HashMap<String, ArrayList<FitnessHistory>> sortHistoryForPeriod(
            ArrayList<FitnessHistory> lastHistory, SimpleDateFormat dateFormat) {
        HashMap<String, ArrayList<FitnessHistory>> historyMap = new HashMap<>();
        String dateString;
        UserData userData = AccountGeneral.getUserData(mContext);
        for (FitnessHistory element :
                lastHistory) {
            element.userData = userData;
            dateString = dateFormat.format(element.date);

            if (historyMap.containsKey(dateString)) {
                historyMap.get(dateString).add(element);
            } else {
                ArrayList<FitnessHistory> list = new ArrayList<>();
                list.add(element);
                historyMap.put(dateString, list);
            }

        }


        return historyMap;
    }

    private HashMap<String, Float> getAverageMap(HashMap<String, ArrayList<FitnessHistory>> historyMap) {
        HashMap<String, Float> averageMap = new HashMap<>();
        float value;

        // The maximum starts at the smallest positive float, so any positive average replaces it.
        mMaxWeight = Float.MIN_VALUE;

        for (HashMap.Entry<String, ArrayList<FitnessHistory>> entry : historyMap.entrySet()) {
            value = getAverageWeight(entry.getValue());
            // Zero averages are stored too; refresh skips them when building points.
            averageMap.put(entry.getKey(), value);

            if(value > mMaxWeight)
                mMaxWeight = value;
        }


        return averageMap;
    }

    /**
     * The current metric is averaged over the list, with 0 treated as not measured: weights 70, 0
     * and 72 give 142 / 2 = 71. An empty or all-zero list returns 0.
     */
    private float getAverageWeight(ArrayList<FitnessHistory> list) {
        float sum = 0f;
        int measured = 0;
        double temp;

        for (FitnessHistory fitnessHistory :
                list) {

            temp = 0;
            switch (currentTypeContent) {
                case MASS:
                    temp = fitnessHistory.weight;
                    break;
                case INDEX_MASS:
                    temp = fitnessHistory.getBodyMassIndex();
                    break;
                case FAT_MASS:
                    temp = fitnessHistory.getFatPercent();
                    break;
                case MUSCLE_MASS:
                    temp = fitnessHistory.getMuscleMass();
                    break;
                case BONE_MASS:
                    temp = fitnessHistory.getBoneMass();
                    break;
                case WATER_MASS:
                    temp = fitnessHistory.getWaterInBodyPercent();
                    break;
            }
            if (temp != 0) {
                sum += temp;
                measured++;
            }

        }

        if (measured == 0)
            return 0f;
        return sum / measured;
    }


    private void showGraphic(ArrayList<Entry> values, ArrayList<String> labels, ArrayList<Integer> circleColors) {
        int lineColor = mContext.getResources().getColor(R.color.line_graphic_color);

        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setDrawCircles(true);
        lineDataSet.setColor(lineColor);
        lineDataSet.setFillColor(mContext.getResources().getColor(R.color.bg_graphic_color));
        lineDataSet.setFillAlpha(200);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setCircleColors(circleColors);
        lineDataSet.setCircleSize(4);
        lineDataSet.setValueTextSize(TEXT_SIZE);


        LineData lineData = new LineData(labels, lineDataSet);


        FloorScalesGoal floorScalesGoal = PreferenceHelper.getInstance(mContext).getFloorScalesGoal();

        //Add line to graphic if needed
        mLineChart.getAxisLeft().removeAllLimitLines();
        // The goal line is drawn only for the MASS metric with an enabled goal. Clearing limit
        // lines just before this keeps repeated refreshes from stacking goal lines.
        if(currentTypeContent == GRAPHIC_TYPE_CONTENT.MASS
                && floorScalesGoal != null && floorScalesGoal.enable) {
            LimitLine targetLine = new LimitLine(floorScalesGoal.weight,
                    mContext.getString(R.string.goal));
            targetLine.enableDashedLine(3f,3f,0f);
            targetLine.setLineColor(lineColor);
            targetLine.setTextSize(7f);
            mLineChart.getAxisLeft().addLimitLine(targetLine);


            // The axis is raised so a goal above every average stays visible: a highest average of
            // 80 and a goal of 85 give an axis maximum of 90. Otherwise the axis scales itself.
            if(mMaxWeight < floorScalesGoal.weight){
                mLineChart.getAxisLeft().setAxisMaxValue(floorScalesGoal.weight + 5f);
            }
            else{
                mLineChart.getAxisLeft().resetAxisMaxValue();
            }

        }
        else{
            mLineChart.getAxisLeft().resetAxisMaxValue();
        }

        mLineChart.setData(lineData);
        mLineChart.getLegend().setEnabled(false);

        mLineChart.animateY(1000);
    }


    /**
     * Sets the time window and slot size that refresh uses.
     */
    public enum GRAPHIC_TYPE_PERIOD {
        WEEK, MONTH, YEAR
    }

    /**
     * Sets which FitnessHistory value getAverageWeight averages.
     */
    public enum GRAPHIC_TYPE_CONTENT {
        MASS, INDEX_MASS, FAT_MASS, MUSCLE_MASS, BONE_MASS, WATER_MASS
    }
}
