/*
 * Pairs a group's display text with its id string, both read back unchanged.
 */
package com.vallafen.all;

public class GroupModel {

    String group, groupid;

    public GroupModel(String group, String groupid) {
        this.group = group;
        this.groupid = groupid;
    }

    public String getGroup() {
        return group;
    }

    public String getGroupid() {
        return groupid;
    }
}
