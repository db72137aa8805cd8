package com.raldavex.leadsmall.models;

import java.util.ArrayList;

/**
 * A team of the user with its age groups.
 */
public class Team {

    private int id;
    private String name;
    private ArrayList<TeamAgeGroup> teamAgeGroups;

    /**
     * The age group list is stored by reference, not copied.
     */
    public Team(int id, String name, ArrayList<TeamAgeGroup> teamAgeGroups) {
        this.id = id;
        this.name = name;
        this.teamAgeGroups = teamAgeGroups;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<TeamAgeGroup> getTeamAgeGroups() {
        return teamAgeGroups;
    }
}
