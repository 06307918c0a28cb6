/*
 * Stand-in for MPAndroidChart's Highlight, written from the app's calls: the app uses it only as a
 * parameter type of OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.utils;

/**
 * Marks a value picked on a chart.
 */
public class Highlight {
}
