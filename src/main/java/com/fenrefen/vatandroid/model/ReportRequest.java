/*
 * Plain holder of a report's fields, with a getter and a setter for each field the app fills and
 * only a getter for those the server fills. Nothing is checked or derived: every setter stores its
 * argument as given, null included. The fields carry no annotations, so each field's name is also
 * its JSON key, and renaming one changes what is sent and read.
 */
package com.fenrefen.vatandroid.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * The report draft that is filled screen by screen, sent as the add-report body, and also one
 * report of the get-reports lists. location holds the map point as "lat,lng"; latLng is transient,
 * so it is never sent or read as JSON.
 */
public class ReportRequest {
    /**
     * category holds the title shown to the user while category_id holds its number; the two are
     * set separately and nothing keeps them in step.
     */
    String category;
    Integer category_id;
    String vat_number;
    String company_name;
    String location;
    String message;
    String district;
    String street;
    /**
     * reply, ticket_id, created_at and status have no setter, so they only hold what a get-reports
     * reply brought in and stay null on a draft.
     */
    String reply;
    String regionNameAr;
    String city;
    String TIN;
    String ticket_id;
    String created_at;
    String status;
    /**
     * The file names that report-image returned for the uploaded pictures.
     */
    String attachments;
    transient LatLng latLng;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Integer category_id) {
        this.category_id = category_id;
    }

    public String getVat_number() {
        return vat_number;
    }

    public void setVat_number(String vat_number) {
        this.vat_number = vat_number;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getReply() {
        return reply;
    }

    public String getRegionNameAr() {
        return regionNameAr;
    }

    public void setRegionNameAr(String regionNameAr) {
        this.regionNameAr = regionNameAr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTIN() {
        return TIN;
    }

    public void setTIN(String TIN) {
        this.TIN = TIN;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus() {
        return status;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Storing the point here leaves location untouched, so the point reaches the server only if
     * the caller also writes it into location as "lat,lng".
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
