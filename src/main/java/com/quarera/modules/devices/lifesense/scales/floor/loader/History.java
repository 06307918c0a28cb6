/*
 * Groups fitness records into buckets keyed by each record's localized long-format date string, so
 * that records measured on the same day share one entry. headersArray holds each distinct day
 * once. The input is sorted newest first before grouping, so headersArray runs from the latest day
 * to the earliest. Within a day, records also keep the newest-first order.
 */
package com.quarera.modules.devices.lifesense.scales.floor.loader;

import android.support.annotation.NonNull;

import com.quarera.modules.devices.lifesense.scales.floor.model.FitnessHistory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class History {
    //map <Header, records of that date>
    public HashMap<String, ArrayList<FitnessHistory>> elementsMap = new HashMap<>();
    public ArrayList<String> headersArray = new ArrayList<>();

    History(@NonNull List<FitnessHistory> list) {
        // Sorts the caller's list in place, not a copy. DATE_COMPARATOR puts later dates first,
        // and the header order below depends on that.
        Collections.sort(list, FitnessHistory.DATE_COMPARATOR);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        for (FitnessHistory element : list) {
            String stringDate = dateFormat.format(element.date);
            // A header is appended only the first time a formatted day appears, so headersArray
            // holds no duplicates and always matches the keys of elementsMap.
            if (elementsMap.containsKey(stringDate)) {
                elementsMap.get(stringDate).add(element);
            } else {
                ArrayList<FitnessHistory> arrayList = new ArrayList<>();
                arrayList.add(element);
                elementsMap.put(stringDate, arrayList);
                headersArray.add(stringDate);
            }
        }
    }
}
