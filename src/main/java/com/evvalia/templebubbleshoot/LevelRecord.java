/*
 * Plain data holder for one level result: level number, player name, score, stars and elapsed
 * time, filled either by the four-argument constructor or through setters.
 */
package com.evvalia.templebubbleshoot;

public class LevelRecord {

	private int level;
	private String name;
	private int score;
    private int stars;
	private long time;
	private int recordId;

	/**
	 * This form leaves the numbers at zero and the name null until setters fill them.
	 */
	public LevelRecord() {
		
	}
	
	public LevelRecord(int level, String name, int score, long time) {
		this.score = score;
		this.recordId = -1;
		this.level = level;
		this.name = name;
		this.time = time;
	}

	public int getLevel() {
		return this.level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName(){
		return this.name;
	}
	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return this.score;
	}
   
	public void setStars(int stars){
		this.stars=stars;
	}
	
	

	public long getTime() {
		return this.time;
	}


}
