/*
 * Plain data holder for one customer row with five text fields, each read and written through its
 * getter and setter. RechargeModel copies these fields to and from JSON under the names canid,
 * area, building, mobile and city.
 */
package in.melvatec.atmakurcableprepaidapp.recharge.model;

/**
 * One customer row of the recharge list.
 */
public class RechargeVO {

    private String canid;
    private String area;
    private String building;
    private String mobile;
    private String city;

    public String getCanid() {
        return canid;
    }

    public void setCanid(String canid) {
        this.canid = canid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
