/*
 * Serializable record of one posted message. It holds the author, text, time string, address, the
 * viewer's own praise flag, the praise count, comments, praisers, image addresses and the raw JSON
 * text. Values are set and returned as given, and list fields are kept by reference.
 * WorkWorldPersonalAdapter reads content, ts and topic_img from it to build each feed row.
 */
package com.sylazo.pub.ben;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 发布的消息 status
 * 
 *
 */
public class Status implements Serializable{
    private String _id;
    private String headImg;
    private String realName;
    private String content;// 内容
    private String employee_id;// 员工id
    /**
     * WorkWorldPersonalAdapter compares ts by exact string equality to merge time labels, so two
     * posts share one label only when their ts text matches character for character.
     */
    private String ts; // 时间
    private String address;// 地址

    private boolean mySelfPraise;// 自己是否赞了

    /**
     * praiseNum is stored on its own; setting it does not change thisPraises, and setting
     * thisPraises does not change it.
     */
    private int praiseNum;
    private String persons; // 点赞人

    /**
     * The comment, praiser and image lists stay null until their setters are called.
     */
    private ArrayList<Comments> thisComments;// 评论
    private ArrayList<Praises> thisPraises; // 点赞人
    private ArrayList<String> topic_img; // 图片

    /**
     * Stored as given; nothing here keeps it in step with the parsed fields above.
     */
    private String jsonStr; // json

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isMySelfPraise() {
        return mySelfPraise;
    }

    public void setMySelfPraise(boolean mySelfPraise) {
        this.mySelfPraise = mySelfPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public ArrayList<Comments> getThisComments() {
        return thisComments;
    }

    public void setThisComments(ArrayList<Comments> thisComments) {
        this.thisComments = thisComments;
    }

    public ArrayList<Praises> getThisPraises() {
        return thisPraises;
    }

    public void setThisPraises(ArrayList<Praises> thisPraises) {
        this.thisPraises = thisPraises;
    }

    public ArrayList<String> getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(ArrayList<String> topic_img) {
        this.topic_img = topic_img;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

}
