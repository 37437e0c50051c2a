/*
 * Reply parsed by JsonResponseParser whose data is a list of city entries, each with an int
 * fatherID, an int cityID and a city name.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class CityInfo {
    private String status;
    private String mes;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both ids are ints here, while LoginInfo keeps cityid and provinceid as strings, so
         * matching them needs a conversion.
         */
        private int fatherID;
        private int cityID;
        private String city;

        public int getFatherID() {
            return fatherID;
        }

        public int getCityID() {
            return cityID;
        }

        public String getCity() {
            return city;
        }
    }
}
