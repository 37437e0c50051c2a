/*
 * Response holding only status and mes, plus nested types for a question: its wjQuestion text with
 * an option list, and options that carry a text and a selection flag.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class QuestionnaireInfo {
    private String status;
    private String mes;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public static class QuestionListBean {
        private String wjQuestion;
        private List<OptionListBean> optionList;

        public String getWjQuestion() {
            return wjQuestion;
        }

        public List<OptionListBean> getOptionList() {
            return optionList;
        }

        public static class OptionListBean {
            private String woption;
            /**
             * select starts false and is writable, so the chosen state lives on the option object
             * itself; nothing here stops several options in one list from being true at once.
             */
            private boolean select;

            public String getWoption() {
                return woption;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
