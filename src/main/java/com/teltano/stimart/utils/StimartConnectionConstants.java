package com.teltano.stimart.utils;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.teltano.stimart.common.models.Person;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Addresses of the platform's person services, on the server base of the library
 * (ConnectionConstants.BASE_URL, which already holds the query's "?").
 */
public class StimartConnectionConstants {

    public static final String SERVICE_ADD_PERSON = "addPerson";
    public static final String SERVICE_UPDATE_PERSON = "updatePerson";

    /**
     * Creates the person on the server (answer {"serverId": ...}, or "duplicatePerson" in that
     * field), or with update true changes the person known by its serverId.
     */
    public static String urlAddPerson(Person person, boolean update) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(ConnectionConstants.BASE_URL)
                .append("&service=").append(update ? SERVICE_UPDATE_PERSON : SERVICE_ADD_PERSON)
                .append("&serialNumber=").append(encode(AppManager.getAppManager().getAndroidID()))
                .append("&name=").append(encode(person.getName()))
                .append("&firstname=").append(encode(person.getFirstName()))
                .append("&birthdate=").append(encode(person.getBirthdateDb()))
                .append("&sex=").append(encode(person.getSex()))
                .append("&role=").append(encode(person.getRole()))
                .append("&iconResourceName=").append(encode(person.getIconResourceName()));
        if (update) {
            url.append("&serverId=").append(encode(person.getServerId()));
        }
        return url.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
