/*
 * Pair of a title and a description fixed at construction, with no setters; TooltipAdapter shows
 * each one as a row.
 */
package com.belsavik.telecom.mesyarcom.object;

public class Tooltip {
    private String title;
    private String description;

    public Tooltip(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
