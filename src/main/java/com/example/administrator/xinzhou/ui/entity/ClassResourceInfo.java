/*
 * Reply for one course with its class list, parsed by JsonResponseParser. Unlike the list replies,
 * data is a single object holding a course record and a list of class entries. The course record
 * is Serializable, so it can go into an Intent or Bundle as an extra. It also has setters for id,
 * name, pic and price, while the class entries have getters only.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class ClassResourceInfo {
    private String status;
    private String mes;
    /**
     * A single object, not a list as in the other replies.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CourseBean course;
        private List<ClassesListBean> classesList;

        public CourseBean getCourse() {
            return course;
        }

        public List<ClassesListBean> getClassesList() {
            return classesList;
        }

        /**
         * Static nested, so serializing it does not pull in the enclosing DataBean, which is not
         * Serializable.
         */
        public static class CourseBean implements Serializable {
            /**
             * Only these four fields have setters; the rest have getters only.
             */
            private String id;
            private String name;
            private String pic;
            /**
             * Price is a double, and classesnumber and timelength are ints; every other field is a
             * string, isbuy and incenter included.
             */
            private double price;
            private int classesnumber;
            /**
             * Kept as a raw string; no conversion to boolean happens here.
             */
            private String isbuy;
            private String incenter;
            private String description;
            private String edescription;
            private String expertpic;
            private int timelength;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getClassesnumber() {
                return classesnumber;
            }

            public String getIsbuy() {
                return isbuy;
            }

            public String getIncenter() {
                return incenter;
            }

            public String getDescription() {
                return description;
            }

            public String getEdescription() {
                return edescription;
            }

            public String getExpertpic() {
                return expertpic;
            }

            public int getTimelength() {
                return timelength;
            }
        }

        /**
         * One class entry: id, name, address, isfirst and numbers as strings, and lasttime as a
         * long, with getters only.
         */
        public static class ClassesListBean {
            private String id;
            private String name;
            private String address;
            /**
             * A long, the only such field in these models.
             */
            private long lasttime;
            private String isfirst;
            private String numbers;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public long getLasttime() {
                return lasttime;
            }

            public String getIsfirst() {
                return isfirst;
            }

            public String getNumbers() {
                return numbers;
            }
        }
    }
}
