package com.teltano.stimart.common.models;

import android.content.Context;

import com.teltano.stimart.R;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A profile (a player) stored in the person table. id is 0 until the person is stored; serverId is
 * null until the server knows the person. role 'A' marks an animator (a staff member of an
 * institution rather than a resident).
 */
public class Person {

    /** The profile playing now, null when nobody is connected. */
    public static Person currentPerson;

    public static final String sexm = "m";
    public static final String sexf = "f";
    public static final String ROLE_ANIMATOR = "A";

    /** Storage format of the birthdate column. */
    public static final String DB_DATE_FORMAT = "yyyy-MM-dd";

    protected int id;
    protected String serverId;
    protected String name;
    protected String firstname;
    protected String pseudo;
    protected Date birthdate;
    protected String sex;
    protected String role;
    protected String iconResourceName;

    public Person(String firstname, String name, Date birthdate, String sex) {
        this.firstname = firstname;
        this.name = name;
        this.birthdate = birthdate;
        this.sex = sex;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getFirstName() { return firstname; }
    public String getName() { return name; }
    public String getPseudo() { return pseudo; }
    public void setPseudo(String pseudo) { this.pseudo = pseudo; }
    public Date getBirthdate() { return birthdate; }
    public String getSex() { return sex; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getIconResourceName() { return iconResourceName; }
    public void setIconResourceName(String iconResourceName) { this.iconResourceName = iconResourceName; }

    public boolean hasIcon() {
        return iconResourceName != null && !iconResourceName.isEmpty();
    }

    public boolean isAnimator() {
        return ROLE_ANIMATOR.equals(role);
    }

    /** The birthdate in the column's format, or null. */
    public String getBirthdateDb() {
        return birthdate == null ? null : new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).format(birthdate);
    }

    /** Reads the column's format; anything else gives no birthdate. */
    public void setBirthdateDb(String value) {
        birthdate = value == null ? null : new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).parse(value, new ParsePosition(0));
    }

    /** The birthdate for display, "" when there is none. */
    public String getBirthdateStr() {
        return birthdate == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthdate);
    }

    /** The localized sex, or null when it is not known. */
    public String getSexString(Context context) {
        if (sexm.equals(sex)) return context.getString(R.string.person_sex_male);
        if (sexf.equals(sex)) return context.getString(R.string.person_sex_female);
        return null;
    }

    public String getNameAndFirstname(Context context) {
        return context.getString(R.string.person_name_and_firstname, name == null ? "" : name, firstname == null ? "" : firstname).trim();
    }

    @Override
    public String toString() {
        return "Person{id=" + id + ", serverId=" + serverId + ", name=" + name + ", firstname=" + firstname
                + ", birthdate=" + getBirthdateDb() + ", sex=" + sex + ", role=" + role + ", icon=" + iconResourceName + "}";
    }
}
