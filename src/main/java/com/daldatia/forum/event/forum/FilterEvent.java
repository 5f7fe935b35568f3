package com.daldatia.forum.event.forum;

import java.util.List;

/**
 * Filter traffic of a forum's lists, told apart by tag: "fliter_confirm" applies a chosen filter
 * (position 0 to the latest-reply list with filterType and filterCondition, status 1 to the
 * latest-publish list with filterValue and filterKey); "fliter_image" and "is_sort" carry the
 * forum's sort and type lists from a reply.
 */
public class FilterEvent {

    /**
     * The tag decides which fields matter. Fields a sender leaves unset read as 0 or null, so a
     * confirm that sets no position is routed as position 0, the latest-reply list.
     */
    private String tag;
    private int position;
    /**
     * This is separate from position. The test's sort confirm sets position 1 and status 1
     * together.
     */
    private int status;
    private int filterType;
    private String filterCondition;
    private int filterValue;
    private String filterKey;
    private List list;
    private int isSort;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public int getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(int filterValue) {
        this.filterValue = filterValue;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public List getList() {
        return list;
    }

    /**
     * The list is used raw and stored by reference. setData writes the same field, so whichever of
     * the two is called last wins.
     */
    public void setList(List list) {
        this.list = list;
    }

    /** The same list as setList. */
    public void setData(List list) {
        this.list = list;
    }

    public int getIsSort() {
        return isSort;
    }

    public void setIsSort(int isSort) {
        this.isSort = isSort;
    }
}
