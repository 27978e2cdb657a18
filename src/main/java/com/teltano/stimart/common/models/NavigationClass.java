package com.teltano.stimart.common.models;

/**
 * One step of a game's activity sequence. A step is given either as a Class or as the fully
 * qualified name of the activity, which is resolved when the step is reached.
 */
public class NavigationClass {

    public Class activityClass;
    public String activityClassName;

    public NavigationClass(Object activity) {
        if (activity instanceof Class) {
            activityClass = (Class) activity;
        } else if (activity != null) {
            activityClassName = activity.toString();
        }
    }

    public Class getActivityClass() throws ClassNotFoundException {
        if (activityClass == null && activityClassName != null) {
            activityClass = Class.forName(activityClassName);
        }
        return activityClass;
    }

    /**
     * A null list (a game with no screens, such as MOOD) gives an empty sequence.
     */
    public static NavigationClass[] build(Object[] activities) {
        if (activities == null) {
            return new NavigationClass[0];
        }
        NavigationClass[] navigationClasses = new NavigationClass[activities.length];
        for (int i = 0; i < activities.length; i++) {
            navigationClasses[i] = new NavigationClass(activities[i]);
        }
        return navigationClasses;
    }

    /**
     * Null when the index is outside the sequence.
     */
    public static Class getAtIndex(NavigationClass[] navigationClasses, int index) throws ClassNotFoundException {
        if (navigationClasses == null || index < 0 || index >= navigationClasses.length) {
            return null;
        }
        return navigationClasses[index].getActivityClass();
    }
}
