/*
 * Nested read-only model of a programme listing: a list of day rows, each with a date, a today
 * flag and its programmes. The nested types are Serializable while the outer class is not, so a
 * single row can travel on its own.
 */
package com.zenmemex.hdm.bean;

import java.io.Serializable;
import java.util.List;

public class LianHuaTvBean {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Java serialization needs every field type to be serializable, which is why DateBean and
     * ProgrammesBean implement it too.
     */
    public static class RowsBean implements Serializable {

        private DateBean date;
        private boolean today;
        private List<ProgrammesBean> programmes;

        public DateBean getDate() {
            return date;
        }

        public boolean isToday() {
            return today;
        }

        public List<ProgrammesBean> getProgrammes() {
            return programmes;
        }

        public static class DateBean implements Serializable {

            /**
             * The date is a plain String in d; nothing here parses it.
             */
            private String d;

            public String getD() {
                return d;
            }
        }

        public static class ProgrammesBean implements Serializable {

            private String time;
            private String name;
            /**
             * active and display are plain flags, false when absent.
             */
            private boolean active;
            private boolean display;

            public String getTime() {
                return time;
            }

            public String getName() {
                return name;
            }

            public boolean isActive() {
                return active;
            }

            public boolean isDisplay() {
                return display;
            }
        }
    }
}
