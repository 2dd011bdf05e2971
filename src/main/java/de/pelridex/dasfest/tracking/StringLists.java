/*
 * Converts string lists to and from comma-separated text: [a, b] joins to "a, b", which splits on
 * commas and trims back to [a, b].
 */
package de.pelridex.dasfest.tracking;

import java.util.ArrayList;
import java.util.List;

public class StringLists {

    public static String join(List<String> elements) {
        String result = "";
        for (int i = 0; i < elements.size(); i++) {
            String element = elements.get(i);
            if (i != elements.size() - 1) {
                element = element.concat(", ");
            }

            result += element;
        }

        return result;
    }

    public static List<String> split(String stringList) {
        List<String> list;

        // Null or empty input gives a new empty list, so an empty list round-trips through the
        // empty string that join returns.
        if (stringList != null && !stringList.isEmpty()) {
            list = new ArrayList<>();

            String[] items = stringList.split(",");

            for (String item: items) {
                list.add(item.trim());
            }
        } else {
            list = new ArrayList<>();
        }

        return list;
    }
}
