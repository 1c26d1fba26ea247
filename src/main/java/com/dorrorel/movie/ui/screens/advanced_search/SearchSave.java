/*
 * Holds the current advanced-search choices in static fields shared by the whole process, read and
 * written through the Companion accessors. Genre and country selections are lists that are never
 * replaced; callers get the same instance and change it in place. The other criteria are strings
 * that start empty and are replaced whole through their setters. No code here resets any value, so
 * a choice stays until it is overwritten.
 */
package com.dorrorel.movie.ui.screens.advanced_search;

import com.dorrorel.movie.data.model.IDItem;

import java.util.ArrayList;
import java.util.List;

import yf.e_2;

public final class SearchSave {
    public static final int $stable = 0;
    public static final Companion Companion = new Companion(null);
    /**
     * The list reference is final, so every caller of getSelectedGenres sees and edits this one
     * shared instance; selectedCountries below works the same way.
     */
    private static final List<IDItem> selectedGenres = new ArrayList<>();
    private static final List<IDItem> selectedCountries = new ArrayList<>();
    /**
     * Starts empty, as do the other string criteria below, until the matching setter runs.
     */
    private static String selectedPostType = "";
    private static String selectedYearFrom = "";
    private static String selectedYearTo = "";
    private static String selectedAgeRate = "";
    private static String selectedPoint = "";
    private static String selectedSort = "";

    public static final class Companion {

        public final String getSelectedAgeRate() {
            return selectedAgeRate;
        }

        public final List<IDItem> getSelectedCountries() {
            return selectedCountries;
        }

        public final List<IDItem> getSelectedGenres() {
            return selectedGenres;
        }

        public final String getSelectedPoint() {
            return selectedPoint;
        }

        public final String getSelectedPostType() {
            return selectedPostType;
        }

        public final String getSelectedSort() {
            return selectedSort;
        }

        public final String getSelectedYearFrom() {
            return selectedYearFrom;
        }

        public final String getSelectedYearTo() {
            return selectedYearTo;
        }

        public final void setSelectedAgeRate(String value) {
            ob.e_2.t(value, "<set-?>");
            selectedAgeRate = value;
        }

        public final void setSelectedPoint(String value) {
            ob.e_2.t(value, "<set-?>");
            selectedPoint = value;
        }

        public final void setSelectedPostType(String value) {
            ob.e_2.t(value, "<set-?>");
            selectedPostType = value;
        }

        public final void setSelectedSort(String value) {
            ob.e_2.t(value, "<set-?>");
            selectedSort = value;
        }

        public final void setSelectedYearFrom(String value) {
            ob.e_2.t(value, "<set-?>");
            selectedYearFrom = value;
        }

        public final void setSelectedYearTo(String value) {
            ob.e_2.t(value, "<set-?>");
            selectedYearTo = value;
        }

        private Companion() {
        }

        /**
         * Public constructor whose argument is ignored; it only delegates to the private one, and
         * the static Companion field is built through it with null.
         */
        public Companion(e_2 marker) {
            this();
        }
    }
}
