/*
 * Data holder for one expense line in an approval detail: type, amount, date and description as
 * strings, plus a list of image addresses. Setters store what they are given, and getters return
 * the same references. The image list is therefore shared with whoever set it, and it stays null
 * until set.
 */
package com.sylazo.pub.ben;

import java.util.ArrayList;

/****
 * 报销单审批详情
 * 
 */
public class ExaBaoXDetails {

    private String consumption_type;
    /**
     * The amount is kept as text, so any sum or comparison needs the caller to parse it first.
     */
    private String consumption_amount;
    private String consumption_date;
    private String consumption_description;
    private ArrayList<String> topic_img;

    public String getConsumption_type() {
        return consumption_type;
    }

    public void setConsumption_type(String consumption_type) {
        this.consumption_type = consumption_type;
    }

    public String getConsumption_amount() {
        return consumption_amount;
    }

    public void setConsumption_amount(String consumption_amount) {
        this.consumption_amount = consumption_amount;
    }

    public String getConsumption_date() {
        return consumption_date;
    }

    public void setConsumption_date(String consumption_date) {
        this.consumption_date = consumption_date;
    }

    public String getConsumption_description() {
        return consumption_description;
    }

    public void setConsumption_description(String consumption_description) {
        this.consumption_description = consumption_description;
    }

    public ArrayList<String> getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(ArrayList<String> topic_img) {
        this.topic_img = topic_img;
    }

 
}
