/*
 * Course record shared by API responses and CourseModel's table. The price amount is a boxed Long,
 * so a missing price stays null through the database. The my-course flag and sort order are local
 * state that GetCourse copies over from the stored row before saving.
 */
package com.veltaren.android.dao.model;

public class Course {
    private long id;
    private String localPriceCurrencyCode;
    private Long localPriceAmountMicros;
    private boolean isMyCourse;
    private int sortOrder;

    public Course() {
    }

    public Course(long id, String localPriceCurrencyCode, Long localPriceAmountMicros, boolean isMyCourse, int sortOrder) {
        this.id = id;
        this.localPriceCurrencyCode = localPriceCurrencyCode;
        this.localPriceAmountMicros = localPriceAmountMicros;
        this.isMyCourse = isMyCourse;
        this.sortOrder = sortOrder;
    }

    public long getId() {
        return id;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
