/*
 * Holds one PRE_SCHOOL_MEMBER row as six mutable fields, a nullable Long id and five strings, each
 * with a plain getter and setter and no validation.
 */
package com.raldavex.leadsmall.data;

public class OldPreSchoolMember {
    private Long id;

    private String allergies;

    private String snack;

    private String movie;

    private String color;

    private String toy;

    /**
     * Arguments are stored in the order given. The five strings share a type, so a caller who
     * swaps snack and movie compiles unnoticed.
     */
    public OldPreSchoolMember( Long _id, String _allergies, String _snack, String _movie, String _color, String _toy ) {
        id = _id;
        allergies = _allergies;
        snack = _snack;
        movie = _movie;
        color = _color;
        toy = _toy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAllergies() {
        return allergies;
    }

    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    public String getSnack() {
        return snack;
    }

    public void setSnack(String snack) {
        this.snack = snack;
    }

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getToy() {
        return toy;
    }

    public void setToy(String toy) {
        this.toy = toy;
    }

    @Override
    public String toString() {
        // The id prints unquoted and the strings print in single quotes. A null allergies value
        // appears as allergies='null', which looks the same as the text null.
        return "OldPreSchoolMember{" +
                "id=" + id +
                ", allergies='" + allergies + '\'' +
                ", snack='" + snack + '\'' +
                ", movie='" + movie + '\'' +
                ", color='" + color + '\'' +
                ", toy='" + toy + '\'' +
                '}';
    }
}
