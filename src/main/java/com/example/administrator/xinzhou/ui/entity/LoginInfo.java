/*
 * Reply parsed by JsonResponseParser whose data is one record, not a list, of nineteen string
 * fields describing a user, such as identity number, name, region, units, mobile, head picture and
 * ids.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginInfo {
    private String status;
    private String mes;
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

    /**
     * All nineteen fields are strings with getters only; there are no setters, so nothing outside
     * can change them after parsing.
     */
    public static class DataBean {
        private String idnumber;
        private String name;
        /**
         * Region names come paired with their ids, province with provinceid, city with cityid and
         * area with areaid, all as strings, while CityInfo and CountryInfo use int ids.
         */
        private String province;
        private String provinceid;
        private String city;
        private String cityid;
        private String area;
        private String areaid;
        /**
         * unitsname and unitsid pair the same way.
         */
        private String unitsname;
        private String unitsid;
        private String mobile;
        /**
         * UID and GUID are kept under upper-case names, unlike the other fields.
         */
        private String UID;
        private String GUID;
        private String headpic;
        private String discheat;
        private String paypassword;
        private String studentId;
        private String gender;
        /**
         * isTrain is a string, not a boolean.
         */
        private String isTrain;

        /**
         * Each getter returns the stored field directly, with no defaulting or conversion.
         */
        public String getIdnumber() {
            return idnumber;
        }

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public String getCity() {
            return city;
        }

        public String getCityid() {
            return cityid;
        }

        public String getArea() {
            return area;
        }

        public String getAreaid() {
            return areaid;
        }

        public String getUnitsname() {
            return unitsname;
        }

        public String getUnitsid() {
            return unitsid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUID() {
            return UID;
        }

        public String getGUID() {
            return GUID;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getDischeat() {
            return discheat;
        }

        public String getPaypassword() {
            return paypassword;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getGender() {
            return gender;
        }

        public String getIsTrain() {
            return isTrain;
        }
    }
}
