/*
 * Wraps an FAQ response. getHeader, getFooter and getData read through to the nested Data object,
 * so each of them throws NullPointerException when data is null.
 */
package com.fenrefen.vatandroid.model;

import java.util.ArrayList;

public class FaqQuestions {


    Data data;


    boolean status;

    public boolean isStatus() {
        return status;
    }


    public String getHeader() {
        return data.getHeader();
    }

    public String getFooter() {
        return data.getFooter();
    }

    public ArrayList<QuestionsAnswers> getData() {
        return data.getQuestions();
    }


    public static class QuestionsAnswers {
        String question;
        String answer;

        public String getAnswer() {
            return answer;
        }


        public String getQuestion() {
            return question;
        }

    }

    public static class Data {
        ArrayList<QuestionsAnswers> questions;
        String header;
        String end_header;

        public String getHeader() {
            return header;
        }


        public ArrayList<QuestionsAnswers> getQuestions() {
            return questions;
        }

        /**
         * The footer comes from the end_header field.
         */
        public String getFooter() {
            return end_header;
        }

    }
}
