package com.teltano.stimart.common.models;

/**
 * A row of free information kept per person, game and level (for example the date of the last
 * mood question, a saved game state, or a queue of words still to play). id is -1 until stored.
 */
public class GamePersonInfo {

    protected int id = -1;
    protected int personId;
    protected int gameNumber;
    protected int level;
    protected String info1;
    protected String info2;
    protected String lang;

    public GamePersonInfo(int id, int personId, int gameNumber, int level, String info1, String info2, String lang) {
        this.id = id;
        this.personId = personId;
        this.gameNumber = gameNumber;
        this.level = level;
        this.info1 = info1;
        this.info2 = info2;
        this.lang = lang;
    }

    public GamePersonInfo(int id, int personId, int gameNumber, int level, String info1, String info2) {
        this(id, personId, gameNumber, level, info1, info2, null);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getPersonId() { return personId; }
    public int getGameNumber() { return gameNumber; }
    public int getLevel() { return level; }
    public String getInfo1() { return info1; }
    public void setInfo1(String info1) { this.info1 = info1; }
    public String getInfo2() { return info2; }
    public String getLang() { return lang; }

    @Override
    public String toString() {
        return "GamePersonInfo{id=" + id + ", personId=" + personId + ", game=" + gameNumber + ", level=" + level
                + ", info1=" + info1 + ", info2=" + info2 + (lang != null ? ", lang=" + lang : "") + "}";
    }
}
