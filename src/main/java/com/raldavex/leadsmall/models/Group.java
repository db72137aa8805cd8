/*
 * Group entry whose fields are set once by the constructor and have no setters: id, name, age
 * group id, team id and a string-to-integer pivot map. toString returns only the name, so list
 * widgets holding Group objects display their names.
 */
package com.raldavex.leadsmall.models;

import java.util.HashMap;

public class Group {

    private int id, age_group_id, team_id;
    private String name;
    private HashMap<String,Integer> pivot;


    public Group(int id, String name, int age_group_id, int team_id, HashMap<String,Integer> pivot) {
        this.id = id;
        this.name= name;
        this.age_group_id = age_group_id;
        this.team_id= team_id;
        this.pivot = pivot;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getAge_group_id() {
        return age_group_id;
    }

    public int getTeam_id() {
        return team_id;
    }

    /**
     * Returns the stored map itself, so edits through it change this group.
     */
    public  HashMap<String,Integer> getPivot() {
        return pivot;
    }

    @Override
    public String toString() {
        return name;
    }
}
