package br.com.prinerex.ws.response;

import java.util.List;

/**
 * Mileage report of a tracker: the distance driven on each day of the period. The endpoint answers
 * with a bare array, which CustomInterceptor wraps as {"content": [...]}.
 */
public class KilometersResponse implements WSGenericResponse {

    private List<Day> content;

    public List<Day> getContent() {
        return content;
    }

    public static class Day {
        /**
         * yyyy-MM-dd.
         */
        private String date;
        private double kilometers;

        public String getDate() {
            return date;
        }

        public double getKilometers() {
            return kilometers;
        }
    }
}
