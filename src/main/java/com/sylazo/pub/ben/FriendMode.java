/*
 * Serializable contact record used in people lists. It holds names, phone numbers, department and
 * leader data, a sort letter, a selection flag, a node type and a call state. Identity rests on
 * tel alone: equals and hashCode use only that field, so hash sets and list lookups treat two
 * records with the same tel as one person. The three list fields start as empty ArrayLists. Their
 * setters replace them with the caller's list, which is then shared rather than copied.
 */
package com.sylazo.pub.ben;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendMode implements Serializable {
    /**
     * The five NODE constants are the values 0 to 4 for nodeType. nodeType starts at 0, so a new
     * record already counts as NODE1.
     */
    public static final int NODE1 = 0;
    public static final int NODE2 = 1;
    public static final int NODE3 = 2;
    public static final int NODE4 = 3;
    public static final int NODE5 = 4;

    /**
     * A fixed serialVersionUID keeps the serialized form's id the same when fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String realName;
    private String tel; // 手机号
    private String department;
    private String Img;
    private String phone;
    private String name;
    /**
     * sortLetters is only stored here; nothing in this class derives it from the name.
     */
    private String sortLetters; // 显示数据拼音的首字母

    private List<String> hdept_names = new ArrayList<String>();
    private List<String> hdept_ids = new ArrayList<String>();

    private String department_id; // 所属部门id
    private String leader_id; // 领导id
    private String department_code;
    private String employee_num; // 工号
    private String pk_company;
    private String leader_name; // 领导姓名
    private String department_super; // 上级部门

    /**
     * Each entry is a free-form map of strings; this class does not check which keys it holds.
     */
    private List<Map<String, String>> underling = new ArrayList<Map<String, String>>();

    private int nodeType;
    private boolean isSelect;
    private String sax;
    private String e_meal;

    /**
     * Every new record starts with callState "INVITE", whichever constructor builds it.
     */
    private String callState = "INVITE";

    public FriendMode() {
    }

    /**
     * Sets only realName, department and tel; all other fields keep their defaults, including the
     * empty lists and "INVITE".
     */
    public FriendMode(String realName, String department, String tel) {
        super();
        this.setRealName(realName);
        this.setDepartment(department);
        this.setTel(tel);
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getPk_company() {
        return pk_company;
    }

    public void setPk_company(String pk_company) {
        this.pk_company = pk_company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    /**
     * The selection flag is false until set, and it is not part of equality.
     */
    public void setisSelect(boolean flag) {
        isSelect = flag;
    }

    public boolean getisSelect() {
        return isSelect;
    }

    public String getSax() {
        return sax;
    }

    public void setSax(String sax) {
        this.sax = sax;
    }

    public String getE_meal() {
        return e_meal;
    }

    public void setE_meal(String e_meal) {
        this.e_meal = e_meal;
    }

    public String getDepartment_super() {
        return department_super;
    }

    public void setDepartment_super(String department_super) {
        this.department_super = department_super;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getLeader_id() {
        return leader_id;
    }

    public void setLeader_id(String leader_id) {
        this.leader_id = leader_id;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public List<String> getHdept_names() {
        return hdept_names;
    }

    /**
     * Passing null here replaces the default empty list, after which getHdept_names returns null.
     */
    public void setHdept_names(List<String> hdept_names) {
        this.hdept_names = hdept_names;
    }

    public List<String> getHdept_ids() {
        return hdept_ids;
    }

    public void setHdept_ids(List<String> hdept_ids) {
        this.hdept_ids = hdept_ids;
    }

    public List<Map<String, String>> getUnderling() {
        return underling;
    }

    public void setUnderling(List<Map<String, String>> underling) {
        this.underling = underling;
    }

    public String getEmployee_num() {
        return employee_num;
    }

    public void setEmployee_num(String employee_num) {
        this.employee_num = employee_num;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Two FriendMode objects are equal when their tel matches, whatever their other fields; two
     * without a tel are equal too, as their hash codes are. Any other type falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FriendMode) {
            FriendMode u = (FriendMode) obj;
            return TextUtils.equals(this.tel, u.getTel());
        }
        return super.equals(obj);
    }

    /**
     * Returns 0 for a null tel, which keeps it consistent with equals treating two null tels as
     * equal. Any field later added to equals has to feed into this hash as well.
     */
    @Override
    public int hashCode() {
        return tel == null ? 0 : tel.hashCode();
    }
}
