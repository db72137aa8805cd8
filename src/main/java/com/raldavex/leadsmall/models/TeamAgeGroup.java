package com.raldavex.leadsmall.models;

/**
 * A team's age group ({id, name}), also used for the plain age groups. The age group id is set by
 * the caller. toString returns only the name, so spinners show just the name.
 */
public class TeamAgeGroup {

    private int id, ageGroupId;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAgeGroupId() {
        return ageGroupId;
    }

    public void setAgeGroupId(int ageGroupId) {
        this.ageGroupId = ageGroupId;
    }

    @Override
    public String toString() {
        return name;
    }
}
