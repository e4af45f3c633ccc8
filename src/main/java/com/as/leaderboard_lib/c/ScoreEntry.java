/*
 * Holds one leaderboard row as plain strings, filled by parseScores.
 */
package com.as.leaderboard_lib.c;

public class ScoreEntry
{

    /**
     * One-based position as text, derived from the row's index in the response, e.g. "1" for the
     * first row.
     */
    private String rank;
    private String name;
    private String score;
    private String countryName;
    private String level;
    /**
     * Filled from the response key "countryFlage"; countryName comes from a separate key.
     */
    private String countryFlag;
    private String profilePic;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

   

    public void setLevel(String level) {
        this.level = level;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
