/*
 * Book list reply parsed through JsonResponseParser: status, mes and a list of book entries.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class BooksInfo {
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

    /**
     * One entry: id, name, author and pic as strings, and price as a double.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String author;
        /**
         * A double, unlike the string totals in the order and invoice replies, so arithmetic needs
         * no parsing but display needs formatting.
         */
        private double price;
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public double getPrice() {
            return price;
        }

        public String getPic() {
            return pic;
        }
    }
}
